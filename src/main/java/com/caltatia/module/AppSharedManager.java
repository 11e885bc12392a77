/*
 * Lazily created singleton that holds share-image entries loaded from the cloud. getAppShared
 * fills the list on a background thread. The two lookups read that list and return a fixed default
 * image URL until loading has finished, or when no entry of their type exists.
 */
package com.caltatia.module;

import android.os.AsyncTask;

import com.avos.avoscloud.AVException;
import com.caltatia.avos.service.AppSharedService;
import com.caltatia.data.AppShared;

import java.util.ArrayList;

public class AppSharedManager {
	private static AppSharedManager mInstance;
	ArrayList<AppShared> appShareds = new ArrayList<AppShared>();

	private AppSharedManager() {
	}

	public static AppSharedManager getInstance() {
		if (mInstance == null) {
			synchronized (AppSharedManager.class) {
				if (mInstance == null) {
					mInstance = new AppSharedManager();
				}
			}
		}
		return mInstance;
	}

	public String getSinaImgUrl() {
		if (appShareds.size() > 0) {
			for (AppShared appShared : appShareds) {
				// The first entry with type "2" supplies the Sina image.
				if (appShared.getType().equals("2")) {
					return appShared.getImgUrl();
				}
			}
			return "http://static.example/share/sina_default.png";
		} else {
			return "http://static.example/share/sina_default.png";
		}
	}

	public String getQQImgUrl() {
		if (appShareds.size() > 0) {
			for (AppShared appShared : appShareds) {
				// The first entry with type "1" supplies the QQ image.
				if (appShared.getType().equals("1")) {
					return appShared.getImgUrl();
				}
			}
			return "http://static.example/share/qq_default.png";
		} else {
			return "http://static.example/share/qq_default.png";
		}
	}

	public void getAppShared() {
		AsyncTask<Object, Object, Void> loadTask = new AsyncTask<Object, Object, Void>() {
			@Override
			protected Void doInBackground(Object... params) {
				try {
					// Entries are appended without clearing, and lookups return the first match.
					appShareds.addAll(AppSharedService.getAppSharedList());
				} catch (AVException e1) {
					e1.printStackTrace();

				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}

		};
		loadTask.execute();
	}

}
