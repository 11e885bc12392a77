/*
 * Lists a user's orders as swipeable rows, each built from one JSONObject. A row shows an image,
 * title, amount and quantity, plus a status label coloured by order status. Tapping a row's delete
 * area asks MineService to delete the order and, on a successful reply, removes that order from
 * the list. The pay button hands the order object to the shared click listener.
 * notifyDataSetChanged fills or extends the data, and a call with page 0 or below must come first
 * because data starts null.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.DelOrderBooleanListener;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.fragment.bbs.view.ScrollLinerLayout;

public class DeleteAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until the first notifyDataSetChanged call with page 0 or below; getCount reports 0
     * while it is null.
     */
    private JSONArray data;
    private LayoutInflater mInflater;
    private OnActionViewClickListener mListener;

    public DeleteAdapter(final Context context) {
        super();
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mListener = new OnActionViewClickListener() {

            @Override
            public void onClick(View view) {
            }
        };
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored, which matters when a stale index arrives after
        // earlier removals.
        if (data.size() > position) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.view_order_delete_item, null);

            holder.order_img = (ImageView)convertView.findViewById(R.id.order_img);
            holder.order_state = (TextView)convertView.findViewById(R.id.order_pay_state);
            holder.order_title = (TextView)convertView.findViewById(R.id.order_title);
            holder.order_price = (TextView)convertView.findViewById(R.id.order_price);
            holder.order_topay = (TextView)convertView.findViewById(R.id.order_topay);
            holder.order_delete = convertView.findViewById(R.id.rl_delete);
            holder.order_item = convertView.findViewById(R.id.delete_item);
            holder.sLinear = (ScrollLinerLayout)convertView.findViewById(R.id.sl_notify);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Each order must hold a product object with an albums array. Only the first album image
        // is shown; with an empty array, the image view keeps whatever a recycled row last loaded.
        final JSONObject jsonObject = data.getJSONObject(position);
        JSONArray albums = jsonObject.getJSONObject("product").getJSONArray("albums");
        if (albums.size() > 0) {
            ImageLoaderUtil.setLoadImage(context, holder.order_img, albums.getString(0), albums.getString(0));
        }

        holder.order_title.setText(jsonObject.getString("productName"));
        // Shows payAmount as text and quantity as an int; fastjson's getIntValue gives 0 for a
        // missing key, and the same holds for status below.
        holder.order_price.setText("实付:" + jsonObject.getString("payAmount") + "元\t\t数量:" + jsonObject.getIntValue("quantity"));
        int orderStatus = jsonObject.getIntValue("status");
        String payState = "";
        String payStateColor = "";
        // Status 0 and 1 show the pay button with an orange label, and 2 hides it with a green
        // label. Visibility is set in every branch because the row may be recycled from an order
        // with another status.
        switch (orderStatus) {

        case 0:
        case 1:
            holder.order_topay.setVisibility(View.VISIBLE);
            payState = "等待付款";
            payStateColor = "#FF8F53";
            break;
        case 2:
            holder.order_topay.setVisibility(View.GONE);
            payState = "交易成功";
            payStateColor = "#2EBE82";
            break;
        // every other status counts as closed
        default:
            holder.order_topay.setVisibility(View.GONE);
            payState = "交易关闭";
            payStateColor = "#b8b8b8";
            break;
        }

        holder.order_state.setText(payState);
        holder.order_state.setTextColor(Color.parseColor(payStateColor));
        // A final copy lets the click handler reach this row's views after getView returns.
        final ViewHolder itemHolder = holder;

        holder.order_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Moves the swipe layout back to scroll offset 0,0 before the delete request is
                // sent.
                itemHolder.sLinear.scrollTo(0, 0);
                // The position is handed to the service and echoed back in the callback, but the
                // row is removed by looking up the order's current index at reply time.
                MineService.getInstance().delOrder(BabyUserManager.getUserID(context), jsonObject.getString("objectId"), position, new DelOrderBooleanListener() {

                    @Override
                    public void onSucess(int position, boolean sucess) {
                        if (sucess && data != null) {
                            // For example, with rows A, B and C, delete B and then C before either
                            // reply arrives. B's reply removes index 1. C, now at index 1, is
                            // found by indexOf instead of its old position 2, which would fall
                            // outside the two-row list. If a page 0 reload has replaced data and
                            // the order is gone, index is -1 and nothing is removed.
                            int index = data.indexOf(jsonObject);
                            if (index >= 0) {
                                DeleteAdapter.this.removeItem(index);
                            }
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });
        // The pay button passes its own view to the listener, which can read the order from the
        // tag set next.
        holder.order_topay.setOnClickListener(mListener);
        holder.order_topay.setTag(jsonObject);
        return convertView;
    }

    class ViewHolder {

        ImageView order_img;
        TextView order_state;
        TextView order_title;
        TextView order_price;
        TextView order_topay;
        View order_delete;
        View order_item;
        ScrollLinerLayout sLinear;
    }

    public void setOnActionViewClickListener(OnActionViewClickListener listener) {
        if (listener != null) {
            mListener = listener;
        }
    }

    public void notifyDataSetChanged(int page, final JSONArray array) {
        if (array != null) {
            // The lock is the class object, shared by all instances. With page above 0 the new
            // items are appended to the current array, which must already exist.
            synchronized (DeleteAdapter.class) {
                if (page <= 0) {
                    data = array;
                } else {
                    data.addAll(array);
                }
            }
            super.notifyDataSetChanged();
        }
    }
}
