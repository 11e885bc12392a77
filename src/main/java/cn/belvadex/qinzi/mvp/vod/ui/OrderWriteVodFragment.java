/*
 * Builds the order-writing screen for an on-demand course and hands loading and payment to
 * OrderWriteVodPresenter. The service and SKU ids come from the arguments set by newInstance.
 * initData binds the views and wires clicks before asking the presenter for order info, so the
 * presenter's callbacks (setInitMoney, setOrderTitle, setOrderInfoAdapter, setPrivilege,
 * setPayMoney, setPriEnable) always find bound views. Clicks go through onClick: paying goes to
 * the presenter, and the presenter answers through requestPay, which pushes the cashier page. The
 * coupon page receives this fragment, and refresh passes a chosen card and discount back to the
 * presenter.
 */
package cn.belvadex.qinzi.mvp.vod.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.OrderInfoAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.fragment.BaseFragment;
import cn.belvadex.qinzi.fragment.CashierFragment;
import cn.belvadex.qinzi.fragment.DisclaimerStatementFragment;
import cn.belvadex.qinzi.fragment.MyCouponFragment;
import cn.belvadex.qinzi.mvp.vod.contract.OrderWriteVodContract;
import cn.belvadex.qinzi.mvp.vod.presenter.OrderWriteVodPresenter;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lsqboy.autolayout.AutoRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class OrderWriteVodFragment extends BaseFragment implements OrderWriteVodContract.View, View.OnClickListener {

    private SimpleDraweeView mivOrderTitle;
    private TextView mtvOrderMoney, mtvOrderTitle, mtvMoney, mtvPrivilege, disclaimerStatement,
            mtvPayMoney;//实付款

    private ImageButton mbtPrivilege, mbtnDeclaraction;
    private AutoRelativeLayout mrlPrivilege;

    private ListView mlvOrderInf;


    /**
     * serviceId and skuId stay empty strings when the fragment is created without arguments.
     */
    private String serviceId = "", skuId = "", offPrice = "0.00";

    private String WXPAY_FLAG = "weixin";
    private String ALIPAY_FLAG = "alipay";

    /**
     * Only ever holds the weixin flag in this class, and is passed as the pay way to submitPay.
     */
    private String payStatus = WXPAY_FLAG; //pay way

    /**
     * Starts true, so paying is allowed until the user unticks the disclaimer; checkDecla flips
     * it.
     */
    private boolean mDeclaraction = true; //disclaimer statement

    /**
     * Prefix prepended to the amount by both setInitMoney and setPayMoney.
     */
    private String PAYMONEY = "实付款：¥ ";
    /**
     * getBuyMoney splits on this same "¥ " text, so changing the prefix breaks the parsing there.
     */
    private String MONEY = "¥ ";

    /**
     * Row labels handed to OrderInfoAdapter together with the presenter's data.
     */
    private String[] mOrderStr = {"授课老师", "授课方式", "有效期至"};

    private final static String SERVICE_ID = "serviceId";
    private final static String SKU_ID = "skuId";

    /**
     * Created at field initialisation with this fragment as its view, before any lifecycle
     * callback runs.
     */
    private OrderWriteVodPresenter mVodPresenter = new OrderWriteVodPresenter(OrderWriteVodFragment.this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            serviceId = getArguments().getString(SERVICE_ID);
            skuId = getArguments().getString(SKU_ID);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_write_order_vod, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        showProgressDialog(mContext);
        setTitle(view, R.string.write_order);
        setTitleColor(view, R.color.black_text);
        // Views must be bound before setOnClick, which attaches listeners to the fields set here.
        initOrderInfo(view);
        initPayInfo(view);
        setOnClick(view);

        // Issued last so that presenter callbacks can touch every bound view.
        mVodPresenter.getOrderInfo(serviceId, skuId);
    }

    /**
     * display no privilege
     */
    @Override
    public void showNoPrivilege() {
        mtvPrivilege.setText("暂无可用优惠券");
        // With no coupon to choose, the arrow button is hidden.
        mbtPrivilege.setVisibility(View.GONE);
    }

    /**
     * display privilege information
     */
    @Override
    public void setPrivilege(String offPrice) {
        mtvPrivilege.setText(offPrice);
    }

    /**
     * set pay money
     */
    @Override
    public void setPayMoney(String payMoney) {
        //set money
        mtvPayMoney.setText(PAYMONEY + payMoney);
    }


    public static OrderWriteVodFragment newInstance(String serviceId, String skuId) {
        OrderWriteVodFragment fragment = new OrderWriteVodFragment();
        Bundle args = new Bundle();
        args.putString(SERVICE_ID, serviceId);
        args.putString(SKU_ID, skuId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * init order info
     */
    private void initOrderInfo(View view) {
        mivOrderTitle = (SimpleDraweeView) view.findViewById(R.id.iv_order_title);
        mtvOrderTitle = (TextView) view.findViewById(R.id.tv_order_title);
        mtvOrderMoney = (TextView) view.findViewById(R.id.tv_order_money);

        //listview order information
        mlvOrderInf = (ListView) view.findViewById(R.id.lv_orderinfo);
    }

    /**
     * initi payment information
     */
    private void initPayInfo(View view) {
        mtvMoney = (TextView) view.findViewById(R.id.tv_money);


        mtvPrivilege = (TextView) view.findViewById(R.id.tv_privilege);
        mrlPrivilege = (AutoRelativeLayout) view.findViewById(R.id.rl_privilege);
        mbtPrivilege = (ImageButton) view.findViewById(R.id.btn_privilege);

        mbtnDeclaraction = (ImageButton) view.findViewById(R.id.btn_declaraction);
        disclaimerStatement = (TextView) view.findViewById(R.id.tv_disclaimerStatement);
        mtvPayMoney = (TextView) view.findViewById(R.id.tv_pay_money);
    }

    /**
     * set listener
     */
    private void setOnClick(View view) {
        mrlPrivilege.setOnClickListener(this);
        mbtnDeclaraction.setOnClickListener(this);
        disclaimerStatement.setOnClickListener(this);
        view.findViewById(R.id.tv_pay).setOnClickListener(this);

        // The coupon row starts disabled and only opens once the presenter calls
        // setPriEnable(true).
        mrlPrivilege.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pay://pay
                // An unticked disclaimer blocks payment with a toast, and submitPay is not called.
                if (!mDeclaraction) {
                    ToastUtil.showNormalShortToast("请阅读免责声明");
                    break;
                }
                mVodPresenter.submitPay(serviceId, skuId, payStatus);
                break;
            case R.id.rl_privilege:// privilege
                MyCouponFragment myCouponFragment = new MyCouponFragment();
                // Passes the parsed buy amount, the SKU id, this fragment for callbacks and the
                // presenter's voucher status to the coupon page.
                myCouponFragment.newInstance(1, 1, Double.valueOf(getBuyMoney()), skuId, 1, this, mVodPresenter.getVoucherstatus());
                addToBackStack(myCouponFragment);
                break;
            case R.id.btn_declaraction:// disclaimer declaraction
                checkDecla();
                break;
            case R.id.tv_disclaimerStatement:// disclaimer statement
                addToBackStack(DisclaimerStatementFragment.newInstance(ConfigUrls.RETURN_URL));
                break;
            default:
                break;
        }
    }

    @Override
    public String getBuyMoney() {
        // Reads the amount back from the money label: "¥ 99.00" split on "¥ " gives ["", "99.00"],
        // so index 1 is "99.00"; it relies on setInitMoney having written the label.
        return mtvMoney.getText().toString().split("¥ ")[1];
    }

    @Override
    public void setPriEnable(boolean b) {
        mrlPrivilege.setEnabled(b);
    }

    /**
     * set order information
     */
    @Override
    public void setOrderInfoAdapter(List data) {
        mlvOrderInf.setAdapter(new OrderInfoAdapter(mContext, data, mOrderStr));
    }

    @Override
    public void setOrderAvatar(Uri uri) {
        mivOrderTitle.setImageURI(uri);
    }

    @Override
    public void setOrder(Uri uri) {
    }

    /**
     * set init money
     */
    @Override
    public void setInitMoney(String serviceSkuAmount) {
        // One amount initialises all three labels; a later setPayMoney replaces only the pay
        // label.
        mtvOrderMoney.setText(MONEY + serviceSkuAmount);
        mtvMoney.setText(MONEY + serviceSkuAmount);
        mtvPayMoney.setText(PAYMONEY + serviceSkuAmount);
    }

    @Override
    public void showDialog() {
        showProgressDialog(mContext);
    }

    @Override
    public void dismissDialog() {
        dismissProgressDialog();
    }

    @Override
    public void startFragment(Fragment fragment) {
        addToBackStack(fragment);
    }

    @Override
    public void finishSelf() {
        popBackStack();
    }

    @Override
    public void requestPay(String serviceIconUrl, String currentPrice, String serviceName, String orderId, HashMap<String, String> mBuyPayMentInf) {
        //start pay page
        addToBackStack(CashierFragment.newInstance(
                serviceIconUrl,
                currentPrice,
                serviceName,
                1,
                orderId
        ).putPayMap(mBuyPayMentInf));
    }

    @Override
    public void setOrderTitle(String title) {
        mtvOrderTitle.setText(title);
    }

    /**
     * disclimer declaraction
     */
    private void checkDecla() {
        // The icon is switched to mirror the new state, so it always matches what the pay check
        // reads.
        mDeclaraction = !mDeclaraction;
        if (mDeclaraction) {
            mbtnDeclaraction.setImageResource(R.mipmap.read);
        } else {
            mbtnDeclaraction.setImageResource(R.mipmap.unread);
        }
    }

    //refresh privilege order
    public void refresh(String cardId, String offPrice) {
        // Hands the chosen card and its discount to the presenter, which recalculates the order.
        mVodPresenter.refreshPri(cardId, offPrice);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause under the same page name.
        MobclickAgent.onPageStart("才艺类创建订单");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("才艺类创建订单");
    }

}
