// Stand-in for Tencent XG push's operation callback (com.tencent.android.tpush.XGIOperateCallback).
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    /** For a registration, data is the device token. */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
