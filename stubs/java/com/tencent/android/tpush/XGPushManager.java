// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushManager): registration gives this install a device token; keeps the callbacks the app registers.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

    private static final String PREFS = "standin_xg_push";

    private static XGPushNotifactionCallback notifactionCallback;

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }

    /** Registers the device and binds it to account; "*" unbinds it. */
    public static void registerPush(Context context, String account) {
        registerPush(context, account, null);
    }

    /**
     * Registers the device and binds it to account ("*" unbinds it; the binding is kept by the
     * push service, of which there is none here). The device token is made
     * once per install and kept, so registering again gives the same token; it reaches
     * callback.onSuccess(token, 0) on the main thread after the call has returned.
     */
    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).commit();
        }
        if (callback != null) {
            final String registered = token;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(registered, 0);
                }
            });
        }
    }
}
