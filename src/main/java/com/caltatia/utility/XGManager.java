/*
 * Registers the device for XG push under a user ID and, on very old Android versions, starts the
 * push service directly.
 */
package com.caltatia.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

public class XGManager {

	/** XG推送注册 */
	public static void initXG(Context con,String userID,XGIOperateCallback listener) {
		if (!TextUtils.isEmpty(userID)) {
			XGPushManager.registerPush(con, userID, listener);
			if (getAndroidSDKVersion() <= 10) {
				Intent service = new Intent(con,XGPushService.class);
				con.startService(service);
			}
		}
	}

	public static int getAndroidSDKVersion() {
		int version = 19;
		try {
			// Build.VERSION.SDK is a string; if it is not a number, 19 is assumed, and initXG then
			// does not start the service.
			version = Integer.valueOf(Build.VERSION.SDK).intValue();
		} catch (NumberFormatException e) {
		}
		return version;
	}

}
