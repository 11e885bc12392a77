/*
 * Runs the order confirmation screen for a video-on-demand course. getOrderInfo fills the view
 * with order details and then chains into getPrivilege with the formatted price. The first
 * available voucher is applied automatically by setting offPrice and cardId, and refreshPri
 * replaces both when the user picks another. submitPay assembles the payment parameters, then
 * either posts a zero-payment request or hands the order to the view for payment. The fields that
 * getOrderInfo sets (orderId, orderNo, serviceName, serviceIconUrl) must be filled before
 * submitPay runs.
 */
package cn.belvadex.qinzi.mvp.vod.presenter;

import android.net.Uri;

import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.fragment.OrderDetailsEduFragment;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.mvp.vod.contract.OrderWriteVodContract;
import cn.belvadex.qinzi.mvp.vod.model.OrderWriteVodModel;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.ImageSizeUtils;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderWriteVodPresenter implements OrderWriteVodContract.Presenter{

    private OrderWriteVodContract.View mView;

    private OrderWriteVodContract.Model model;

    private String orderId;

    /**
     * Empty until a voucher is applied, and sent as-is in submitPay.
     */
    private String cardId = "";

    /**
     * Discount amount as a two-decimal string; the default "0.00" means no discount.
     */
    private String offPrice = "0.00";

    /**
     * The pattern "#0.00" keeps at least one integer digit and exactly two decimals, e.g. 5
     * becomes "5.00" and 0.5 becomes "0.50".
     */
    private DecimalFormat df;

    private String orderNo; // 订单号

    private String serviceName; // 课程服务名

    private String serviceIconUrl; // 服务的头像

    /**
     * Stays null until a voucher is found, so the getter may return null; otherwise it holds key
     * "0" mapped to true for the auto-selected first voucher.
     */
    private HashMap<String, Boolean> voucherstatus;

    public OrderWriteVodPresenter(OrderWriteVodContract.View view) {
        mView = view;
        model = new OrderWriteVodModel();
        df = new DecimalFormat("#0.00");
    }

    public String getOrderId() { return orderId; }

    public HashMap<String, Boolean> getVoucherstatus() { return voucherstatus; }

    @Override
    public void getOrderInfo(String serviceId, String sku) {
        mView.showDialog();
        model.getOrderInfo(serviceId, sku, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                JSONArray array = obj.getJSONArray("orderList");
                // Only the first entry of orderList is used, and below only the first entry of its
                // skuInfo.
                JSONObject dataObj = array.getJSONObject(0);
                orderId = dataObj.getString("orderId");
                List<String> list = new ArrayList<>();

                orderNo = dataObj.getString("orderNo");
                // 请求成功,添加数据
                list.add(dataObj.getString("serviceProvider"));
                JSONObject skuObj = dataObj.getJSONArray("skuInfo").getJSONObject(0);
                // The list order is provider, a fixed on-demand label, then expiry time, which the
                // adapter shows as rows.
                list.add("视频点播");
                list.add(skuObj.getString("expiredTime"));
                mView.setOrderInfoAdapter(list);

                serviceName = dataObj.getString("serviceName");
                // 设置
                mView.setOrderTitle(serviceName);
                // getDoubleValue yields 0 for a missing price, which formats to "0.00".
                String servicePrice = df.format(dataObj.getDoubleValue("servicePrice"));
                mView.setInitMoney(servicePrice);

                // 头像内容
                serviceIconUrl = ImageSizeUtils.getImageUrl(dataObj.getString("serviceIconUrl"), 150, 150);
                // The icon URL is first resized to 150×150 by ImageSizeUtils.
                mView.setOrderAvatar(Uri.parse(serviceIconUrl));

                // The dialog is dismissed before the voucher lookup starts, so that lookup runs
                // without a loading dialog.
                mView.dismissDialog();
                // 接着获取优惠卷
                getPrivilege(servicePrice, sku);
            }

            @Override
            public void onObjError() {
                mView.dismissDialog();
                ToastUtil.showNormalShortToast("获取订单信息失败");
            }
        });
    }

    @Override
    public void getPrivilege(String money, String skuId) {
        model.getPrivilege(money, skuId, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                String voucherCount = obj.getString("voucherCount");
                // A null, empty or "0" voucherCount means no vouchers are available.
                if (!StringUtils.isEmpty(voucherCount) && !"0".equals(voucherCount)) {
                    // Auto-applies the first voucher in the list: a value of "10" becomes offPrice
                    // "10.00", and the pay money drops by 10.
                    JSONObject dataObj = obj.getJSONArray("allUsefulVoucheList").getJSONObject(0);
                    // 有优惠劵
                    offPrice = df.format(Double.valueOf(dataObj.getString("value")));
                    cardId = dataObj.getString("objectId");
                    mView.setPrivilege("-" + offPrice);
                    mView.setPayMoney(getCurrentPrice());
                    voucherstatus = new HashMap<>();
                    voucherstatus.put("0", true);
                    mView.setPriEnable(true);
                } else {
                    mView.showNoPrivilege();
                }
            }

            @Override
            public void onObjError() {

            }
        });
    }

    @Override
    public void submitPay(String serviceId, String skuId, String payPI) {
        // 发送数据去订单,进行支付
        // 进行跳转
        HashMap<String, String> params = new HashMap<>();

        params.put("serviceId", serviceId);
        params.put("payPlatform", payPI);

        params.put("orderId", orderId);
        params.put("orderType", "1");
        params.put("orderNo", orderNo);
        params.put("skuId", skuId);
        params.put("buyCount", "1");
        params.put("cardId", cardId);
        params.put("openid", "111");
        // price and originalMoney both take the view's current buy money, discountMoney is
        // offPrice, and payMoney is the clamped difference.
        params.put("price", getBuyMoney());
        params.put("originalMoney", getBuyMoney());
        params.put("discountMoney", offPrice);
        params.put("payMoney", getCurrentPrice());
        // 如果都不需要支付的话，调用不需要付款的去提交订单
        if ("0.00".equals(getCurrentPrice())) {
            sendRequest(ConfigUrls.ZERO_PAY_EDU, params);
        } else {
            mView.requestPay(serviceIconUrl, getCurrentPrice(), serviceName,
                    orderId, params);
        }
    }

    @Override
    public void refreshPri(String cardId, String value) {
        this.cardId = cardId;
        // An empty value clears the discount, yet cardId still takes the passed value.
        if (StringUtils.isEmpty(value)) {
            offPrice = "0.00";
            mView.setPrivilege("未使用优惠券");
        } else {
            offPrice = df.format(Double.valueOf(value));
            mView.setPrivilege("-" + offPrice);
        }
        mView.setPayMoney(getCurrentPrice());
    }

    /**
     * 不需要支付提交
     */
    private void sendRequest(String url, HashMap<String, String> params) {
        PublicService.getInstance().postJsonObjectRequest(url, params, new
                JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                ToastUtil.showNormalShortToast("支付成功");
                mView.finishSelf();
                // 直接跳转到详情界面
                mView.startFragment(OrderDetailsEduFragment.newInstance(orderId));
            }

            @Override
            public void onObjError() {}
        });
    }

    /**
     * 获取实际支付价格
     */
    private String getCurrentPrice() {
        // parseDouble throws when the view's buy money is not numeric, so every caller depends on
        // the view returning a valid number.
        double money = Double.parseDouble(getBuyMoney()) - Double.parseDouble(offPrice);
        if (money <= 0) {
            return "0.00";
        } else {
            // 保留两位小数
            return df.format(money);
        }
    }

    private String getBuyMoney() {
        // The buy money is read from the view on each call and never stored, so it always matches
        // what is displayed.
        return mView.getBuyMoney();
    }
}
