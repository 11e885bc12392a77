/*
 * Renders each row of a shop or service list from the JSON objects in the inherited data, loading
 * the picture through Volley's NetworkImageView with the application's image loader. The second
 * line shows either the address or the teacher's gender and years of teaching, as chosen by
 * setAdapterType. Sales, comment and star counts are shown exactly as they come in, not capped.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.BabyApplication;
import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.ImageSizeUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.NetworkImageView;

public class ServiceShopAdapter extends MyBaseAdapter {

    private Context mContext;
    /**
     * 1 selects the address line. Any other value, the default 0 included, selects the gender and
     * teaching-age line.
     */
    private int mType = 0;

    public ServiceShopAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Only affects rows bound afterwards, because it does not call notifyDataSetChanged itself.
     */
    public void setAdapterType(int type) {
        this.mType = type;
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder view = ViewHolder.getViewHolder(mContext, convertView, parent, R.layout.view_service_shop_item,
                position);
        NetworkImageView service_icon = (NetworkImageView) view.getView(R.id.service_icon);
        JSONObject item = data.getJSONObject(position);
        // The picture URL asks for a 150 by 150 size and is loaded through the application's
        // shared image loader.
        service_icon.setImageUrl(ImageSizeUtils.getImageUrl(item.getString("picUrl"), 150, 150), BabyApplication
                .getInstance().getImageLoader());
        TextView view_goods_comefrom = (TextView) view.getView(R.id.view_goods_comefrom);
        if (mType == 1) {
            view_goods_comefrom.setText(item.getString("address"));
        } else {
            try {
                // For example, sex 1 and ofSchoolAge 3 give "男 3年教龄". Any other sex value gives
                // "女".
                view_goods_comefrom.setText((item.getIntValue("sex") == 1 ? "男" : "女") + " "
                        + item.getIntValue("ofSchoolAge") + "年教龄");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TextView item_sales = (TextView) view.getView(R.id.item_sales);
        TextView item_comment = (TextView) view.getView(R.id.item_comment);
        TextView item_score = (TextView) view.getView(R.id.item_score);
        item_sales.setText(item.getString("saleCount"));
        item_comment.setText(item.getString("commentCount"));
        item_score.setText(item.getString("starCount"));
        TextView shop_name = (TextView) view.getView(R.id.shop_name);
        shop_name.setText(item.getString("storeName"));
        return view.getConverView();
    }
}
