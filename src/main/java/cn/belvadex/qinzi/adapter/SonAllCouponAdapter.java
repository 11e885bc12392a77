/*
 * Renders one coupon row per JSON entry, showing the amount, the validity range, the rule text and
 * a state label picked by the flag given at construction. With flag 3 the rows become a
 * single-choice picker: each row shows a CheckBox whose checked state lives in the states map,
 * keyed by the row position as a string. Each click clears every stored key, records the new
 * state, redraws the list and reports the choice through OnActionClicklistener. Flags 0, 1 and 2
 * style the row as unused, used or expired and hide the CheckBox.
 */
package cn.belvadex.qinzi.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import java.util.HashMap;

/**
 * 我的优惠券
 *
 */
public class SonAllCouponAdapter extends MyBaseAdapter {
    private OnActionClicklistener onClicklistener;
    /**
     * flag selects the display mode: 0 unused, 1 used, 2 expired, 3 choosing a coupon for an
     * order.
     */
    private int flag, postions;

    public SonAllCouponAdapter(Context context, int flag) {
        mContext = context;
        this.flag = flag;
    }

    /**
     * Field initializers run before the constructor body, so the map passed here replaces the
     * empty one created below; the adapter reads and writes that same map object, so its entries
     * decide which rows start checked.
     */
    public SonAllCouponAdapter(Context context, int flag, HashMap<String, Boolean> states) {
        mContext = context;
        this.flag = flag;
        this.states = states;
    }

    HashMap<String, Boolean> states = new HashMap<String, Boolean>();

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected View getMyView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext, convertView, parent, R.layout.adapter_sonallcoupon, position);

        TextView txt_couponprice = (TextView) viewHolder.getView(R.id.txt_adapter_sonallcoupon_couponprice_);//优惠券金额
        TextView txt_yang = (TextView) viewHolder.getView(R.id.txt_yang);//￥
        TextView txt_coupondate = (TextView) viewHolder.getView(R.id.txt_adapter_sonallcoupon_coupondate);//有效期
        TextView txt_coupontype = (TextView) viewHolder.getView(R.id.txt_adapter_sonallcoupon_coupontype);//优惠券类型
        TextView txt_couponstate = (TextView) viewHolder.getView(R.id.txt_adapter_sonallcoupon_couponstate);//优惠券状态
        CheckBox radioButton= (CheckBox) viewHolder.getView(R.id.txt_adapter_sonallcoupon_couponstate_);//选择
        View background_view = viewHolder.getView(R.id.layout_coupon_backound);//选择优惠券背景

        final String name = data.getJSONObject(position).getString("name");
        String value = data.getJSONObject(position).getString("value");
        final String rule = data.getJSONObject(position).getString("rule");
        String beginTime = data.getJSONObject(position).getString("beginTime");
        String endTime = data.getJSONObject(position).getString("endTime");


        // The amount is parsed as a float and truncated toward zero, so "20.9" shows as 20; a null
        // or non-numeric value throws.
        txt_couponprice.setText((int) Float.parseFloat(value) + "");
        txt_coupondate.setText("有效期：" + beginTime + "～" + endTime);
        txt_coupontype.setText(rule);

        if (flag == 3) {
            //下单选择优惠券
            background_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioButton.performClick();
                }
            });
            radioButton.setVisibility(View.VISIBLE);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every stored key first leaves at most one true entry; each row
                    // shown in this mode already has a key, because the first render of a row
                    // stores false for it.
                    for (String key : states.keySet()) {
                        states.put(key, false);
                    }
                    // Tapping a checked box unchecks it, so storing its state rather than true
                    // lets the user deselect; notifyDataSetChanged then redraws the rows so the
                    // others read false and uncheck.
                    states.put(String.valueOf(position), radioButton.isChecked());
                    SonAllCouponAdapter.this.notifyDataSetChanged();

                    String objectId = data.getJSONObject(position).getString("objectId");

                    // The listener is called without a null check, so setOnClicklistener must run
                    // before a tap; deselecting reports empty strings for both the id and the
                    // amount.
                    if (radioButton.isChecked()) {
                        onClicklistener.setactionOneOnclickListener(v, position, flag, objectId, value);
                    } else {
                        onClicklistener.setactionOneOnclickListener(v, position, flag, "", "");
                    }
                }
            });

            boolean res = false;

            // A row seen for the first time is stored as false so later clears also cover it; the
            // Boolean is unboxed only after the null check.
            if (states.get(String.valueOf(position)) == null) {
                res = false;

                states.put(String.valueOf(position), false);

            } else if (states.get(String.valueOf(position)) != null && states.get(String.valueOf(position)) == true) {
                res = true;
            }
            radioButton.setChecked(res);
        } else {
            radioButton.setVisibility(View.GONE);
        }

        // Flag 3 matches no case, so in picking mode the price colours, background and state text
        // stay as the layout or an earlier binding left them.
        switch (flag) {
            case 0://未使用
                txt_yang.setTextColor(mContext.getResources().getColor(R.color.button_txt));
                txt_couponprice.setTextColor(mContext.getResources().getColor(R.color.button_txt));
                background_view.setBackgroundResource(R.mipmap.ybg);
                txt_couponstate.setText("未使用");
                break;
            case 1://已使用
                txt_yang.setTextColor(mContext.getResources().getColor(R.color.qinase));
                txt_couponprice.setTextColor(mContext.getResources().getColor(R.color.qinase));
                background_view.setBackgroundResource(R.mipmap.ysy_bg);
                txt_couponstate.setText("已使用");
                break;
            case 2://已过期
                txt_yang.setTextColor(mContext.getResources().getColor(R.color.qinase_));
                txt_couponprice.setTextColor(mContext.getResources().getColor(R.color.qinase_));
                background_view.setBackgroundResource(R.mipmap.ygq_bg);
                txt_couponstate.setText("已过期");
                break;
        }

        return viewHolder.getConverView();
    }

    public void setOnClicklistener(OnActionClicklistener onClicklistener) {
        this.onClicklistener = onClicklistener;
    }

    public interface OnActionClicklistener {//点击事件回调
        /**
         * couponid is the chosen entry's objectId and couponnumber its raw value string, or both
         * are empty when the selection was cleared.
         */
        public void setactionOneOnclickListener(View v, int position, int flag, String couponid, String couponnumber);

    }
}
