// Stand-in for the WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI), a billing service: see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * Hands a payment to WeChat; its answer comes to the app's wxapi.WXPayEntryActivity.
     */
    boolean sendReq(PayReq req);

    /**
     * In the entry activity: passes the answer the intent carries to the handler; false if it
     * carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
