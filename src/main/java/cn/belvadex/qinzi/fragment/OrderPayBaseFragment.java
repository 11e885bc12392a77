package cn.belvadex.qinzi.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.belvadex.qinzi.BabyApplication;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.ToastUtil;
import cn.belvadex.qinzi.wxapi.WXPayEntryActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 所有订单支付基于此类
 * <p>
 * Sends the pay request of an order and hands the server's signed answer to the pay platform the
 * user chose: Alipay's PayTask, or WeChat, whose answer comes back through the app's
 * WXPayEntryActivity as a broadcast. Two flags keep the outcome: isSendPay once the server has
 * accepted a pay request (the order now waits for payment), isCancelPay until the platform has
 * answered paid. A subclass reads them when the user comes back to it.
 */
public abstract class OrderPayBaseFragment extends BaseFragment {
    private static final int SDK_PAY_FLAG = 1;
    protected String orderId;
    protected boolean isSendPay = false;
    protected boolean isCancelPay = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // resultStatus 9000 is paid and 6001 cancelled by the user; WeChat's codes stand for them
                String resultStatus = new PayResult((String) msg.obj).getResultStatus();
                onPayResult("9000".equals(resultStatus) ? 0 : "6001".equals(resultStatus) ? -2 : -1);
            }
        }
    };

    //微信支付接收广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPayResult(intent.getIntExtra("errorcode", -1));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().registerReceiver(receiver, new IntentFilter(WXPayEntryActivity.ACTION));
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Posts params (payPlatform included) to url; the server answers with the order signed for
     * payPlatform, "weixin" or "alipay", and that answer goes to the platform's SDK.
     */
    protected void sendRequest(final String payPlatform, HashMap<String, String> params, String url) {
        isCancelPay = false;
        showProgressDialog(mContext);
        PublicService.getInstance().postJsonObjectRequest(url, params, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                dismissProgressDialog(200);
                isSendPay = true;
                isCancelPay = true;
                if ("alipay".equals(payPlatform)) {
                    payZFB(obj);
                } else {
                    payWX(obj);
                }
            }

            @Override
            public void onObjError() {
                dismissProgressDialog();
                ToastUtil.showNormalShortToast("支付异常，请重试");
            }
        });
    }

    private void payWX(JSONObject jsonObject) {
        JSONObject paramsObj = jsonObject.getJSONObject("params");
        String appId = paramsObj.getString("appid");
        BabyApplication.getInstance().setWX_APP_ID(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = paramsObj.getString("partnerid");
        req.prepayId = paramsObj.getString("prepayid");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = paramsObj.getString("noncestr");
        req.timeStamp = paramsObj.getString("timestamp");
        req.sign = paramsObj.getString("sign");
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);
        msgApi.registerApp(appId);
        msgApi.sendReq(req);
    }

    /**
     * Alipay's order string: the server's params, its sign (URL-encoded) and the sign type.
     * PayTask.pay blocks until the platform answers, so it runs on a worker thread.
     */
    private void payZFB(JSONObject jsonObject) {
        String sign = jsonObject.getString("sign");
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String payInfo = jsonObject.getString("params") + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(mContext).pay(payInfo);
                mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }).start();
    }

    /**
     * The platform's answer in WeChat's codes: 0 paid, -1 failed, -2 cancelled. A page the
     * platform showed has closed by now; if the user is already back here (no page was shown, or it
     * closed before the answer came), the subclass reads the flags at once.
     */
    private void onPayResult(int code) {
        isCancelPay = code != 0;
        ToastUtil.showNormalShortToast(code == 0 ? "支付成功" : code == -2 ? "取消支付" : "支付失败");
        if (isResumed()) {
            onResume();
        }
    }
}
