package com.caltatia.http;

import android.content.Context;

import cn.belvadex.qinzi.utils.NetworkUtil;

/**
 * 网络公共方法
 */
public class CommonFunction {

    /**
     * Whether the device has a connected network: the qinzi tree's test.
     */
    public static boolean isConnect(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }
}
