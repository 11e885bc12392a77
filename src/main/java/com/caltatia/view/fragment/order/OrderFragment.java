/*
 * Builds the order-entry screen, where the user picks a quantity, enters a name and phone, accepts
 * the agreement and moves on to payment. Arguments come from one of two factory methods: one
 * stores a whole product JSON object, the other stores title, price, product and merchant ids and
 * a type under separate keys. fitDate and the signup branch of onClick each check which key is
 * present and act on that form. Quantity lives in num, which starts at 1. The plus and minus
 * buttons change it and post a message to handler, which refreshes the count, the total and the
 * minus-button image. onViewCreated has to run before any click, because it finds the views and
 * sets the listeners.
 */
package com.caltatia.view.fragment.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.StringUtils;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.fragment.BaseFragment;
import com.caltatia.view.fragment.WebViewFragment;

/**
 * 个人中心-订单-提交商品订单界面
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys for the field-by-field form of the arguments, written by the five-argument
     * actionInstance and read back in fitDate and in the signup branch of onClick.
     */
    private static final String ORDER_TITLE = "order_title";
    private static final String ORDER_PRICE = "order_price";
    private static final String ORDER_PRODUCTID = "order_productId";
    private static final String ORDER_MERCHANTID = "order_merchantId";

    /**
     * ORDER_BEAN holds the whole product object in the JSON form. The merchant type is written
     * only in the field-by-field form.
     */
    private static final String ORDER_BEAN = "order_bean";
    private static final String ORDER_MERCHANT_TYPE = "order_merchant_type";

    @Override
    public void onCreateActionBar(BaseFragment fragment) {

        setCommonActionBar(R.string.order_title);
    }

    /**
     * Wraps a product JSON object as one serializable argument. fitDate reads its "title" and
     * "currentPrice", and signup forwards the same object to payment through the signup button's
     * tag.
     */
    public static Fragment actionInstance(JSONObject bean) {

        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ORDER_BEAN, bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps each field separately so that signup can compute the total itself from the stored
     * price and the chosen quantity.
     */
    public static Fragment actionInstance(String title, double price, String productId, String merchantID, int type) {

        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_TITLE, title);
        bundle.putDouble(ORDER_PRICE, price);
        bundle.putString(ORDER_PRODUCTID, productId);
        bundle.putString(ORDER_MERCHANTID, merchantID);
        bundle.putInt(ORDER_MERCHANT_TYPE,type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }


    /**
     * onPause switches the window to resize mode, while onResume and onViewCreated set pan mode.
     * The keyboard therefore pans this form while it is showing, and whatever the activity shows
     * next gets resize behaviour back.
     */
    @Override
    public void onPause() {
        super.onPause();
        //界面将进入后台时, 改变界面跟随键盘的弹动
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private ImageButton order_less;
    private ImageButton order_more;
    private EditText order_name;
    private EditText order_phone;
    private ImageButton order_report_mark;
    private TextView order_totalprice;
    private TextView order_num;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取最外层的Activity的布局界面, 改变界面跟随键盘的弹动
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The phone field is prefilled from BabyUserManager.getPhone, but the user can still edit
        // it before submitting.
        order_name = (EditText) view.findViewById(R.id.order_name);
        order_phone = (EditText) view.findViewById(R.id.order_phone);
        order_phone.setText(BabyUserManager.getPhone(getActivity()));

        order_report_mark = (ImageButton) view.findViewById(R.id.order_report_mark);
        order_report_mark.setOnClickListener(this);

        TextView order_report = (TextView) view.findViewById(R.id.order_report);
        order_report.setOnClickListener(this);

        order_totalprice = (TextView) view.findViewById(R.id.order_totalprice);

        order_num = (TextView) view.findViewById(R.id.order_num);
        // num is already 1 here, so the count reads "1" before any click.
        order_num.setText(num + "");

        order_less = (ImageButton) view.findViewById(R.id.order_less);
        order_more = (ImageButton) view.findViewById(R.id.order_more);
        order_less.setOnClickListener(this);

        order_more.setOnClickListener(this);
        // With num at 1, this sets the minus button to its normal image right away.
        checkNum();
        fitDate(view);
    }


    /**
     * Fills the title, unit price and total from whichever argument form is present, and wires the
     * signup button. The total is currentPrice times num passed through StringUtils.getDouble: a
     * price of 12.5 and a count of 1 give getDouble(12.5) followed by "元".
     */
    private void fitDate(View v) {
        v.findViewById(R.id.order_signup).setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle.containsKey(ORDER_BEAN)) {
            JSONObject jsonObject = (JSONObject) bundle.getSerializable(ORDER_BEAN);
            // The object is parked on the signup button so that the signup click can read it back
            // with v.getTag().
            v.findViewById(R.id.order_signup).setTag(jsonObject);
            //添加商品名称
            ((TextView) v.findViewById(R.id.order_title)).setText(jsonObject.getString("title"));
            // Stored in a field so that handler can recompute the total on every quantity change
            // without rereading the arguments.
            currentPrice = jsonObject.getDouble("currentPrice");
            ((TextView) v.findViewById(R.id.order_currentprice)).setText(currentPrice + "元");
            order_totalprice.setText(StringUtils.getDouble(currentPrice * num) + "元");
        } else if (bundle.containsKey(ORDER_TITLE)) {
            ((TextView) v.findViewById(R.id.order_title)).setText(bundle.getString(ORDER_TITLE));
            currentPrice = bundle.getDouble(ORDER_PRICE);
            ((TextView) v.findViewById(R.id.order_currentprice)).setText(currentPrice + "元");
            order_totalprice.setText(StringUtils.getDouble(currentPrice * num) + "元");
        }
    }

    /**
     * Unit price, set once in fitDate and multiplied by num whenever the quantity changes.
     */
    private double currentPrice;


    /**
     * num stays at least 1, because the minus branch refuses to go below 1. mark records whether
     * the agreement is ticked, and signup is blocked while it is false.
     */
    private int num = 1;
    private boolean mark = false;

    /**
     * The count text comes from msg.arg1, which sendMsg sets to num, so the count and the total
     * agree. For example, num 3 at price 20 shows "3" and getDouble(60.0) followed by "元".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            order_num.setText(msg.arg1 + "");
            order_totalprice.setText(StringUtils.getDouble(currentPrice * num) + "元");
            checkNum();

        }
    };


    /**
     * Shows the normal minus image at 1 or below, as a cue that decrementing does nothing, and the
     * pressed image once num is 2 or more.
     */
    private void checkNum() {

        if (num <= 1) {
            order_less.setImageResource(R.drawable.order_less_normal);
        } else {
            order_less.setImageResource(R.drawable.order_less_press);
        }

    }

    /**
     * Copies the current num into arg1 and lets handler do the view updates.
     */
    private void sendMsg() {
        Message msg = handler.obtainMessage();
        msg.arg1 = num;
        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.order_less:
                // At 1 the click is ignored, which keeps num from ever reaching 0.
                if (num == 1) {
                } else {
                    num--;
                    sendMsg();
                }
                break;

            case R.id.order_more:
                // Nothing here caps the quantity.
                num++;
                sendMsg();
                break;

            case R.id.order_report_mark:

                // Each tap flips mark and swaps the icon to match, so the icon always shows the
                // current agreement state.
                if (!mark) {
                    mark = true;
                    order_report_mark.setImageResource(R.drawable.order_report);
                } else {
                    mark = false;
                    order_report_mark.setImageResource(R.drawable.order_report_normal);
                }

                break;

            case R.id.order_report:

                // Pushes a web-view fragment titled "免责声明" (disclaimer) onto the back stack.
                super.addToBackStack(WebViewFragment.actionInstanceByUrl("http://h5.app.example/pub/application/agreement", "免责声明"));
                break;
            case R.id.order_signup:
                

                // The checks run in this order: phone empty, name empty, phone format, agreement.
                // The first failure shows a toast and returns without navigating.
                String phoneNum = order_phone.getText().toString().trim();
                String nameStr = order_name.getText().toString().trim();

                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showNormalShortToast(getActivity(), "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(nameStr)) {
                    ToastUtil.showNormalShortToast(getActivity(), "请输入姓名");
                    return;
                }
                if (!StringUtils.isMobile(phoneNum)) {
                    ToastUtil.showNormalShortToast(getActivity(), "请输入正确的手机号");
                    return;
                }
                if (!mark) {
                    ToastUtil.showNormalShortToast(getActivity(), "请同意相关协议");
                    return;
                }

                Bundle bundle = getArguments();

                // JSON form: passes the tagged object, quantity, phone and name. If the tag is
                // null, the click does nothing.
                if (bundle.containsKey(ORDER_BEAN)) {
                    JSONObject jsonObject = (JSONObject) v.getTag();
                    if (jsonObject != null) {
                        super.addToBackStack(OrderPayFragment.actionInstance(jsonObject, num, phoneNum, nameStr));
                    }
                }else {
                    // Field form: the total is price times num, so price 30 and quantity 2 pass
                    // 60.0. The sixth argument is an empty string here, while the pay-now path in
                    // OrderInfoFragment puts the order's objectId in that slot.
                    super.addToBackStack(OrderPayFragment.actionInstance(bundle.getString(ORDER_TITLE), bundle.getDouble(ORDER_PRICE), num, phoneNum, bundle.getDouble(ORDER_PRICE) * num,"",nameStr,bundle.getString(ORDER_PRODUCTID),bundle.getString(ORDER_MERCHANTID),bundle.getInt(ORDER_MERCHANT_TYPE)));
                }

                break;

        }

    }


}
