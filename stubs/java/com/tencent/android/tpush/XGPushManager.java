// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushManager): keeps the callbacks the app registers.
package com.tencent.android.tpush;

public class XGPushManager {

    private static XGPushNotifactionCallback notifactionCallback;

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }
}
