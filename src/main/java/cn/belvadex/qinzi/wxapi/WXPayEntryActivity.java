package cn.belvadex.qinzi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.belvadex.qinzi.BabyApplication;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调: WeChat brings the answer of a payment here; it goes on to the pay pages as the
 * broadcast ACTION with its errCode in "errorcode" (0 paid, -1 failed, -2 cancelled).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String ACTION = "cn.caltatia.qinzi.wxpay_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, BabyApplication.getInstance().getWX_APP_ID()).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        sendBroadcast(new Intent(ACTION).putExtra("errorcode", resp.errCode));
    }
}
