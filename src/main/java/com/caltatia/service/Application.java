package com.caltatia.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.caltatia.avos.avobject.AvosUser;
import com.caltatia.business.BusinessFactory;
import com.caltatia.data.StatusCode;
import com.caltatia.utility.LogManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Application extends android.app.Application {

	/**
	 * Built once at class load, under external storage at keegoo/mmshq/ImageCache.
	 */
	public static final String DEFAULT_CACHE_FOLDER = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "keegoo"
			+ File.separator
			+ "mmshq"
			+ File.separator + "ImageCache";

	private String userName;
	private String WX_APP_ID = "";
	// check new status count.
	private int statusCount = 0;

	public String getWX_APP_ID() {
		return WX_APP_ID;
	}

	public void setWX_APP_ID(String wX_APP_ID) {
		WX_APP_ID = wX_APP_ID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Set in onCreate and null before it runs.
	 */
	public static Application app;

	/**
	 * The AVOS user LoginBusiness logged in, null while none is.
	 */
	public AvosUser currentUser;

	// define return is main process or not.
	public boolean isMainProcess() {
		// Application.onCreate runs in every process of the app. Only the process named after the
		// package counts as main.
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am
				.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	// It's for Tencent XG push.
	private void initXG() {
		// The push notification callback is registered only in the main process.
		if (isMainProcess()) {
			XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
				
				@Override
				public void handleNotify(XGNotifaction xGNotifaction) {
					LogManager.i("处理信鸽通知：" + xGNotifaction);
					xGNotifaction.doNotify();
				}
			});
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any init so getInstance() works during SDK setup.
		app = this;

		// ShareSDK it's for share.
		if (isMainProcess()){
			// SDK setup runs only once, in the main process. Connect and read timeouts are 20000
			// ms each.
			ShareSDK.initSDK(this); 
			ShareSDK.setConnTimeout(20000);
			ShareSDK.setReadTimeout(20000);

			// umeng analysis
			MobclickAgent.setDebugMode(false);
			MobclickAgent.openActivityDurationTrack(false);
        	MobclickAgent.updateOnlineConfig(this);
        }
		
		// It's tengxun Push.
		initXG();
		
		/*
		 *  universal image loader init
		 */
		initImageLoader();

		/*
		 *  collect crash information
		 */
		CrashHandler.create(this);

		// the background service the business layer reports to (MessageHandlerList)
		if (!KeegooBabyService.isServiceRunning(this)) {
			startService(new Intent(this, KeegooBabyService.class));
		}
	}

	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.denyCacheImageMultipleSizesInMemory()
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiskCache(new File(DEFAULT_CACHE_FOLDER)))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	public static Application getInstance() {
		return app;
	}

	/**
	 * The business objects of the older screens (log-in, register, user storage...) by their type
	 * code.
	 */
	public static BusinessFactory getBusinessFactory() {
		return BusinessFactory.getInstance();
	}

	public int getCurrStatusCount() {
		return statusCount;
	}

	/**
	 * Told of changes made on one screen that others show (tag 4097: an experience was posted or
	 * deleted).
	 */
	public interface OnGlobalRefreshListener {
		void onGlobalRefresh(int tag, Object object);
	}

	private final List<OnGlobalRefreshListener> refreshListeners = new ArrayList<OnGlobalRefreshListener>();
	private final List<OnGlobalRefreshListener> expiredListeners = new ArrayList<OnGlobalRefreshListener>();

	// set after a login or logout: the lists (onRefearch) and the user page (userRefearch) reload
	private boolean onRefearch;
	private boolean userRefearch;

	public void addListener(OnGlobalRefreshListener listener) {
		if (!refreshListeners.contains(listener)) {
			refreshListeners.add(listener);
		}
	}

	/**
	 * The listener hears no more refreshes: it is dropped once the refresh under way, if any, has
	 * reached every listener.
	 */
	public void addExpireListener(OnGlobalRefreshListener listener) {
		expiredListeners.add(listener);
	}

	public void notifyRefreshView(int tag, Object object) {
		for (OnGlobalRefreshListener listener : new ArrayList<OnGlobalRefreshListener>(refreshListeners)) {
			if (!expiredListeners.contains(listener)) {
				listener.onGlobalRefresh(tag, object);
			}
		}
		refreshListeners.removeAll(expiredListeners);
		expiredListeners.clear();
	}

	/**
	 * Tells the user whether the experience was posted.
	 */
	public void notifyPostExp(final StatusCode code) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Application.this, code == StatusCode.SUCCESS ? "发布成功" : "发布失败",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	public boolean isOnRefearch() {
		return onRefearch;
	}

	public void setOnRefearch(boolean onRefearch) {
		this.onRefearch = onRefearch;
	}

	public boolean isUserRefearch() {
		return userRefearch;
	}

	public void setUserRefearch(boolean userRefearch) {
		this.userRefearch = userRefearch;
	}

}
