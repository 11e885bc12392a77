/*
 * Splash screen that waits one second, then opens UserGuideActivity on the first launch of each
 * app version code and MainActivity otherwise. The guide flag is kept in the application
 * preferences under a key that includes the version code, so a new version code shows the guide
 * again.
 */
package com.caltatia.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.belvadex.qinzi.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.caltatia.utility.SharePreferencesUtils;
import com.caltatia.utility.Utility;
import com.caltatia.view.base.BaseActicity;

public class SplashActivity extends BaseActicity {

	public static final String APPLICATION_CONFIG = "application";

	private SharedPreferences preference;

	/**
	 * The key is user_guide followed by the version code; for example, code 12 gives user_guide12.
	 */
	private String USER_GUIDE = "user_guide"
			+ Utility.getAppVersionCode(this);

	private final int SPLASH_DISPLAY_LENGHT = 1000;
	private final Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		preference = getSharedPreferences(APPLICATION_CONFIG,
				Context.MODE_PRIVATE);
		boolean user_guide = preference.getBoolean(USER_GUIDE, false);
		if (!user_guide) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							UserGuideActivity.class);
					startActivity(intent);
					finish();
					// The flag is written only after the guide has started, so a splash closed
					// within the delay shows the guide again next time.
					SharedPreferences.Editor editor = preference.edit();
					editor.putBoolean(USER_GUIDE, true);
					editor.commit();
				}
			}, SPLASH_DISPLAY_LENGHT);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MainActivity.actionInstance(SplashActivity.this);
					finish();
				}
			}, SPLASH_DISPLAY_LENGHT);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending runnables so that a splash closed before the delay ends starts nothing.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** 实在不需要的时候，请依次使用removeAccount或removeAllAccounts 注销平台授权缓存 */
	private void clearLoginInfoDependVersion() {
		// Removes the cached Weibo, QQ, WeChat and QZone authorizations only when both the stored
		// and the current version names are non-empty and the stored one sorts before the current
		// one under String.compareTo.
		String newVersion = Utility.getAppVersionName(this);
		String oldVersion = SharePreferencesUtils.getString(this,
				"version");
		if (!TextUtils.isEmpty(oldVersion) && !TextUtils.isEmpty(newVersion)
				&& oldVersion.compareTo(newVersion) < 0) {
			// 更新版本后清理登录信息
			cn.sharesdk.framework.Platform weibo = ShareSDK.getPlatform(this,
					SinaWeibo.NAME);
			weibo.removeAccount(true);
			weibo = ShareSDK.getPlatform(this, QQ.NAME);
			weibo.removeAccount(true);
			weibo = ShareSDK.getPlatform(this, Wechat.NAME);
			weibo.removeAccount(true);
			weibo = ShareSDK.getPlatform(this, QZone.NAME);
			weibo.removeAccount(true);
		}
	}
}
