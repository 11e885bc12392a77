/*
 * Renders each row of an education shop list: teacher picture, a line with gender, years of
 * teaching and title, distance, capped sales and comment counts, star score and store name. It
 * shares the row layout view_service_shop_item with the other shop adapters.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.ImageSizeUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;

public class ServiceShopEduAdapter extends MyBaseAdapter {

    private Context mContext;

    public ServiceShopEduAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Empty or missing counts become "", and values above 999 become "999+".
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

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder view = ViewHolder.getViewHolder(mContext, convertView, parent, R.layout.view_service_shop_item,
                position);
        SimpleDraweeView service_icon = (SimpleDraweeView) view.getView(R.id.service_icon);
        JSONObject item = data.getJSONObject(position);
        service_icon.setImageURI(Uri.parse(ImageSizeUtils.getImageUrl(item.getString("picUrl"), 150, 150)));
        TextView view_goods_comefrom = (TextView) view.getView(R.id.view_goods_comefrom);
        try {
            String firstTitle = item.getString("firstTitle");
            String titleStr;
            // When "firstTitle" is empty, the title is the school and type joined with no
            // separator, so school A and type B give "AB".
            if (TextUtils.isEmpty(firstTitle)) {
                titleStr = item.getString("school") + item.getString("type");
            } else {
                titleStr = firstTitle;
            }
            view_goods_comefrom.setText((item.getIntValue("sex") == 1 ? "男" : "女") + " "
                    + item.getIntValue("ofSchoolAge") + "年教龄 " + titleStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView service_km = (TextView) view.getView(R.id.service_km);
        service_km.setText(item.getString("kmstr"));
        TextView item_sales = (TextView) view.getView(R.id.item_sales);
        TextView item_comment = (TextView) view.getView(R.id.item_comment);
        TextView item_score = (TextView) view.getView(R.id.item_score);
        item_sales.setText(getGoodCount(item, "saleCount"));
        item_comment.setText(getGoodCount(item, "commentCount"));
        item_score.setText(item.getString("starCount"));
        TextView shop_name = (TextView) view.getView(R.id.shop_name);
        shop_name.setText(item.getString("storeName"));
        return view.getConverView();
    }
}
