/*
 * Lists option strings from mList in the item_goods_class layout and highlights every option equal
 * to one of the first four strings of skusData's first array. A highlighted option gets golden
 * text and frame, and its view is passed to goodsDetailsTalItemClick.setClicked.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.net.listenter.GoodsDetailsTalItemClick;

import com.alibaba.fastjson.JSONArray;

public class ChooseClassAdapter extends MyBaseAdapter {
    private JSONArray mList;
    private Context mContext;
    private JSONArray skusData;
    private GoodsDetailsTalItemClick goodsDetailsTalItemClick;

    public ChooseClassAdapter(Context context, JSONArray mList, JSONArray skusData,
                              GoodsDetailsTalItemClick goodsDetailsTalItemClick) {
        this.mList = mList;
        mContext = context;
        this.skusData = skusData;
        this.goodsDetailsTalItemClick = goodsDetailsTalItemClick;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    protected View getMyView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext, convertView, parent,
                R.layout.item_goods_class, position);
        TextView tv_plan = (TextView) viewHolder.getView(R.id.tv_plan);


        String string = mList.getString(position);
        tv_plan.setText(string);

        // The || chain stops at the first match, so skusData.getJSONArray(0) is read only up to
        // the matching index and needs at least that many entries, four when nothing matches; a
        // null option skips the check.
        if(string!=null && (string.equals(skusData.getJSONArray(0).getString(0))
                ||string.equals(skusData.getJSONArray(0).getString(1))
                ||string.equals(skusData.getJSONArray(0).getString(2))
                ||string.equals(skusData.getJSONArray(0).getString(3)))){
            tv_plan.setTextColor(0xffDDBA76);
            tv_plan.setBackgroundResource(R.drawable.shape_rectangleframe_golden);
            // setClicked runs on every bind of a matching row, including rebinding when it scrolls
            // back into view.
            goodsDetailsTalItemClick.setClicked(tv_plan);
        } else {
            // A row reused from a highlighted option goes back to the plain look.
            tv_plan.setTextColor(0xffacb3bb);
            tv_plan.setBackgroundResource(R.drawable.shape_rectangleframe);
        }

        return viewHolder.getConverView();
    }
}
