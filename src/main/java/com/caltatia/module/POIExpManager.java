/*
 * Fetches POI experience lists and single POI records from the backend on AsyncTask threads and
 * reports them to listener callbacks. Errors are logged and replaced by an empty list or a null
 * POI; the list callback always carries SUCCESS. A shared instance is created lazily by
 * getInstance.
 */
package com.caltatia.module;

import android.os.AsyncTask;

import com.caltatia.avos.service.POIService;
import com.caltatia.avos.service.SecondPOIService;
import com.caltatia.data.IndexPOI;
import com.caltatia.data.POIExpList;
import com.caltatia.data.Poi;
import com.caltatia.data.StatusCode;
import com.caltatia.module.listener.POIExpListListener;
import com.caltatia.module.listener.POIListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 孕婴店经验相关
 * 
 * 
 */
public class POIExpManager {

	private static POIExpManager mInstance;

	private POIExpManager() {

	}

	/**
	 * 单例调用
	 * 
	 * @return
	 */
	public static POIExpManager getInstance() {
		// Check, lock and check again, so only one instance is ever created.
		if (mInstance == null) {
			synchronized (POIExpManager.class) {
				if (mInstance == null) {
					mInstance = new POIExpManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 获取一级分类之下的孕婴店的经验列表
	 * 
	 * @param listener
	 */
	public void getPOIExpList(final POIExpListListener listener) {
		AsyncTask<Object, Object, List<POIExpList>> task = new AsyncTask<Object, Object, List<POIExpList>>() {

			@Override
			protected List<POIExpList> doInBackground(Object... params) {

				// Stays empty when the service call throws, and the listener still gets SUCCESS
				// with it.
				List<POIExpList> data = new ArrayList<POIExpList>();
				try {
					data = SecondPOIService.getPOIExpList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(List<POIExpList> data) {
				super.onPostExecute(data);
				listener.onPOIExpsChanged(StatusCode.SUCCESS, data);
			}

		};

		task.execute();
	}

	/**
	 * 查询首页孕婴店的位置信息
	 * 
	 * @param indexPoi
	 */
	public void getPOIAsIndexPoi(final IndexPOI indexPoi, final POIListener listener) {
		AsyncTask<Object, Object, Poi> task = new AsyncTask<Object, Object, Poi>() {

			@Override
			protected Poi doInBackground(Object... params) {
				// Null reaches onPoiInfo when indexPoi is null or the lookup throws, so the
				// listener has to handle a null POI.
				Poi data = null;
				try {
					String poiId = indexPoi.getPoiId();
					data = POIService.getPOI(poiId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(Poi data) {
				super.onPostExecute(data);
				listener.onPoiInfo(data);
			}

		};

		task.execute();
	}

}
