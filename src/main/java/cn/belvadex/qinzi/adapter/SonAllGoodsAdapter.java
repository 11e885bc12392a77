/*
 * Binds order rows from JSON: service image, name, a retail or group-buy label, unit price,
 * quantity and amount paid. It then sets a status label and up to two action buttons chosen from
 * the list-level flag and, for some flags, the row's orderStatus and isToExpire. The private
 * setStatus and setExpire helpers set the label text and colour and show, hide or restyle btn_1
 * and btn_2, several of them by delegating to setStatus9, setStatus_11 or setButton0. Clicks on
 * the two buttons and on the whole item pass through CommonUtil.isFastClick and are forwarded to
 * OnActionClicklistener, which receives values read from data by position. The fields filled
 * during binding are overwritten by every call to getMyView, so they describe only the most
 * recently bound row.
 */
package cn.belvadex.qinzi.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.utils.CommonUtil;
import cn.belvadex.qinzi.utils.ImageSizeUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;

public class SonAllGoodsAdapter extends MyBaseAdapter {

    private OnActionClicklistener onClicklistener;

    private int orderStatus;
    private int isToExpire;

    /**
     * flag is the list's tab, per the case comments below: 0 pending payment, 10 usable, 6
     * refunds, 11 completed, -10 all orders, -11 expired.
     */
    private int flag;
    private JSONArray mList;
    private JSONObject object;
    private String serviceIconUrl; // 服务图片，不是sku
    private String serviceName; // 名称
    private int orderType; // 订单类型
    private Double price; // 服务价格
    private int sum; // 订单数量
    private Double payCount; // 实付款
    public SonAllGoodsAdapter(Context context, int flag) {
        mContext = context;
        this.flag = flag;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected View getMyView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getViewHolder(mContext, convertView, parent, R.layout.adapter_sonallgoods, position);
        View view=viewHolder.getView(R.id.layout_goods_item);
        SimpleDraweeView img = (SimpleDraweeView) viewHolder.getView(R.id.img_adapter_sonallgoods_goodsimg);
        ImageView iv_vod_play = (ImageView) viewHolder.getView(R.id.iv_vod_play);
        TextView txt_goodsname = (TextView) viewHolder.getView(R.id.txt_adapter_sonallgoods_goodsname);
        TextView txt_goodstype = (TextView) viewHolder.getView(R.id.txt_adapter_sonallgoods_goodstype);
        TextView txt_goodsstate = (TextView) viewHolder.getView(R.id.txt_adapter_sonallgoods_goodsstate);
        TextView txt_goodsprice= (TextView) viewHolder.getView(R.id.txt_adapter_sonallgoods_goodsprice);
        TextView txt_goodscounts= (TextView) viewHolder.getView(R.id.txt_adapter_sonallgoods_goodscounts);
        TextView txt_goodsnameallprice= (TextView) viewHolder.getView(R.id.txt_adapter_sonallgoods_goodsallprice);
        TextView btn_1 = (TextView) viewHolder.getView(R.id.btn_adapter_sonallgoods_goodsbtn1);
        TextView btn_2 = (TextView) viewHolder.getView(R.id.btn_adapter_sonallgoods_goodsbtn2);
        // getInteger returns a boxed value, so a row missing orderType, orderStatus, sum or
        // isToExpire throws when it is unboxed into these int fields.
        object=data.getJSONObject(position);
        serviceIconUrl=object. getString("serviceIconUrl");
        serviceName=object. getString("serviceName");
        orderType=object.getInteger("orderType");
        price=object.getDouble("price");
        orderStatus=object.getInteger("orderStatus");
        sum=object.getInteger("sum");
        isToExpire=object.getInteger("isToExpire");
        payCount=object.getDouble("payCount");


        // The service icon address goes through ImageSizeUtils with a 150 by 150 size before it is
        // handed to the drawee view.
        Uri uri = Uri.parse(ImageSizeUtils.getImageUrl(serviceIconUrl, 150, 150));
        img.setImageURI(uri);
        txt_goodsname.setText(serviceName);
        // Any orderType other than 0 is labelled as a group-buy order.
        if(orderType==0){
            txt_goodstype.setText("零售订单");
        }else{
            txt_goodstype.setText("拼团订单");
        }
        // Doubles print with Java's default conversion, so a price of 99 shows as "99.0".
        txt_goodsprice.setText(price+"");
        txt_goodscounts.setText(sum+"");
        txt_goodsnameallprice.setText(payCount+"");

        //视频课
        if( "6".equals (object.getString ("teachModel") )) {
            // teachModel "6" overwrites the order-type label just set with the video-course text,
            // blue colour and background. Other values reset the colour and clear the background,
            // so styling left by an earlier binding does not stay. setBackground is an API 16
            // method, which the JELLY_BEAN @TargetApi covers.
            iv_vod_play.setVisibility(View.VISIBLE);
            setStatusText (txt_goodstype ,"视频课",mContext.getResources ().getColor ( R.color.blue_text ));
            txt_goodstype.setBackgroundResource (R.drawable.service_edu_text_blue_bg);
        }else {
            iv_vod_play.setVisibility(View.GONE);
            txt_goodstype.setTextColor(mContext.getResources ().getColor ( R.color.gray_text ));
            txt_goodstype.setBackground (null);
        }


        //订单分类处理
        switch (flag) {
            // Flags outside these cases, and nested switches whose inner value matches no case
            // (for example flag 10 with isToExpire 2), leave the label and buttons as they were.
            case 0://待付款
                setStatus0(txt_goodsstate,btn_1,btn_2);

                break;
            // isToExpire 0 means expiring soon and 1 usable; both hide btn_1 and show the rebuy
            // button, differing only in the label.
            case 10://可使用
                switch (isToExpire) {
                    case 0:
                        setExpire2(txt_goodsstate,btn_1,btn_2);
                        break;
                    case 1:
                        setStatus2(txt_goodsstate, btn_1, btn_2);
                        break;
                }
                break;
            // orderStatus 6 is a completed refund, while 7 and 8 both show a refund in progress;
            // every branch hides both buttons.
            case 6://退款成功
                switch (orderStatus) {
                    case 6:
                        setStatus6(txt_goodsstate, btn_1, btn_2);
                        break;
                    case 7:
                        setStatus7(txt_goodsstate, btn_1, btn_2);
                        break;
                    case 8:
                        setStatus7(txt_goodsstate, btn_1, btn_2);
                        break;
                }
                break;
            case 11:
                //交易成功 去评价 再次购买
                setStatus11_(txt_goodsstate,btn_1,btn_2);
                break;

            case -10:

                // Example: orderStatus 10 with isToExpire 0 goes to setExpire0, giving a green
                // "快过期" label, a hidden btn_1 and a white "再次购买" btn_2. Statuses 3, 4 and 5 all
                // show a closed deal with rebuy.
                switch (orderStatus) {
                    case 0:
                        setStatus0(txt_goodsstate, btn_1, btn_2);
                        break;
                    case 2:
                        setStatus2(txt_goodsstate, btn_1, btn_2);
                        break;
                    case 3:
                    case 4:
                    case 5:
                        setStatus3(txt_goodsstate, btn_1, btn_2);
                        break;
                    case 6:
                        setStatus6(txt_goodsstate,btn_1,btn_2);
                        break;
                    case 7:
                        setStatus7(txt_goodsstate, btn_1, btn_2);

                        break;
                    case 8:
                        setStatus7(txt_goodsstate, btn_1, btn_2);
                        break;
                    case 11:
                        setStatus11(txt_goodsstate, btn_1, btn_2);
                        break;
                    case 12:
                        //显示交易成功
                        setExpire0(txt_goodsstate, btn_1, btn_2, "交易成功", mContext.getResources().getColor(R.color.bolder));
                        break;
                    case 10:
                        switch (isToExpire) {
                            case 0:
                                setExpire0(txt_goodsstate, btn_1, btn_2, "快过期", mContext.getResources().getColor(R.color.some_txt_green));
                                break;
                            case 1:
                                //未过期
                                setExpire0(txt_goodsstate, btn_1, btn_2, "可使用", mContext.getResources().getColor(R.color.some_txt_green));
                                break;
                        }
                        break;

                    // A failed refund hides both buttons.
                    case 9:
                        setStatus9(txt_goodsstate, btn_1, btn_2, "退款失败", mContext.getResources().getColor(R.color.some_txt_green), View.GONE);
                        break;
                }

                break;
            case -11:
                //已过期
                    setStatus_11(txt_goodsstate, btn_1, btn_2, "已过期", mContext.getResources().getColor(R.color.bolder));

                break;
        }

        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read from data at click time instead of from the fields above,
                // because those fields hold whichever row was bound last; onClicklistener is
                // called without a null check and must be set first.
                if (!CommonUtil.isFastClick()) {
                    int orderStatus_ = data.getJSONObject(position).getInteger("orderStatus");
                    String orderId_ = data.getJSONObject(position).getString("orderId");
                    int orderServiceType_ = data.getJSONObject(position).getInteger("orderServiceType");
                    JSONObject obj_ = data.getJSONObject(position);
                    onClicklistener.setactionOneOnclickListener(flag, orderStatus_, orderId_, orderServiceType_, obj_);
                }
            }
        });
        // btn_2 reports the same data whether it reads "立即支付" or "再次购买", so the receiver has to
        // tell them apart from flag and orderStatus; payCount is passed here in its string form.
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastClick()) {
                    int orderStatus_ = data.getJSONObject(position).getInteger("orderStatus");
                    String orderId_ = data.getJSONObject(position).getString("orderId");
                    String orderNo_ = data.getJSONObject(position).getString("orderNo");
                    String serviceId_ = data.getJSONObject(position).getString("serviceId");
                    String serviceSkuId_ = data.getJSONObject(position).getString("serviceSkuId");
                    int orderServiceType_ = data.getJSONObject(position).getInteger("orderServiceType");
                    String serviceIconUrl=data.getJSONObject(position).getString("serviceIconUrl");
                    String serviceName=data.getJSONObject(position).getString("serviceName");
                    String payPrice=data.getJSONObject(position).getString("payCount");
                    String teachModel=data.getJSONObject(position).getString("teachModel");

                    onClicklistener.setactionTwoOnclickListener(flag,teachModel, orderStatus_,orderId_,orderServiceType_,serviceId_,orderNo_,serviceSkuId_,serviceIconUrl,serviceName,payPrice);
                }
            }
        });
        // Tapping elsewhere on the item reports only the identifiers needed to open the order.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isFastClick()) {
                    int orderServiceType_ = data.getJSONObject(position).getInteger("orderServiceType");
                    int orderStatus_ = data.getJSONObject(position).getInteger("orderStatus");
                    String orderId_ = data.getJSONObject(position).getString("orderId");
                    onClicklistener.setactionLayOnclickListener(flag, orderStatus_, orderId_, orderServiceType_);
                }
            }
        });
        return viewHolder.getConverView();
    }

    /**
     * Shows the given label, hides btn_1 and turns btn_2 into the rebuy button; setStatus2 and
     * setStatus3 delegate here.
     */
    private void setStatus_11(TextView txt_goodsstate, TextView btn_1, TextView btn_2, String s, int color) {
        setStatusText(txt_goodsstate, s, color);
        btn_1.setVisibility(View.GONE);
        setButton0(btn_2);
    }

    /**
     * Text, visibility, colour and white background are set together, so a button styled earlier
     * as the blue pay button is fully restyled.
     */
    private void setButton0(TextView btn_2) {
        btn_2.setText("再次购买");

        btn_2.setVisibility(View.VISIBLE);
        btn_2.setTextColor(mContext.getResources().getColor(R.color.bolder));
        btn_2.setBackgroundResource(R.drawable.button_backgroud_white);
    }

    /**
     * Gives the same result as setStatus11 by a different route: both show "交易成功", a blue "去评价"
     * btn_1 and the rebuy btn_2.
     */
    private void setStatus11_(TextView txt_goodsstate, TextView btn_1, TextView btn_2) {
        setStatusText(txt_goodsstate, "交易成功", mContext.getResources().getColor(R.color.bolder));
        btn_1.setVisibility(View.VISIBLE);

        setStatusText(btn_1, "去评价", mContext.getResources().getColor(R.color.blue_text));
        btn_1.setBackgroundResource(R.drawable.button_backgroud_blue_b);
        setButton0(btn_2);
    }

    private void setExpire2(TextView txt_goodsstate, TextView btn_1, TextView btn_2) {
        setStatusText(txt_goodsstate, "快过期", mContext.getResources().getColor(R.color.some_txt_green));
        btn_1.setVisibility(View.GONE);
        setButton0(btn_2);
    }

    /**
     * Makes both buttons visible through setStatus9 before restyling them.
     */
    private void setStatus11(TextView txt_goodsstate, TextView btn_1, TextView btn_2) {
        setStatus9(txt_goodsstate, btn_1, btn_2, "交易成功", mContext.getResources().getColor(R.color.bolder), View.VISIBLE);
        setStatusText(btn_1, "去评价", mContext.getResources().getColor(R.color.blue_text));
        btn_1.setBackgroundResource(R.drawable.button_backgroud_blue_b);
        setButton0(btn_2);
    }

    private void setExpire0(TextView txt_goodsstate, TextView btn_1, TextView btn_2, String s, int color) {
        setStatusText(txt_goodsstate, s, color);
        btn_1.setVisibility(View.GONE);
        setButton0(btn_2);
    }

    /**
     * The last argument is a visibility constant applied to both buttons: View.GONE hides them and
     * View.VISIBLE shows them.
     */
    private void setStatus9(TextView txt_goodsstate, TextView btn_1, TextView btn_2, String s, int color, int gone) {
        setStatusText(txt_goodsstate, s, color);
        btn_1.setVisibility(gone);
        btn_2.setVisibility(gone);
    }

    private void setStatusText(TextView txt_goodsstate, String s, int color) {
        txt_goodsstate.setText(s);
        txt_goodsstate.setTextColor(color);
    }
    //退款处理
    private void setStatus7(TextView txt_goodsstate, TextView btn_1, TextView btn_2) {
        setStatus9(txt_goodsstate, btn_1, btn_2, "退款处理中", mContext.getResources().getColor(R.color.some_txt_green), View.GONE);
    }
    //退款
    private void setStatus6(TextView txt_goodsstate, TextView btn_1, TextView btn_2) {
        setStatus9(txt_goodsstate, btn_1, btn_2, "退款成功", mContext.getResources().getColor(R.color.blue_text), View.GONE);
    }

    private void setStatus3(TextView txt_goodsstate, TextView btn_1, TextView btn_2) {
       setStatus_11(txt_goodsstate,btn_1,btn_2,"交易关闭",mContext.getResources().getColor(R.color.bolder));
    }
    //可以使用
    private void setStatus2(TextView txt_goodsstate, TextView btn_1, TextView btn_2) {
        setStatus_11(txt_goodsstate,btn_1,btn_2,"可使用",mContext.getResources().getColor(R.color.some_txt_green));
    }
    //待付款
    private void setStatus0(TextView txt_goodsstate, TextView btn_1, TextView btn_2) {
        setStatusText(txt_goodsstate, "待付款", mContext.getResources().getColor(R.color.blue_text));
        btn_1.setVisibility(View.GONE);
        btn_2.setVisibility(View.VISIBLE);
        btn_2.setBackgroundResource(R.drawable.button_backgroud_bule);
        btn_2.setText("立即支付");
    }


    public void setOnClicklistener(OnActionClicklistener onClicklistener) {
        this.onClicklistener = onClicklistener;
    }

    public interface OnActionClicklistener {//点击事件回调

        /**
         * obj_ is the row's whole JSONObject, taken from data at click time.
         */
        public void setactionOneOnclickListener(int flag, int orderStatus_, String orderId_, int orderServiceType, JSONObject obj_);

        public void setactionTwoOnclickListener(int flag,String teachModel, int orderStatus_, String orderId_, int orderServiceType_, String serviceId_, String orderNo_, String serviceSkuId_, String serviceIconUrl, String serviceName, String payPrice);

        public void setactionLayOnclickListener(int flag,int orderStatus_, String orderId_, int orderServiceType_);

    }
}
