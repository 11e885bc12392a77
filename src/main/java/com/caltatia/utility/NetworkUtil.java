package com.caltatia.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state; checkNetWork is the qinzi tree's.
 */
public class NetworkUtil extends cn.belvadex.qinzi.utils.NetworkUtil {

	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	/**
	 * 0 when there is no connected network, 1 on Wi-Fi, 2 on any other network.
	 */
	public static int isNetworkAvailable(Context context) {
		if (!isNetworkConnected(context)) {
			return NETWORK_NONE;
		}
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}
}
