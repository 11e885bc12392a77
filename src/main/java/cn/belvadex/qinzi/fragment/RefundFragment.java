/*
 * Shows a refund form for one order and sends the refund request. The order id, type, name and
 * icon URL come in through the arguments built by newInstance and are read in onCreate. initData
 * binds the views, installs the count watcher and then requests refund limits, whose reply fills
 * the maximum count, unit price and maximum money. From then on, the count field drives the money
 * field through the watcher, and the add and subtract buttons only rewrite the count field. Submit
 * sends the description, money text and count, and closes the page when the server reports
 * success.
 */
package cn.belvadex.qinzi.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.math.BigDecimal;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.ResourceReader;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

/**
 * 退款申请
 *
 */
public class RefundFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ORDERID = "orderId";
    private static final String ORDERTYPE = "orderType";
    private static final String SERVICENAME = "serviceName";
    private static final String SERVICEICONURL = "serviceIconUrl";

    private ImageButton mbtnOrderAdd;//增加数量
    private ImageButton mbtnOrderSub;//减少数量
    private EditText metOrderCount;//购买数量
    private EditText metRefundInstructions;//退款说明
    private TextView mtvMaxMoney;//最多可退款金额

    private TextView metRefundMoney;//退款金额

    private SimpleDraweeView mivOrderTitle;
    private TextView mtvOrderTitle;//标题
    private TextView mtvOrderMoney;//单份金额
    private TextView mtvRefundCount;//退款份数

    /**
     * These empty defaults remain only when there are no arguments; otherwise onCreate replaces
     * them with whatever the Bundle holds for each key.
     */
    private String orderId = "";//订单ID
    private String orderType = "";//订单类型
    private String serviceName = "";//服务名称
    private String serviceIconUrl = "";//服务图片URL地址
    private String info = "";//退款说明

    /**
     * Re-read from the count field by getBuyCount before each add or subtract, so the starting
     * value of 1 is overwritten on first use.
     */
    private int mBuyCount = 1;//输入的购买数量
    /**
     * Stays 0 until the refund-info reply arrives, so before then the count watcher clamps any
     * positive entry down to 0.
     */
    private int mMaxCount = 0;//最大数量
    /**
     * Server-provided cap; it is only displayed and written into the money field, never compared
     * against.
     */
    private double mMaxRefundMoney;//最多可退款金额
    /**
     * Unit price from the refund-info reply; the count watcher multiplies it by the count to get
     * the refund money.
     */
    private double oneMoney;

    private boolean mCountFlag;


    /**
     * Packs the four strings into the fragment arguments rather than fields, so they are available
     * again in onCreate when the framework recreates the fragment.
     */
    public static RefundFragment newInstance(String orderId, String orderType, String serviceName, String serviceIconUrl) {
        RefundFragment fragment = new RefundFragment();
        Bundle args = new Bundle();
        args.putString(ORDERID, orderId);
        args.putString(ORDERTYPE, orderType);
        args.putString(SERVICENAME, serviceName);
        args.putString(SERVICEICONURL, serviceIconUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderId = getArguments().getString(ORDERID);
            orderType = getArguments().getString(ORDERTYPE);
            serviceName = getArguments().getString(SERVICENAME);
            serviceIconUrl = getArguments().getString(SERVICEICONURL);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refund, container, false);
    }

    @Override
    protected void initData(View v, Bundle savedInstanceState) {
        // The count watcher is registered before getRefundInfo, so the count written from the
        // reply passes through it.
        setTitleBar(v);
        mivOrderTitle = (SimpleDraweeView) v.findViewById(R.id.iv_order_title);
        mtvOrderTitle = (TextView) v.findViewById(R.id.tv_order_title);//标题
        mtvOrderMoney = (TextView) v.findViewById(R.id.tv_order_money);//单价
        mtvRefundCount = (TextView) v.findViewById(R.id.tv_refund_count);//最多可退还多少份
        metOrderCount = (EditText) v.findViewById(R.id.et_order_count);
        mtvMaxMoney = (TextView) v.findViewById(R.id.tv_max_money);
        metRefundMoney = (TextView) v.findViewById(R.id.tv_refund_money);
        metRefundInstructions = (EditText) v.findViewById(R.id.et_refund_instructions);

        //加减数量
        mbtnOrderAdd = (ImageButton) v.findViewById(R.id.btn_order_add);
        mbtnOrderSub = (ImageButton) v.findViewById(R.id.btn_order_sub);

        mbtnOrderAdd.setOnClickListener(this);
        mbtnOrderSub.setOnClickListener(this);

        v.findViewById(R.id.tv_submit).setOnClickListener(this);

        setCountOnListener();

        getRefundInfo();
        loadService();
    }

    /**
     * Fills the header from the arguments only; it does not wait for the refund-info request.
     */
    private void loadService() {
        mtvOrderTitle.setText(serviceName);
        mivOrderTitle.setImageURI(Uri.parse(serviceIconUrl));
    }

    /**
     * 获得退款信息最大退款数字和最多退款金额
     */
    private void getRefundInfo() {
        // Refund-info endpoint parameterised with this order's id and type.
        String url = StringUtils.makeUrl(ConfigUrls.ORDER_REFUNDINFO, orderId, orderType);
        PublicService.getInstance().postJsonObjectRequest(url, null, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                mMaxCount = obj.getInteger("maxRefundCodeCount");
                mtvRefundCount.setText("(最多" + mMaxCount + "份)");
                // setText fires the count watcher immediately, while oneMoney still holds its
                // previous value (0 on the first load); the money it computes is replaced on the
                // money line below.
                metOrderCount.setText("" + mMaxCount);
                oneMoney = obj.getDouble("singlePrice");
                // Uses Java's default double formatting, so a price of 25 shows as "¥ 25.0".
                mtvOrderMoney.setText("¥ " + oneMoney);
                mMaxRefundMoney = obj.getDouble("maxRefundMoneySum");
                mtvMaxMoney.setText("(最多" + mMaxRefundMoney + ")");
                // Overwrites the watcher's result, so the initial refund money is the server
                // maximum rather than count times unit price.
                metRefundMoney.setText("" + mMaxRefundMoney);

                String refundType = obj.getString("refundType");
                if ("0".equals(refundType)) {//退款类型为0时不可修改退款份数
                    metOrderCount.setTextColor(0xffacb3bb);
                    metOrderCount.setEnabled(false);
                    mbtnOrderAdd.setEnabled(false);
                    mbtnOrderSub.setEnabled(false);
                }

            }

            @Override
            public void onObjError() {
                // Without the limits the form cannot work, so a failed request closes the page.
                popBackStack();
            }
        });
    }

    /**
     * 退款金额的变化的监听
     * 退款金额输入时只能是一份金额的整数倍
     */
    @SuppressWarnings("unused")
    private void setMoneyListener() {
        metRefundMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = metRefundMoney.getText().toString().trim();
                if (str == null || "".equals(str)) {
                    mCountFlag = true;
                    metOrderCount.setTextColor(0xffddba76);
                    metOrderCount.setEnabled(true);
                    mbtnOrderAdd.setEnabled(true);
                    mbtnOrderSub.setEnabled(true);
                } else {
                    double money = Double.parseDouble(str);
                    if (money % oneMoney != 0) {
                        mCountFlag = false;
                        metOrderCount.setTextColor(0xffacb3bb);
                        metOrderCount.setEnabled(false);
                        mbtnOrderAdd.setEnabled(false);
                        mbtnOrderSub.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * 退款份数监听
     */
    private void setCountOnListener() {
        metOrderCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText calls made by the buttons, by the
                // refund-info reply and by this watcher itself.
                String str = metOrderCount.getText().toString();
                try {
                    if (str == null || "".equals(str)) {
                        // Clearing the field shows zero money but leaves the text colour as it
                        // was.
                        metRefundMoney.setText("0");
                    } else if ("0".equals(str)) {
                        metRefundMoney.setText("0");
                        metOrderCount.setTextColor(ResourceReader.readColor(mContext, R.color.gray_text));
                    } else {
                        metOrderCount.setTextColor(ResourceReader.readColor(mContext,
                                R.color.golden_text));
                        int count = Integer.parseInt(str);
                        // Writing the clamped value re-enters this watcher; on the second pass
                        // count equals mMaxCount, so no further setText occurs. Example: with a
                        // maximum of 3, typing 5 turns the field into 3 and the money into
                        // oneMoney × 3.
                        if (count > mMaxCount) {
                            count = mMaxCount;
                            metOrderCount.setText("" + count);
                        }
                        // BigDecimal.valueOf uses the double's shortest decimal form, so 19.9 × 3
                        // gives 59.7 instead of the binary-floating-point 59.699999…;
                        // toPlainString keeps the result free of exponent notation.
                        BigDecimal d = BigDecimal.valueOf(oneMoney).multiply(BigDecimal.valueOf(count));
                        metRefundMoney.setText(d.toPlainString());
                    }
                } catch (Exception e) {
                    // parseInt fails on text that is not an integer or is outside int range, and
                    // the watcher reports that here instead of crashing.
                    ToastUtil.showNormalShortToast("输入有错误");
                }
            }
        });
    }

    private void setTitleBar(View v) {
        setTitle(v, R.string.refund);
        setTitleColor(v, R.color.black_text);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_order_add:
                    // Parses the current field text into mBuyCount; an empty field throws
                    // NumberFormatException, which the catch below turns into a toast.
                    getBuyCount();
                    // Bounded by both the server maximum and 999. Example: with a maximum of 5 and
                    // a field showing 5, the count stays 5.
                    if (mBuyCount < mMaxCount && mBuyCount < 999) {
                        mBuyCount++;
                    }
                    // The text is written even when the count did not change, and the watcher then
                    // recomputes the money.
                    metOrderCount.setText("" + mBuyCount);
                    break;
                case R.id.btn_order_sub:
                    getBuyCount();
                    // Lowest value is 0, which the watcher shows in grey with zero money.
                    if (mBuyCount > 0) {
                        mBuyCount--;
                    }
                    metOrderCount.setText("" + mBuyCount);
                    break;
                case R.id.tv_submit:
                    submit();
                    break;
            }
        } catch (NumberFormatException e) {
            ToastUtil.showNormalShortToast("输入有错误");
        }
    }

    /**
     * 提交数据
     */
    private void submit() {
        // checkData must run first because it fills info, which is read on the next line.
        if (checkData() == true) {
            // getBuyCount can throw NumberFormatException on an empty count field; it propagates
            // out of submit to the catch in onClick, so no request is sent.
            String url = StringUtils.makeUrl(ConfigUrls.ORDER_APPLYREFUND, orderId, orderType, info,
                    getRefundMoney(), getBuyCount());

            PublicService.getInstance().postJsonObjectRequest(url, null, new JsonObjectListener() {
                @Override
                public void onJsonObject(JSONObject obj) {
                    String success = obj.getString("success");
                    // Only the string "1" counts as success; any other value leaves the form open
                    // for another attempt.
                    if ("1".equals(success)) {
                        ToastUtil.showNormalShortToast("提交成功");
                        popBackStack();
                    } else {
                        ToastUtil.showNormalShortToast("申请失败");
                    }
                }

                @Override
                public void onObjError() {

                }
            });

        }
    }

    /**
     * 数据检测
     */
    private boolean checkData() {
        // An empty description is replaced with a default refund text, so the request never
        // carries an empty value.
        info = metRefundInstructions.getText().toString();
        if (info == null || info.equals("")) {
            info = "退款";
        }

        return true;
    }

    /**
     * 获取当前的退款金额
     */
    private String getRefundMoney() {
        // Sent exactly as displayed, either the server maximum from the refund-info reply or the
        // last value the count watcher computed.
        return metRefundMoney.getText().toString().trim();
    }

    /**
     * 获取购买数量
     */
    private String getBuyCount() {
        // Also updates mBuyCount as a side effect, which the add and subtract handlers depend on.
        String count = metOrderCount.getText().toString().trim();
        mBuyCount = Integer.parseInt(count);
        return count;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page label must match the one in onPause so that the analytics start and end events
        // pair up.
        MobclickAgent.onPageStart("退赔申请");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("退赔申请");
    }

}
