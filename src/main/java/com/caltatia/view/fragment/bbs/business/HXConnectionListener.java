/*
 * Reacts to chat connection changes for an activity. When the connection drops, it shows a long
 * toast on the activity's UI thread; a successful connection shows nothing.
 */
package com.caltatia.view.fragment.bbs.business;

import android.app.Activity;

import com.caltatia.utility.LogManager;
import com.caltatia.utility.ToastUtil;
import com.easemob.EMConnectionListener;
import com.easemob.util.NetUtils;

public class HXConnectionListener implements EMConnectionListener {

	private Activity mContext;

	public HXConnectionListener(Activity context) {
		mContext = context;
	}

	@Override
	public void onConnected() {
		// 登陆环信连接成功执行的方法
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {

			}

		});
	}

	@Override
	public void onDisconnected(final int error) {
		// 环信连接断开执行的方法
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Codes -1023 and -1014 get their own toasts. Any other code logs whether the
				// device has network and then shows the same network-failure toast in both cases.
				if (error == -1023) {
					// 显示帐号已经被移除
					ToastUtil.showNormalLongToast(mContext, "账号已被删除");

				} else if (error == -1014) {
					// 显示帐号在其他设备登陆

					ToastUtil.showNormalLongToast(mContext, "账号在其他设备上登陆");

				} else {
					if (NetUtils.hasNetwork(mContext)) {
						LogManager.i("网络正常");

					} else {
						LogManager.i("网络连接失败，请检查网络");
					}
					ToastUtil.showNormalLongToast(mContext, "网络连接失败，请检查网络");
				}

			}
		});
	}
}
