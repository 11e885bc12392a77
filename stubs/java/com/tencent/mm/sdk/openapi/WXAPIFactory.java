// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), a billing service: a payment ends unpaid, as cancelled by the user, unless a test's own call made the next one paid.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.concurrent.atomic.AtomicBoolean;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "wxapi_errcode";
    private static final AtomicBoolean nextPaid = new AtomicBoolean();

    /**
     * For tests only: the next payment, whoever asks for it, answers paid.
     */
    public static void payNext() {
        nextPaid.set(true);
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        final String[] registered = {appId};
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                registered[0] = appId;
                return appId != null;
            }

            /**
             * WeChat answers as it does to the app: by starting the app's own
             * wxapi.WXPayEntryActivity with the answer.
             */
            @Override
            public boolean sendReq(PayReq req) {
                if (req == null || req.appId == null || !req.appId.equals(registered[0]) || req.prepayId == null || req.sign == null) {
                    return false;
                }
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_ERR_CODE, nextPaid.getAndSet(false) ? 0 : -2);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
