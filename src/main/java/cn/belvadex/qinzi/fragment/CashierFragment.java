/*
 * Lets the user pick WeChat Pay or Alipay for an existing order and then submit it. newInstance
 * packs the icon, price, name, type and order id into arguments, and onCreate reads them back.
 * putPayMap adds the request map and stores it in the same arguments, so the map survives
 * recreation. Taps change payStatus, and submitPay passes it and the map to sendRequest with a URL
 * chosen by type. When a sent payment is seen on resume, or the user goes back, the back stack is
 * unwound; for types 0 and 1 the order details page is pushed in its place.
 */
package cn.belvadex.qinzi.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.utils.ToastUtil;
import cn.belvadex.qinzi.utils.WaitUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 选择支付方式
 */
public class CashierFragment extends OrderPayBaseFragment implements View.OnClickListener {

    private SimpleDraweeView mivOrderTitle;
    private String serviceIconUrl;
    private TextView mtvOrderTitle;
    private String serviceName;
    private ImageButton mbtnWeixin;
    private ImageButton mbtnAli;
    /**
     * Request parameters for the payment call; submitPay writes payPlatform into this map, so
     * putPayMap must have supplied one before the pay button is tapped.
     */
    private HashMap<String, String> params;
    private TextView mtvOrderMoney;
    private String currentPrice;
    private DecimalFormat df;
    /**
     * Chooses the endpoint in submitPay (0, 1, 3 or 4); for 0 and 1 it also chooses which details
     * page replaces this screen.
     */
    private int type;
    private String orderNo;
    //标记当前的付款方式
    private String WXPAY_FLAG = "weixin";
    private String ALIPAY_FLAG = "alipay";
    /**
     * WeChat is the default when the user taps neither option; the value is sent as payPlatform.
     */
    private String payStatus = WXPAY_FLAG;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cashier, container, false);
    }

    public static CashierFragment newInstance(String serviceIconUrl, String currentPrice, String serviceName, int type, String orderId) {
        CashierFragment fragment = new CashierFragment();
        Bundle args = new Bundle();
        args.putString("serviceIconUrl", serviceIconUrl);
        args.putString("currentPrice", currentPrice);
        args.putString("serviceName", serviceName);
        args.putInt("type", type);
        args.putString("orderId", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was not built through newInstance, and then every
        // field keeps its default.
        if (getArguments() != null) {
            serviceIconUrl = getArguments().getString("serviceIconUrl");
            currentPrice = getArguments().getString("currentPrice");
            serviceName = getArguments().getString("serviceName");
            orderId = getArguments().getString("orderId");
            type = getArguments().getInt("type");
            // The key exists only if putPayMap ran while arguments were set.
            if (getArguments().containsKey("params")) {
                params = (HashMap<String, String>) getArguments().getSerializable("params");
            }
        }
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        setTitle(view, "收银台");
        setTitleColor(view, R.color.black_text);

        initOrderTitle(view);
        mbtnWeixin = (ImageButton) view.findViewById(R.id.btn_weixin);
        mbtnAli = (ImageButton) view.findViewById(R.id.btn_ali);
        setOnClick(view);
    }

    private void initOrderTitle(View view) {
        mivOrderTitle = (SimpleDraweeView) view.findViewById(R.id.iv_order_title);
        mtvOrderTitle = (TextView) view.findViewById(R.id.tv_order_title);
        mtvOrderMoney = (TextView) view.findViewById(R.id.tv_order_money);
        mivOrderTitle.setImageURI(Uri.parse(serviceIconUrl));
        mtvOrderTitle.setText(serviceName);
        mtvOrderMoney.setText("¥ " + currentPrice);
    }

    /**
     * Returns this so the call can be chained after newInstance; if arguments are not yet set,
     * only the field holds the map.
     */
    public CashierFragment putPayMap(HashMap<String, String> params) {
        this.params = params;
        if (getArguments() != null) {
            getArguments().putSerializable("params", params);
        }
        return this;
    }

    private void setOnClick(View view) {
        mbtnAli.setOnClickListener(this);
        mbtnWeixin.setOnClickListener(this);
        view.findViewById(R.id.tv_pay).setOnClickListener(this);
        view.findViewById(R.id.actionbar_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                keyBack();
                break;
            case R.id.btn_weixin:
                checkWX();
                break;
            case R.id.btn_ali:
                checkALi();
                break;
            case R.id.tv_pay:
                //发送消息到服务器 并尝试支付
                submitPay();
                break;
        }
    }

    private void submitPay() {
        // The platform is written before the WeChat check, so the map carries it even when nothing
        // is sent.
        params.put("payPlatform", payStatus);
        if (WXPAY_FLAG.equals(payStatus) && !isPkgInstalled("com.tencent.mm")) {
            ToastUtil.showNormalShortToast("未检测到微信");
        } else if (WaitUtil.getInstance().waitTime("order_pay", 1300)) {//防止暴力点击 重复提交订单
            // 0 and 1 use the ORDER_PAY URLs, and 3 and 4 use the ORDERLIST ones; any other type,
            // such as 2, sends nothing.
            if (type == 0) {
                sendRequest(payStatus, params, ConfigUrls.ORDER_PAY_PLAY);
            } else if (type == 1) {
                sendRequest(payStatus, params, ConfigUrls.ORDER_PAY_EDU);
            } else if (type == 3) {
                sendRequest(payStatus, params, ConfigUrls.ORDERLIST_PAY_PLAY);
            } else if (type == 4) {
                sendRequest(payStatus, params, ConfigUrls.ORDERLIST_PAY_EDU);
            }
        }
    }


    /**
     * 选择了微信支付
     */
    private void checkWX() {
        // Both images are set so that exactly one option shows as checked.
        mbtnWeixin.setImageResource(R.mipmap.checked);
        mbtnAli.setImageResource(R.mipmap.unchecked);
        payStatus = WXPAY_FLAG;
    }


    /**
     * 选择了支付宝
     */
    private void checkALi() {
        mbtnWeixin.setImageResource(R.mipmap.unchecked);
        mbtnAli.setImageResource(R.mipmap.checked);
        payStatus = ALIPAY_FLAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a sent payment that was not cancelled, this screen is popped; for type 0, one more
        // entry is popped and OrderDetailsPlayFragment for orderId is pushed.
        if (isSendPay && !isCancelPay) {//判断有无付款
            popBackStack();
            if (type == 0) {
                popBackStack();
                addToBackStack(OrderDetailsPlayFragment.newInstance(orderId));
            } else if (type == 1) {
                popBackStack();
                addToBackStack(OrderDetailsEduFragment.newInstance(orderId));
            }

        }
        // The page start here pairs with onPageEnd in onPause under the same label.
        MobclickAgent.onPageStart("游乐类创建订单"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("游乐类创建订单");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean success = true;
        // Back is handled like the title-bar back button and returns true; other keys go to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyBack();
        } else {
            success = super.onKeyDown(keyCode, event);
        }
        return success;
    }


    /**
     * Unlike onResume, this ignores isCancelPay: once a payment was sent, types 0 and 1 still
     * switch to the details page, while types 3 and 4 only pop this screen.
     */
    private void keyBack() {
        popBackStack();

        if (isSendPay) {//判断有无付款
            if (type == 0) {
                popBackStack();
                addToBackStack(OrderDetailsPlayFragment.newInstance(orderId));
            } else if (type == 1) {
                popBackStack();
                addToBackStack(OrderDetailsEduFragment.newInstance(orderId));
            }
        }
    }
}
