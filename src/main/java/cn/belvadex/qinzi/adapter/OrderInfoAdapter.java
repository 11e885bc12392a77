/*
 * Shows an order's details as label-value rows built from two parallel inputs: an array of labels
 * and a list of values at the same positions. Rows labelled as a class location or merchant
 * address also show a button wired to the inherited shared listener. The first row hides its top
 * divider.
 */
package cn.belvadex.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import java.util.List;

/**
 * 订单列表
 */
public class OrderInfoAdapter extends MyBaseAdapter {
    /**
     * The value shown to the right of the label at the same index.
     */
    private List<String> mList;
    /**
     * Row labels; its length sets the row count.
     */
    private String[] mOrderInfo;

    public OrderInfoAdapter(Context context, List<String> list, String[] order) {
        mList = list;
        mOrderInfo = order;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The count comes from the label array, so mList needs at least as many entries or
        // getMyView throws IndexOutOfBoundsException.
        return mOrderInfo.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the value string, not the label.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View getMyView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext,
                contentView, parent, R.layout.item_orderdetails, position);

        TextView txt_couponprice = (TextView) viewHolder.getView(R.id.tv_item_header);
        TextView txt_coupondate = (TextView) viewHolder.getView(R.id.tv_item_content);
        ImageButton btn_class_address = (ImageButton) viewHolder.getView(R.id.btn_class_address);

        // No divider above the first row; the else branch is needed because recycled views may
        // carry GONE.
        if (position == 0) {
            viewHolder.getView(R.id.iv_line_h).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.iv_line_h).setVisibility(View.VISIBLE);
        }
        // Both address labels get the same listener, so the click handler must tell them apart by
        // some other means than the listener itself.
        if ("上课地点".equals(mOrderInfo[position])) {
            btn_class_address.setVisibility(View.VISIBLE);
            btn_class_address.setOnClickListener(mListener);
        } else if ("商户地址".equals(mOrderInfo[position])) {
            btn_class_address.setVisibility(View.VISIBLE);
            btn_class_address.setOnClickListener(mListener);
        } else {
            btn_class_address.setVisibility(View.GONE);
        }

        txt_couponprice.setText(mOrderInfo[position]);
        txt_coupondate.setText(mList.get(position));

        return viewHolder.getConverView();
    }
}
