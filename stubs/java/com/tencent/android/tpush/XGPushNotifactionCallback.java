// Stand-in for Tencent XG push's notification callback (com.tencent.android.tpush.XGPushNotifactionCallback).
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {

    /** Gets each notification before it is shown; calling doNotify() shows it. */
    void handleNotify(XGNotifaction notifaction);
}
