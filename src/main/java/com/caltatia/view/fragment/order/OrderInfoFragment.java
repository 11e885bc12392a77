/*
 * Shows the details of one order and offers actions that depend on its status. It is created
 * either with an order number or with an order JSON object. With the object, onViewCreated fills
 * the views straight away. In both cases onResume asks MineService.getOrderInfo for the order, and
 * onJsonObject refills every view from the reply, so the content is rendered again each time the
 * screen resumes. fildDate is the one method that writes view content and wires the listeners, and
 * it relies on initView having run first. Status 0 or 1 offers cancel and pay, status 2 shows the
 * ticket result, and any other status offers reordering through OrderFragment.
 */
package com.caltatia.view.fragment.order;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.moudle.listener.DelOrderBooleanListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.StringUtils;
import com.caltatia.utility.ToastUtil;
import com.caltatia.utility.Utility;
import com.caltatia.view.customview.DialogBuilder;
import com.caltatia.view.fragment.ActionSheetFragment;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.WebViewFragment;

/**
 * 个人中心-订单-订单详情界面
 */
public class OrderInfoFragment extends BaseFragment implements JsonObjectListener {

    /**
     * Each factory sets exactly one of these keys. onResume checks ORDER_NO first.
     */
    private static final String ORDER_NO = "order_no";
    private static final String ORDER_BEAN = "order_bean";

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
        setCommonActionBar(R.string.order_info_title);
    }

    /**
     * Only the order number is known, so the screen stays empty until the service replies.
     */
    public static Fragment actionInstance(String orderNO) {
        OrderInfoFragment orderInfoFragment = new OrderInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_NO, orderNO);
        orderInfoFragment.setArguments(bundle);
        return orderInfoFragment;
    }

    /**
     * The object is shown immediately, and its "objectId" is also used to fetch fresh data in
     * onResume.
     */
    public static Fragment actionInstance(JSONObject objectID) {
        OrderInfoFragment orderInfoFragment = new OrderInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ORDER_BEAN, objectID);
        orderInfoFragment.setArguments(bundle);
        return orderInfoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_info, container, false);
    }

    /**
     * Found by initView and then written by fildDate, both for the initial object and for each
     * service reply.
     */
    private TextView order_info_message;
    private TextView order_merchandise_name;
    private TextView order_signup;

    private TextView order_address;
    private TextView order_phone;
    private TextView order_opentime;


    private ImageView order_img;
    private TextView order_title;
    private TextView order_price;
    private TextView order_number;
    private TextView order_mobile;
    private TextView order_info_nickname;
    private TextView order_done_time;

    private TextView order_currentprice;
    private TextView order_num;
    private TextView order_total_price;
    private TextView order_bottom_totalprice;
    private View order_done_number_view;
    private TextView order_done_number;
    private View mobile_view;
    private View bottom_view;
    private View removeorder_view;
    private TextView order_state;
    private View delete_item;


    /**
     * 初始化布局
     *
     * @param view
     */
    private void initView(View view) {

        order_info_message = (TextView) view.findViewById(R.id.order_info_message);
        order_merchandise_name = (TextView) view.findViewById(R.id.order_merchandise_name);
        order_signup = (TextView) view.findViewById(R.id.order_signup);


        order_img = (ImageView) view.findViewById(R.id.order_img);
        order_title = (TextView) view.findViewById(R.id.order_title);
        order_price = (TextView) view.findViewById(R.id.order_price);

        order_address = (TextView) view.findViewById(R.id.order_address);
        order_phone = (TextView) view.findViewById(R.id.order_phone);
        order_opentime = (TextView) view.findViewById(R.id.order_opentime);
        order_number = (TextView) view.findViewById(R.id.order_number);
        order_mobile = (TextView) view.findViewById(R.id.order_mobile);
        order_info_nickname = (TextView) view.findViewById(R.id.order_info_nickname);
        order_done_time = (TextView) view.findViewById(R.id.order_done_time);

        order_currentprice = (TextView) view.findViewById(R.id.order_currentprice);
        order_num = (TextView) view.findViewById(R.id.order_num);
        order_total_price = (TextView) view.findViewById(R.id.order_total_price);
        order_bottom_totalprice = (TextView) view.findViewById(R.id.order_bottom_totalprice);

        order_done_number_view = view.findViewById(R.id.order_done_number_view);
        order_done_number = (TextView) view.findViewById(R.id.order_done_number);
        order_state = (TextView) view.findViewById(R.id.order_state);

        mobile_view = view.findViewById(R.id.mobile_view);
        bottom_view = view.findViewById(R.id.bottom_view);
        removeorder_view = view.findViewById(R.id.removeorder_view);
        delete_item = view.findViewById(R.id.delete_item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        Bundle bundle = getArguments();

        // With only an order number nothing is filled here, and onJsonObject does the first
        // render.
        if (bundle.containsKey(ORDER_BEAN)) {
            JSONObject jsonObject = (JSONObject) bundle.getSerializable(ORDER_BEAN);
            fildDate(jsonObject);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        LogManager.i("onResume");
        Bundle bundle = getArguments();
        MineService service = MineService.getInstance();
        // The same callback, this fragment's onJsonObject, handles the reply for both argument
        // forms.
        if (bundle.containsKey(ORDER_NO)) {
            service.getOrderInfo(BabyUserManager.getUserID(getActivity()), bundle.getString(ORDER_NO), this);
        } else if (bundle.containsKey(ORDER_BEAN)) {
            JSONObject jsonObject = (JSONObject) bundle.getSerializable(ORDER_BEAN);
            service.getOrderInfo(BabyUserManager.getUserID(getActivity()), jsonObject.getString("objectId"), this);
        }

    }

    /**
     * 填充布局数据
     *
     * @param jsonObject
     */
    private void fildDate(final JSONObject jsonObject) {

        // The order JSON is expected to carry nested "product" and "merchant" objects. Product
        // fields fill the item area, and merchant fields fill the contact area.
        final JSONObject productObject = jsonObject.getJSONObject("product");
        final JSONObject merchantObject = jsonObject.getJSONObject("merchant");


        JSONArray albums = productObject.getJSONArray("albums");
        // Only the first album image is shown, and it is passed as both URL arguments of the
        // loader.
        if (albums.size() > 0) {
            ImageLoaderUtil.setLoadImage(getActivity(), order_img, albums.getString(0), albums.getString(0));
        }

        // Without a "tips" key the fallback text "暂无须知" (no notices) is shown.
        if (productObject != null && productObject.containsKey("tips")) {
            JSONArray tipsArray = productObject.getJSONArray("tips");
            String message = "";
            // Each tip's text is followed by two line breaks: tips "A" and "B" produce A, a blank
            // line, B, a blank line.
            for (int i = 0; i < tipsArray.size(); i++) {
                JSONObject tipsObject = tipsArray.getJSONObject(i);
                message += tipsObject.getString("text") + "\n\n";
            }
            order_info_message.setText(message);
        } else {
            order_info_message.setText("暂无须知");
        }

        if (merchantObject != null) {

            order_merchandise_name.setText(merchantObject.getString("merchantName"));
            order_address.setText(merchantObject.getString("address"));
            order_phone.setText(merchantObject.getString("phone"));
            order_opentime.setText(merchantObject.getString("openTime"));

            mobile_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The phone string is split on single spaces, and each piece becomes one
                    // action-sheet entry. "111 222" gives two entries, and tapping entry 1 dials
                    // "222". A null or empty string shows a toast instead.
                    String phones = merchantObject.getString("phone");
                    if (phones != null && !"".equals(phones)) {
                        final String[] phonesArray = phones.split(" ");

                        ActionSheetFragment.dialUserMobile(getActivity(), new ActionSheetFragment.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheetFragment actionSheet, boolean isCancel) {

                            }

                            @Override
                            public void onOtherButtonClick(ActionSheetFragment actionSheet, int index) {
                                Utility.makeCall(mContext, phonesArray[index]);
                            }
                        }, phonesArray);
                        // The return keeps the no-phone toast below from also showing.
                        return;
                    }
                    ToastUtil.showNormalLongToast(getActivity(), "没有提供联系电话");

                }
            });

        }

        // Opens the product's web detail page, built from the product objectId and titled with the
        // order's productName.
        delete_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = "http://h5.app.example/pub/product/details/" + productObject.getString("objectId");
                addToBackStack(
                        WebViewFragment.actionInstanceByUrl(url,
                                jsonObject.getString("productName")
                        )
                );

            }
        });


        order_title.setText(jsonObject.getString("productName"));
        order_price.setText("单价:" + productObject.getDouble("currentPrice") + "元");

        order_number.setText(jsonObject.getString("order_no"));
        order_mobile.setText(jsonObject.getString("mobile"));
        order_info_nickname.setText(jsonObject.getString("nickname"));
        order_done_time.setText(jsonObject.getString("createdAt"));

        // The unit price and middle total go through StringUtils.getDouble, while the bottom total
        // appends the raw double.
        order_currentprice.setText(StringUtils.getDouble(productObject.getDouble("currentPrice")) + "元");
        order_num.setText(jsonObject.getIntValue("quantity") + "个");
        order_total_price.setText(StringUtils.getDouble(jsonObject.getDouble("payAmount")) + "元");
        order_bottom_totalprice.setText(jsonObject.getDouble("payAmount") + "元");

        // type is read once here and used both for the status 2 display and as an argument for the
        // pay and reorder screens.
        final int status = jsonObject.getIntValue("status");
        String statusStr = "";
        Drawable leftDrawable = null;
        final int type = productObject.getIntValue("type");
        switch (status) {

            // Statuses 0 and 1 both count as awaiting payment and get the same cancel and pay
            // handlers.
            case 0:
            case 1:
                statusStr = "等待付款";
                leftDrawable = getActivity().getResources().getDrawable(R.drawable.order_topay);
                removeorder_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After confirmation the order is removed with position 0. Only a success
                        // report pops this screen, and errors leave it as it is.
                        showMutiDialog("是否取消订单?", new DialogBuilder.ClickCallbak() {
                            @Override
                            public void onConfirm() {
                                MineService.getInstance().removeOrder(BabyUserManager.getUserID(mContext), jsonObject.getString("objectId"), 0, new DelOrderBooleanListener() {
                                    @Override
                                    public void onSucess(int position, boolean isSucess) {
                                        if (isSucess) {
                                            popBackStack();
                                        }
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                });

                            }

                            @Override
                            public void onCancle() {

                            }
                        }, true);
                    }
                });

                order_signup.setText("现在支付");
                order_signup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pay again with the order's own figures. The objectId goes in the sixth
                        // slot and the merchant and product id slots are empty, which is the
                        // reverse of the new-order call in OrderFragment.
                        addToBackStack(OrderPayFragment.actionInstance(jsonObject.getString("productName"), productObject.getDouble("currentPrice"), jsonObject.getIntValue("quantity"), jsonObject.getString("mobile"), jsonObject.getDouble("payAmount"), jsonObject.getString("objectId"),jsonObject.getString("nickname"),"","",type));
                    }
                });

                break;
            // A paid order shows the contact and ticket rows and hides the bottom bar and the
            // cancel control.
            case 2:
                mobile_view.setVisibility(View.VISIBLE);
                order_done_number_view.setVisibility(View.VISIBLE);
                bottom_view.setVisibility(View.GONE);
                removeorder_view.setVisibility(View.GONE);

                // Type 3 shows "报名成功" (signup succeeded) with a waiting-for-code text. Every other
                // type shows "交易成功" (deal done) with the order's ticketCode.
                if (type != 3){
                    statusStr = "交易成功";
                    order_done_number.setText(jsonObject.getString("ticketCode"));
                } else {
                    statusStr = "报名成功";
                    order_done_number.setText("等待商家发码");
                }

                // This overrides the branch above for free items that are not type 3. A
                // currentPrice of exactly 0.0 shows the waiting text instead of a ticketCode.
                if(type != 3 && productObject.getDouble("currentPrice")==0.0d){

                    statusStr = "交易成功";
                    order_done_number.setText("等待商家发码");
                }
                leftDrawable = getActivity().getResources().getDrawable(R.drawable.order_done);
                break;
            // Every other status counts as closed. Reorder opens OrderFragment in its
            // field-by-field form, using the product and merchant objectIds and the type.
            default:
                statusStr = "交易关闭";
                order_signup.setText("重新下单");
                removeorder_view.setVisibility(View.GONE);

                order_signup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToBackStack(OrderFragment.actionInstance(jsonObject.getString("productName"), productObject.getDouble("currentPrice"), productObject.getString("objectId"),merchantObject.getString("objectId"),type));
                    }
                });
                leftDrawable = getActivity().getResources().getDrawable(R.drawable.order_close);
                break;


        }

        // Each branch of the switch assigns leftDrawable. Bounds must be set because
        // setCompoundDrawables draws the drawable at its own bounds, and without them the icon
        // would have no size.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        order_state.setText(statusStr);
        order_state.setCompoundDrawables(leftDrawable, null, null, null);
    }

    /**
     * A reply can arrive after the fragment has left its activity. Skipping it then avoids
     * fildDate calling getActivity() for resources when there is no activity.
     */
    @Override
    public void onJsonObject(int skip, JSONObject jsonObject) {

        if (getActivity() == null) {
            return;
        }
        fildDate(jsonObject);
    }

    /**
     * Errors are ignored, so the views keep whatever they showed before.
     */
    @Override
    public void onObjError() {

    }

    /**
     * A two-method callback shape for a confirm or cancel choice.
     */
    public interface ClickCallbak{
        void onConfirm();
        void onCancle();
    }
}
