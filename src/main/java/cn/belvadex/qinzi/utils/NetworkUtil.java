package cn.belvadex.qinzi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

    /**
     * 检查网络是否可用: the same test as isNetworkConnected.
     */
    public static boolean checkNetWork(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * True when the ConnectivityManager's active network is connected. No context, no
     * ConnectivityManager or no active network give false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
