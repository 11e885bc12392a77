/*
 * Renders each row of a list of play or entertainment service goods from the JSON objects in the
 * inherited data. Each row shows an image, name, capped sales and comment counts, star score,
 * distance, price and a "来自" (from) line naming the business, with the prefix shown in a gold
 * colour.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.ImageSizeUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;

public class ServiceGoodsPlayAdapter extends MyBaseAdapter {

    private Context mContext;

    public ServiceGoodsPlayAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A missing or empty count gives ""; anything above 999 shows as "999+", so 1200 gives "999+"
     * and 87 gives "87".
     */
    private String getGoodCount(JSONObject item, String count) {
        String saleStr = "";
        if (!TextUtils.isEmpty(item.getString(count))) {
            int sale = item.getIntValue(count);
            if (sale > 999) {
                saleStr = "999+";
            } else {
                saleStr = String.valueOf(sale);
            }
        }
        return saleStr;
    }

    /**
     * Binds one service row. The image URL asks for 150 by 150, and the price is prefixed with the
     * yuan sign.
     */
    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder view = ViewHolder.getViewHolder(mContext, convertView, parent, R.layout.view_service_goods_play_item,
                position);
        JSONObject item = data.getJSONObject(position);
        SimpleDraweeView service_icon = (SimpleDraweeView) view.getView(R.id.service_icon);
        service_icon.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(item.getString("serviceUrl"), 150, 150)));
        TextView view_server_name = (TextView) view.getView(R.id.service_goods_play_name);
        view_server_name.setText(item.getString("serviceName"));
        TextView item_sales = (TextView) view.getView(R.id.item_sales);
        item_sales.setText(getGoodCount(item, "saleCount"));
        TextView service_km = (TextView) view.getView(R.id.service_km);
        service_km.setText(item.getString("kmstr"));
        TextView item_comment = (TextView) view.getView(R.id.item_comment);
        item_comment.setText(getGoodCount(item, "commentCount"));
        TextView item_score = (TextView) view.getView(R.id.item_score);
        item_score.setText(item.getString("starCount"));
        TextView service_price = (TextView) view.getView(R.id.service_price);
        service_price.setText("￥" + item.getString("priceStr"));
        TextView view_goods_comefrom = (TextView) view.getView(R.id.view_goods_comefrom);
        String str = "来自" + item.getString("businessName");
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(str);
        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#DDBA76"));
        // Colours only characters 0 to 2, the two-character "来自" prefix; the business name that
        // follows keeps the view's own text colour.
        mSpannableStringBuilder.setSpan(mForegroundColorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        view_goods_comefrom.setText(mSpannableStringBuilder);
        return view.getConverView();
    }
}
