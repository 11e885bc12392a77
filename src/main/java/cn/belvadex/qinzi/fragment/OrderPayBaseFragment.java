package cn.belvadex.qinzi.fragment;

import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * 所有订单支付基于此类
 * <p>
 * Sends the pay request of an order and keeps its outcome in two flags: isSendPay once the server
 * has accepted a pay request (the order now waits for payment), isCancelPay when the payment step
 * then ended unpaid. A subclass reads them when the user comes back to it.
 */
public abstract class OrderPayBaseFragment extends BaseFragment {
    protected String orderId;
    protected boolean isSendPay = false;
    protected boolean isCancelPay = false;

    /**
     * Posts params (payPlatform included) to url; the server answers with the order signed for
     * payPlatform, "weixin" or "alipay". That answer would go to the payment app of the platform,
     * but no WeChat or Alipay SDK is part of this app, so none can take it: the payment ends
     * unpaid, and the user stays at the cashier with an unpaid order.
     */
    protected void sendRequest(String payPlatform, HashMap<String, String> params, String url) {
        isCancelPay = false;
        showProgressDialog(mContext);
        PublicService.getInstance().postJsonObjectRequest(url, params, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                dismissProgressDialog(200);
                isSendPay = true;
                isCancelPay = true;
                ToastUtil.showNormalShortToast("支付失败");
            }

            @Override
            public void onObjError() {
                dismissProgressDialog();
                ToastUtil.showNormalShortToast("支付异常，请重试");
            }
        });
    }
}
