/*
 * Lists selectable video classes, with each row showing its videoName, and highlights the row
 * whose skuId equals the selected sku. Callers supply data through notifyDataSetChanged(list,
 * sku), which stores both values and then asks the base adapter to redraw. getMyView then reads
 * from those same fields.
 */
package cn.belvadex.qinzi.mvp.vod.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.MyBaseAdapter;
import cn.belvadex.qinzi.adapter.ViewHolder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ChooseVodClassAdapter extends MyBaseAdapter {
    private Context mContext;
    private JSONArray mList;
    private String sku;
    public ChooseVodClassAdapter(Context context) {
        mContext = context;
    }

    /**
     * Both fields must be set before super.notifyDataSetChanged, because the redrawn rows read
     * mList and sku.
     */
    public void notifyDataSetChanged(JSONArray mList,String sku) {
        this.sku = sku;
        this.mList = mList;
        super.notifyDataSetChanged();
    }

    @Override

    public int getCount() {
        // Until a list has been supplied the count is 0, so no row is requested and getMyView
        // never touches a null mList.
        return mList != null ? mList.size() : 0;
    }

    @Override
    protected View getMyView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getViewHolder(mContext, convertView, parent, R.layout.item_vod_class, pos);
        TextView tv_class_name = (TextView) holder.getView(R.id.tv_class_name);
        JSONObject jsonObject = mList.getJSONObject(pos);
        tv_class_name.setText(jsonObject.getString("videoName"));
        // Example: with sku "A", a row whose skuId is "A" gets the golden frame and every other
        // row gets the plain frame with gray text. Both branches set the color and the background,
        // because convertView may be a recycled row still styled for the other state.
        if(sku.equals(jsonObject.getString("skuId"))){
            tv_class_name.setTextColor(0xFFDDBA76);
            tv_class_name.setBackgroundResource(R.drawable.shape_rectangleframe_golden);
        }else {
            tv_class_name.setTextColor(mContext.getResources().getColor(R.color.gray_text));
            tv_class_name.setBackgroundResource(R.drawable.shape_rectangleframe);
        }
        return holder.getConverView();
    }
}
