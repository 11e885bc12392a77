// Stand-in for the WeChat SDK's answer (com.tencent.mm.sdk.modelbase.BaseResp).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    /**
     * 0 done, -1 failed, -2 cancelled by the user.
     */
    public int errCode;
}
