/*
 * Shows payment details as label-value rows from a label array and a value list at matching
 * positions. The row labelled "实际支付" has its value drawn in the golden colour with fake bold, and
 * every other row is reset to black and regular.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import java.util.List;

/**
 * 支付明细列表
 */
public class PayInfoAdapter extends MyBaseAdapter {
    /**
     * Value strings, matched to mOrderInfo by index.
     */
    private List<String> mList;
    private String[] mOrderInfo;

    public PayInfoAdapter(Context context, List<String> list, String[] order) {
        mList = list;
        mOrderInfo = order;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The count comes from the labels, so mList must be at least as long.
        return mOrderInfo.length;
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
                contentView, parent, R.layout.item_order_pay, position);

        TextView item_left = (TextView) viewHolder.getView(R.id.tv_order_itemleft);
        TextView item_right = (TextView) viewHolder.getView(R.id.tv_order_itemright);

        // The first row hides its top divider; the other rows show it again after recycling.
        if (position == 0) {
            viewHolder.getView(R.id.iv_line_h).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.iv_line_h).setVisibility(View.VISIBLE);
        }

        // Both colour and fake-bold are set in each branch because a recycled row keeps its paint
        // settings from the row it showed before.
        if ("实际支付".equals(mOrderInfo[position])) {
            item_right.setTextColor(mContext.getResources().getColor(R.color.golden_text));
            item_right.getPaint().setFakeBoldText(true);
        } else {
            item_right.setTextColor(mContext.getResources().getColor(R.color.black_text));
            item_right.getPaint().setFakeBoldText(false);
        }

        item_left.setText(mOrderInfo[position]);
        item_right.setText(mList.get(position));
        return viewHolder.getConverView();
    }
}
