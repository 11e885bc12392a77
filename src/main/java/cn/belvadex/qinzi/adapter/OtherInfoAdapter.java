/*
 * Binds each JSON object of a list passed in at construction to one row of a goods-details layout
 * with a title, four tag labels and several number fields. Positions map one-to-one to list
 * entries.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class OtherInfoAdapter extends MyBaseAdapter {

    /**
     * Held by reference, so changes to the caller's list show after the next rebind.
     */
    private List<JSONObject> mList;

    public OtherInfoAdapter(Context context, List<JSONObject> list) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The count follows mList, so it must be non-null before the list measures.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View getMyView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext,
                contentView, parent, R.layout.item_goodsdetails_talent, position);

        ImageView itemImage = (ImageView) viewHolder.getView(R.id.iv_item);
        TextView tv_item_title = (TextView) viewHolder.getView(R.id.tv_item_title);
        TextView tv_item_tag1 = (TextView) viewHolder.getView(R.id.tv_item_tag1);
        TextView tv_item_tag2 = (TextView) viewHolder.getView(R.id.tv_item_tag2);
        TextView tv_item_tag3 = (TextView) viewHolder.getView(R.id.tv_item_tag3);
        TextView tv_item_tag4 = (TextView) viewHolder.getView(R.id.tv_item_tag4);
        TextView tv_item_money = (TextView) viewHolder.getView(R.id.tv_item_money);
        TextView tv_item_comments = (TextView) viewHolder.getView(R.id.tv_item_comments);
        TextView tv_item_points = (TextView) viewHolder.getView(R.id.tv_item_points);
        TextView iv_item_collections = (TextView) viewHolder.getView(R.id.tv_item_collections);

        // The first row hides its divider; later rows set it visible again because a recycled row
        // may have it hidden.
        if (position == 0) {
            viewHolder.getView(R.id.iv_line_h).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.iv_line_h).setVisibility(View.VISIBLE);
        }

        // The object at the same position that getCount and getItem use.
        JSONObject jsonObject = mList.get(position);
        tv_item_title.setText(jsonObject.getString(""));
        tv_item_tag1.setText(jsonObject.getString(""));
        tv_item_tag2.setText(jsonObject.getString(""));
        tv_item_tag3.setText(jsonObject.getString(""));
        tv_item_tag4.setText(jsonObject.getString(""));
        tv_item_money.setText(jsonObject.getString(""));
        tv_item_comments.setText(jsonObject.getString(""));
        tv_item_points.setText(jsonObject.getString(""));
        iv_item_collections.setText(jsonObject.getString(""));

        return viewHolder.getConverView();
    }
}
