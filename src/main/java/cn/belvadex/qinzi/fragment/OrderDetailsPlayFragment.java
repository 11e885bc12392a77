/*
 * Displays the details of one order fetched by its id and offers the actions its status allows.
 * newInstance puts the id in the arguments, onCreate reads it, initData binds the views, and each
 * onResume or refresh posts the detail request. The response is kept in mobj and passed to loaders
 * that fill the title, shop, order, notice, payment and record sections. loadTitle reads
 * orderStatus and calls showButton, which hides every action button and then shows those for that
 * status. Click handlers open other fragments using fields cached from the last response, so they
 * depend on that response having arrived.
 */
package cn.belvadex.qinzi.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.adapter.GoodsInfoAdapter;
import cn.belvadex.qinzi.adapter.OrderInfoAdapter;
import cn.belvadex.qinzi.adapter.PayInfoAdapter;
import cn.belvadex.qinzi.adapter.RecordAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.listener.OnActionViewClickListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.ImageSizeUtils;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lsqboy.autolayout.AutoRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailsPlayFragment extends BaseFragment implements View.OnClickListener, OnActionViewClickListener {

    private final static String ORDERID = "orderId";
    // 按钮
    private TextView mtvQuitorder, mtvRefund, mtvBuyagain1, mtvBuyagain2,
            mtvEvaluation, mtvToPay, mtvIdCode;
    private TextView mtvOrderTitle, mtvOrderMoney;

    private AlertDialog.Builder builder;
    private AlertDialog mDialog;
    private ListView mlvShopInfo, mlvOrderInfo, mlvBuyNote, mlvApplyInfo,
            mlvRecordInfo;
    private TextView mtvOrderCount;

    private String orderId;
    private String orderNo;
    private String serviceId = "";
    /**
     * Replaced by the server value in loadTitle before showButton reads it.
     */
    private int orderStatus = 3;
    private String canBeRefund;
    private String paidAmount;
    /**
     * Currency prefix used for the unit price, total and paid amount rows.
     */
    private String MONEYSTR = "¥ ";
    private SimpleDraweeView mivOrderTitle;
    private String serviceName;
    private String payPlatForm;
    /**
     * Row labels for loadShopInfo, matched by index to the values it adds; index 1 is the address
     * row.
     */
    private String[] mShopInfo = {"商户名称", "商户地址", "商户电话", "营业时间"};
    private String[] mOrderInfo = {"订单编号", "下单手机", "下单日期", "订单有效期"};
    /**
     * Five labels matching, in order, the five values built by loadPayInfo.
     */
    private String[] mPayInfo = {"金额", "数量", "合计", "优惠", "实际支付"};
    private String location;
    private String serviceIconUrl;
    private AutoRelativeLayout mrlOrderPay;
    /**
     * Last detail response; turnToEvaluation adds keys to it before handing it to the comment
     * screen.
     */
    private JSONObject mobj;

    public static OrderDetailsPlayFragment newInstance(String orderId) {
        OrderDetailsPlayFragment fragment = new OrderDetailsPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ORDERID, orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderId = getArguments().getString(ORDERID);
        }
    }
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orderdetails, container, false);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        setMyTitle(view, "订单详情");
        setTitleColor(view, R.color.black_text);
        // 订单详情
        view.findViewById(R.id.rl_order_title).setOnClickListener(this);
        mivOrderTitle = (SimpleDraweeView) view.findViewById(R.id.iv_order_title);
        mtvOrderTitle = (TextView) view.findViewById(R.id.tv_order_title);
        mtvOrderMoney = (TextView) view.findViewById(R.id.tv_order_money);
        mtvOrderCount = (TextView) view.findViewById(R.id.tv_order_count);
        mtvIdCode = (TextView) view.findViewById(R.id.tv_id_code);
        mtvIdCode.setOnClickListener(this);
        // 详情列表
        mlvShopInfo = (ListView) view.findViewById(R.id.lv_shopinfo);
        mlvOrderInfo = (ListView) view.findViewById(R.id.lv_orderinfo);
        mlvBuyNote = (ListView) view.findViewById(R.id.lv_buy_note);
        mlvApplyInfo = (ListView) view.findViewById(R.id.lv_apply_info);
        mlvRecordInfo = (ListView) view.findViewById(R.id.lv_record_info);
        mrlOrderPay = (AutoRelativeLayout) view.findViewById(R.id.rl_order_pay);
        // 按钮实例化
        initButton(view);
    }

    /**
     * Builds the URL from orderId and posts with no body. On success, loadTitle runs first and
     * caches serviceId, orderNo, canBeRefund and the status used by the buttons. An object error
     * closes the page, while a network error only shows a toast and leaves the previous content in
     * place.
     */
    private void sendRequest() {
        String url = StringUtils.makeUrl(ConfigUrls.ORDER_DETAIL_PLAY, orderId);
        PublicService.getInstance().postJsonObjectRequest(url, null,
                new JsonObjectListener() {
                    
                    @Override
                    public void onJsonObject(JSONObject obj) {
                        mobj = obj;
                        loadTitle(obj);
                        loadShopInfo(obj);
                        loadOrderInfo(obj);
                        loadNotice(obj);
                        loadPayInfo(obj);
                        loadRecord(obj);
                    }

                    @Override
                    public void onObjError() {
                        popBackStack();
                    }

                    @Override
                    public void onNetError() {
                        ToastUtil.showNormalLongToast("网络加载失败");
                    }
                });
    }

    
    /**
     * Any exception here, such as a missing record array, is swallowed, so the record list keeps
     * whatever adapter it had before.
     */
    private void loadRecord(JSONObject obj) {
        try {
            JSONArray recordList = obj.getJSONArray("expensesRecord");
            mlvRecordInfo.setAdapter(new RecordAdapter(mContext, recordList, "0", obj.getString("codeType")));
        } catch (Exception e) {
        }
    }

    /**
     * Values are added in the order of mPayInfo. The discount row carries a minus sign but no
     * currency prefix, while paidAmount is cached for submitPay.
     */
    private void loadPayInfo(JSONObject obj) {
        List<String> list = new ArrayList<>();
        list.add(MONEYSTR + StringUtils.getMoneyDouble(obj.getDoubleValue("singlePrice")));
        list.add(obj.getString("orderCounts") + "份");
        list.add(MONEYSTR
                + StringUtils.getMoneyDouble(obj.getDoubleValue("totalPrice")));
        list.add("-" + StringUtils.getMoneyDouble(obj.getDoubleValue("discounted")));
        paidAmount = StringUtils.getMoneyDouble(obj.getDoubleValue("paidAmount"));
        list.add(MONEYSTR + paidAmount);
        mlvApplyInfo.setAdapter(new PayInfoAdapter(mContext, list, mPayInfo));
    }

    /**
     * Values are added in the order of mShopInfo, and location is cached for the map action in
     * onClick. An empty location appends a space to label 1 of the field array, so the change
     * stays for later loads on the same instance. The fragment is set as the adapter's action
     * listener.
     */
    private void loadShopInfo(JSONObject obj) {
        List<String> list = new ArrayList<>();
        list.add(obj.getString("bcName"));
        list.add(obj.getString("address"));
        list.add(obj.getString("bcPhone"));
        list.add(obj.getString("openTime"));
        location = obj.getString("location");
        if (StringUtils.isEmpty(location)) {
            mShopInfo[1] = "商户地址 ";
        }
        OrderInfoAdapter adapter = new OrderInfoAdapter(mContext, list, mShopInfo);
        adapter.setOnActionViewClickListener(this);
        mlvShopInfo.setAdapter(adapter);
    }

    /**
     * 购买须知
     */
    private void loadNotice(JSONObject obj) {
        JSONArray array = null;
        String purchaseNotes = obj.getString("purchaseNotes");
        if (purchaseNotes != null && !purchaseNotes.equals("")) {
            array = JSONArray.parseArray(purchaseNotes);
        }
        if (array == null) {
            array = new JSONArray();
        }
        mlvBuyNote.setAdapter(new GoodsInfoAdapter(mContext, array));
    }

    /**
     * Four values matched by index to the mOrderInfo labels.
     */
    private void loadOrderInfo(JSONObject obj) {
        List<String> list = new ArrayList<>();
        list.add(obj.getString("orderNo"));
        list.add(obj.getString("orderPhone"));
        list.add(obj.getString("orderTime"));
        list.add(obj.getString("expDate"));
        mlvOrderInfo.setAdapter(new OrderInfoAdapter(mContext, list, mOrderInfo));
    }

    /**
     * The price line joins the formatted unit price and count, e.g. singlePrice 25 with
     * orderCounts "2" gives "¥ " plus the formatted 25 plus " × 2". An unUseCount of "0" shows the
     * consumed label; any other value is shown with the unused-units suffix. showButton runs after
     * canBeRefund and orderStatus are set because it reads both.
     */
    private void loadTitle(JSONObject obj) {
        serviceId = obj.getString("serviceId");
        orderNo = obj.getString("orderNo");
        canBeRefund = obj.getString("canBeRefund");
        serviceName = obj.getString("serviceName");
        payPlatForm = obj.getString("payPlatForm");
        mtvOrderTitle.setText(serviceName);
        mtvOrderMoney.setText("¥ " + StringUtils.getMoneyDouble(obj.getDoubleValue("singlePrice"))
                    + " × " + obj.getString("orderCounts"));
        String unUseCount = obj.getString("unUseCount");
        mtvOrderCount.setText("0".equals(unUseCount) ? "已消费"
                : (unUseCount + "份未使用"));
        orderStatus = obj.getInteger("orderStatus");
        showButton();
        // The icon URL is run through ImageSizeUtils for a 150 by 150 size and cached for the
        // refund and cashier screens.
        serviceIconUrl = ImageSizeUtils.getImageUrl(obj.getString("serviceIconUrl"), 150, 150);
        mivOrderTitle.setImageURI(Uri.parse(serviceIconUrl));
    }

    /**
     * Starts from the reset state, then shows buttons by status: 0 or 3 cancel and pay, 2, 9 and
     * 10 refund, buy-again and consumption code, 4, 5 and 12 buy-again only, 11 buy-again and
     * evaluation. Any other status, including 6 and 7, hides the pay row.
     */
    private void showButton() {
        setInitStatus();
        if (orderStatus == 0 || orderStatus == 3) {
            setOrderStatu1();
            setMyTitle("订单待付款");
            mtvOrderCount.setVisibility(View.GONE);
        } else if (orderStatus == 2 || orderStatus == 9) {
            setOrderStatu2();
            setMyTitle("订单已付款");
        } else if (orderStatus == 10) {
            setOrderStatu3();
            setMyTitle("订单服务中");
        } else if (orderStatus == 4) {
            setOrderStatu4();
            setMyTitle("订单已取消");
        } else if (orderStatus == 5) {
            setOrderStatu4();
            mtvOrderCount.setVisibility(View.GONE);
            setMyTitle("订单已超时");
        } else if (orderStatus == 11) {
            setOrderStatu5();
            setMyTitle("订单已完成");
        } else if (orderStatus == 12) {
            setOrderStatu4();
            setMyTitle("订单已评价");
        } else {
            if (orderStatus == 6) {
                setMyTitle("订单已退款");
                mtvOrderCount.setVisibility(View.GONE);
            }
            if (orderStatus == 7) {
                setMyTitle("订单退款中");
                mtvOrderCount.setText("退款中");
            }
            mrlOrderPay.setVisibility(View.GONE);
        }
        // This runs for every status and overrides earlier choices, so the refund button appears
        // only when canBeRefund is "0", even for statuses whose setter showed it.
        if("0".equals(canBeRefund)) {
            mtvRefund.setVisibility(View.VISIBLE);
        } else {
            mtvRefund.setVisibility(View.GONE);
        }
    }

    /**
     * Resetting first keeps buttons from a previous status from staying visible when a refresh
     * brings a new one.
     */
    private void setInitStatus() {
        mtvQuitorder.setVisibility(View.GONE);
        mtvBuyagain2.setVisibility(View.GONE);
        mtvEvaluation.setVisibility(View.GONE);
        mtvBuyagain1.setVisibility(View.GONE);
        mtvRefund.setVisibility(View.GONE);
        mtvToPay.setVisibility(View.GONE);
        mtvIdCode.setVisibility(View.GONE);
        mtvOrderCount.setVisibility(View.VISIBLE);
        mrlOrderPay.setVisibility(View.VISIBLE);
    }

    /**
     * mtvIdCode is bound and given its listener in initData, not here.
     */
    private void initButton(View view) {
        mtvQuitorder = (TextView) view.findViewById(R.id.tv_quitorder);
        mtvRefund = (TextView) view.findViewById(R.id.tv_refund);
        mtvBuyagain1 = (TextView) view.findViewById(R.id.tv_buyagain1);
        mtvEvaluation = (TextView) view.findViewById(R.id.tv_evaluation);
        mtvToPay = (TextView) view.findViewById(R.id.tv_toapply);
        mtvBuyagain2 = (TextView) view.findViewById(R.id.tv_buyagain2);

        mtvQuitorder.setOnClickListener(this);
        mtvBuyagain2.setOnClickListener(this);
        mtvEvaluation.setOnClickListener(this);
        mtvBuyagain1.setOnClickListener(this);
        mtvRefund.setOnClickListener(this);
        mtvToPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_order_title:
            // 列表跳商品详情
            addToBackStack(GoodsDetailsPlayFragment.newInstance(serviceId, ""));
            break;
        case R.id.tv_id_code:
            // 消费码
            addToBackStack(BarCodeFragment.newInstance(2, orderId));
            break;
        case R.id.tv_quitorder:
            // 取消订单
            dialog();
            break;
        case R.id.tv_refund:
            // 申请退款
            addToBackStack(RefundFragment.newInstance(orderId, "0", serviceName, serviceIconUrl));
            break;
        case R.id.tv_buyagain1:
            // 再次购买
            addToBackStack(OrderWritePlayFragment.newInstance(serviceId));
            break;
        case R.id.tv_evaluation:
            // 评价
            turnToEvaluation();
            break;
        case R.id.tv_toapply:
            // 去支付
            submitPay();
            break;
        case R.id.tv_buyagain2:
            // 再次购买
            addToBackStack(OrderWritePlayFragment.newInstance(serviceId));
            break;
        // location is read as a JSON array with longitude at index 0 and latitude at index 1;
        // openMapApp takes latitude before longitude. A parse failure, missing location or null
        // mobj is caught and the click does nothing.
        case R.id.btn_class_address:
            try {
                JSONArray array = JSONArray.parseArray(location);
                String lon = array.getString(0);
                String lat = array.getString(1);
                openMapApp(mobj.getString("gaodeAddress"), lat, lon);
                break;
            } catch (Exception e){
                break;
            }
        }
    }

    /**
     * Adds the keys OrderCommentFragment reads: price from paidAmount, fromName from bcName, and
     * orderServiceType "0" so the comment uses serviceId. mobj is changed in place, and the next
     * detail response replaces it.
     */
    private void turnToEvaluation() {
        mobj.put("price", mobj.getString("paidAmount"));
        mobj.put("fromName", mobj.getString("bcName"));
        mobj.put("orderServiceType", "0");
        mobj.put("orderId", orderId);
        String s = mobj.toString();
        addToBackStack(OrderCommentFragment.getInstance(s));
    }

    // 去支付申请页面
    private void submitPay() {
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceId", serviceId);
        params.put("orderId", orderId);
        params.put("orderType", "0");
        params.put("orderNo", orderNo);
        addToBackStack(CashierFragment.newInstance(serviceIconUrl,
                paidAmount, serviceName, 3, orderId)
                .putPayMap(params));

    }

    /**
     * 取消订单确认对话框
     */
    @SuppressWarnings("deprecation")
    protected void dialog() {
        builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确认取消此订单？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelOrder();
            }
        });
        builder.setNegativeButton(
                "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Only a success value of "1" closes the page; any other value or an object error leaves it
     * open with a toast.
     */
    private void cancelOrder() {
        String url = StringUtils.makeUrl(ConfigUrls.CANCEL_ORDER, orderId, "0");

        PublicService.getInstance().postJsonObjectRequest(url, null,
                new JsonObjectListener() {

                    @Override
                    public void onJsonObject(JSONObject obj) {
                        if ("1".equals(obj.getString("success"))) {
                            popBackStack();
                        } else {
                            ToastUtil.showNormalShortToast("取消失败");
                        }
                    }

                    @Override
                    public void onObjError() {
                        ToastUtil.showNormalShortToast("网络异常");
                    }
                });
    }

    /**
     * 对话框创建过后拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (builder != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                mDialog.dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shows the same three buttons as setOrderStatu3.
     */
    private void setOrderStatu2() {
        mtvRefund.setVisibility(View.VISIBLE);
        mtvBuyagain2.setVisibility(View.VISIBLE);
        mtvIdCode.setVisibility(View.VISIBLE);
    }

    private void setOrderStatu1() {
        mtvQuitorder.setVisibility(View.VISIBLE);
        mtvToPay.setVisibility(View.VISIBLE);
    }

    private void setOrderStatu3() {
        mtvRefund.setVisibility(View.VISIBLE);
        mtvBuyagain2.setVisibility(View.VISIBLE);
        mtvIdCode.setVisibility(View.VISIBLE);
    }

    private void setOrderStatu4() {
        mtvBuyagain2.setVisibility(View.VISIBLE);
    }

    private void setOrderStatu5() {
        mtvBuyagain1.setVisibility(View.VISIBLE);
        mtvEvaluation.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the whole page from the server, the same as onResume.
     */
    @Override
    public void refresh() {
        sendRequest();
    }

    /**
     * Fetching on each resume reloads the status after returning from the refund, comment or
     * cashier screens opened here.
     */
    @Override
    public void onResume() {
        super.onResume();
        sendRequest();
        MobclickAgent.onPageStart("游乐订单详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("游乐订单详情");
    }

}
