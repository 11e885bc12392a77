/*
 * Loads the list of pasters of one type from PasterService on an AsyncTask thread and passes it to
 * the listener on the UI thread; a shared instance is created lazily by getInstance.
 */
package com.caltatia.module;

import android.os.AsyncTask;

import com.avos.avoscloud.AVException;
import com.caltatia.avos.service.PasterService;
import com.caltatia.data.Paster;
import com.caltatia.module.listener.PasterListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴图管理类
 * 
 *
 */
public class PasterManager {
	
	private static PasterManager mInstance;
	
	private PasterManager() {
		
	}
	
	/**
	 * 单例调用
	 * @return
	 */
	public static PasterManager getInstance() {
		// The second null check inside the lock keeps two racing callers from building two
		// instances.
		if (mInstance == null) {
			synchronized (PasterManager.class) {
				if (mInstance == null) {
					mInstance = new PasterManager();
				}
			}
		}
		
		return mInstance;
	}
	
	/**
	 * 获取贴图列表
	 * @param type
	 * @param listener
	 */
	public void getPasterList(final String type, final PasterListListener<List<Paster>> listener) {
		AsyncTask<Object, Object, List<Paster>> task = new AsyncTask<Object, Object, List<Paster>>() {

			@Override
			protected List<Paster> doInBackground(Object... params) {
				// Returned unchanged when PasterService throws AVException, so the listener gets
				// an empty list rather than an error; the type string is passed on without checks.
				List<Paster> data = new ArrayList<Paster>();
				
				try {
					data = PasterService.getPasterList(type);
				} catch (AVException e) {
					e.printStackTrace();
				}
				
				
				return data;
			}

			@Override
			protected void onPostExecute(List<Paster> result) {
				super.onPostExecute(result);
				
				listener.onPasterListChanged(result);
			}
			
		};
		
		task.execute();
	}

}
