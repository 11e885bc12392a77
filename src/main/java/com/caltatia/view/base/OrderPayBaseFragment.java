/*
 * Runs order payment for web-page fragments. toPay records the callback page and the order group,
 * posts the order fields to the pay-create service, and hands the reply to the Alipay path or the
 * WeChat path depending on the platform name. The Alipay path runs PayTask on a worker thread and
 * sends its raw result to mHandler. The WeChat path sends a PayReq and learns the outcome from a
 * broadcast caught by WXReceiver, which is registered in onCreate and removed in onDestroy. Both
 * outcome handlers read orderInfoUrl and orderGroup to decide whether to open the order page, so
 * toPay must run before either result arrives.
 */
package com.caltatia.view.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.service.PublicService;
import com.caltatia.service.Application;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.webfragment.BaseWebFragment;
import com.caltatia.view.webfragment.JumpPageWebFragment;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 所有订单支付基于此类
 *
 */
public abstract class OrderPayBaseFragment extends BaseWebFragment {
    /**
     * Message codes for mHandler; payZFB's worker posts SDK_PAY_FLAG with the raw Alipay result
     * string as msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int PAY_STATE_FLAG = 3;
    private static final String SUCCESS = "10000";
    private static final String FALSE = "10001";
    private static final String CENCLE = "10002";
    protected IWXAPI msgApi;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw SDK string, and only its status code is read from
                    // it.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The dialog is shown for every outcome and closed 500 ms later by the delayed
                    // task, which then decides the navigation.
                    showProgressDialog(mContext);

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // Cart orders (group 0) open the order page whatever the outcome,
                            // while course orders open it only on status "9000"; for example, a
                            // course order with status "8000" just closes the dialog and stays
                            // put.
                            if (orderGroup == 0) {
                                if (!TextUtils.isEmpty(orderInfoUrl)) {
                                    // Clearing the back stack first makes the order page replace
                                    // the payment screens instead of sitting on top of them.
                                    OrderPayBaseFragment.this.popBackAllStack();//无论支付成功与否，跳到订单详情
                                    addToBackStack(BaseWebFragment.getInstance(new JumpPageWebFragment(), orderInfoUrl));
                                }
                            } else {
                                if (TextUtils.equals(resultStatus, "9000")) {//订单课程支付成功
                                    if (!TextUtils.isEmpty(orderInfoUrl)) {
                                        OrderPayBaseFragment.this.popBackAllStack();//支付成功
                                        addToBackStack(BaseWebFragment.getInstance(new JumpPageWebFragment(), orderInfoUrl));
                                    }
                                }
                            }
                        }
                    }, 500);
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(getActivity(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };
    //微信支付接收广播
    private WXReceiver receiver = null;
    /**
     * Set by toPay; while it is empty, neither result path navigates anywhere.
     */
    protected String orderInfoUrl = "";
    protected int orderGroup = 0;//orderGroup ==1 课程订单支付,==0，商家购物车商品支付

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered with the host activity for the fragment's whole lifetime, and
        // onDestroy unregisters it from the same activity.
        receiver = new WXReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.caltatia.qinzi.wxpay_message");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onCreateActionBar(BaseFragment fragment) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // payWX sends through msgApi, so a WeChat payment must not start before this view callback
        // has run.
        msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
        msgApi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * ==orderGroup ==1 课程订单支付,==0，商家购物车商品支付
     */
    protected void toPay(int group, String orderID, String payPlatForm, String callBackUrl, String orderType, int buyCount, String payPrice, String cardId, String studentName, int studentAge, int studentSex, String parentsName, String phone) {
        // Stored before the request goes out so that the asynchronous result handlers can read
        // them later.
        orderInfoUrl = callBackUrl;
        orderGroup = group;
        HashMap<String, String> keyMap = new HashMap<>();

        keyMap.put("orderType", orderType);
        keyMap.put("payPlatform", payPlatForm);
        keyMap.put("orderId", orderID);
        // Numbers are sent as decimal strings; for example, buyCount 2 becomes "2".
        keyMap.put("buyCount", buyCount + "");
        keyMap.put("payPrice", payPrice);
        // cardId must be non-null, and an empty one leaves the key out of the request.
        if (!cardId.equals("")) {
            keyMap.put("cardId", cardId);
        }
        keyMap.put("studentName", studentName);
        keyMap.put("studentAge", studentAge + "");
        keyMap.put("studentSex", studentSex + "");
        keyMap.put("parentsName", parentsName);
        keyMap.put("phone", phone);
        keyMap.put("callbackUrl", orderInfoUrl);
        PublicService.getInstance().
                doObjectRequest(keyMap, "http://api.example/service/api/pay/create", new JsonObjectListener() {
                    @Override
                    public void onObjError() {
                        dismissProgressDialog();
                        ToastUtil.showNormalShortToast(getActivity(), "支付异常,请重试");
                    }

                    @Override
                    public void onJsonObject(JSONObject obj) {
                        try {
                            // The dialog is closed 200 ms later instead of at once.
                            dismissProgressDialog(200);
                            if (payPlatForm.equals("alipay")) {
                                payZFB(obj);
                            } else {
                                payWX(obj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showNormalShortToast(getActivity(), "支付异常，请重试");
                        }
                    }
                });
    }


    private class WXReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.caltatia.qinzi.wxpay_message")) {
                dismissProgressDialog();
                // A broadcast without the extra defaults to -1 and counts as a failure.
                int code = intent.getIntExtra("errorcode", -1);
                String nameString = "";
                // Codes 0, -1 and -2 map to success, failure and cancel; any other code shows an
                // empty toast text.
                if (code == 0) {
                    nameString = "支付成功";
                } else if (code == -1) {
                    nameString = "支付失败";
                } else if (code == -2) {
                    nameString = "取消支付";
                }
                ToastUtil.showNormalShortToast(Application.getInstance(), nameString);

                // This follows the same rule as the Alipay path, but without clearing the back
                // stack first.
                if (orderGroup == 0) {
                    if (!TextUtils.isEmpty(orderInfoUrl)) {
                        addToBackStack(BaseWebFragment.getInstance(new JumpPageWebFragment(), orderInfoUrl));
                    }
                } else if (code == 0) {//订单课程支付成功
                    if (!TextUtils.isEmpty(orderInfoUrl)) {
                        addToBackStack(BaseWebFragment.getInstance(new JumpPageWebFragment(), orderInfoUrl));
                    }
                }
            }
        }
    }

    protected void payWX(JSONObject jsonObject) {
        // If the reply has no "params" object, the next line throws, and onJsonObject catches it
        // and shows the error toast.
        JSONObject paramsObj = jsonObject.getJSONObject("params");
        String WX_APP_ID = paramsObj.getString("appid");
        // Without an appid, no request is sent.
        if (WX_APP_ID != null) {
            // The appid from the server is saved on the Application, and msgApi is registered
            // again with it before sending.
            Application.getInstance().setWX_APP_ID(WX_APP_ID);
            PayReq req = new PayReq();
            req.appId = WX_APP_ID;
            req.partnerId = paramsObj.getString("partnerid");
            req.prepayId = paramsObj.getString("prepayid");
            req.packageValue = "Sign=WXPay";
            req.nonceStr = paramsObj.getString("noncestr");
            req.timeStamp = paramsObj.getString("timestamp");
            req.sign = paramsObj.getString("sign");
            msgApi.registerApp(WX_APP_ID);
            msgApi.sendReq(req);
        }
    }


    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void payZFB(JSONObject jsonObject) {
        // "params" is the ready-made order string; only the sign is URL-encoded.
        String orderInfo = jsonObject.getString("params");
        String sign = jsonObject.getString("sign");
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the raw sign is used unchanged.
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"&"
                + getSignType();

        // payInfo has the form params&sign="encoded sign"&sign_type="RSA". PayTask.pay blocks
        // until the user finishes, so it runs on its own thread and sends its result back through
        // mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mContext);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // The quotes around RSA are part of the value appended to payInfo.
        return "sign_type=" + "\"" + "RSA" + "\"";
    }

}
