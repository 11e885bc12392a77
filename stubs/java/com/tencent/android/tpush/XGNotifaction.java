// Stand-in for Tencent XG push's notification (com.tencent.android.tpush.XGNotifaction).
package com.tencent.android.tpush;

public class XGNotifaction {

    /** Showing a notification is the real service's part; the stand-in shows nothing. */
    public void doNotify() {
    }
}
