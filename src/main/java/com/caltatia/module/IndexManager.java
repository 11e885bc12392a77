/*
 * Loads the home screen data: the featured sections, the banner list, paged experience lists and
 * the tag-based list, each in its own AsyncTask, and delivers the results to listener callbacks.
 * Caught errors are logged and leave an empty list; no callback ever reports a failure, and the
 * banner callback always carries SUCCESS. Some methods start follow-up tasks that enrich list
 * items in place and then call the listener again with the same list object. A single shared
 * instance is created lazily by getInstance.
 */
package com.caltatia.module;

import android.os.AsyncTask;

import com.avos.avoscloud.AVException;
import com.caltatia.avos.avobject.AVTag;
import com.caltatia.avos.service.ExpAndTagService;
import com.caltatia.avos.service.IndexBannerService;
import com.caltatia.avos.service.IndexExpService;
import com.caltatia.avos.service.IndexPoiService;
import com.caltatia.avos.service.IndexTagService;
import com.caltatia.avos.service.IndexUserService;
import com.caltatia.avos.service.SecondTagService;
import com.caltatia.data.IndexBanner;
import com.caltatia.data.IndexExp;
import com.caltatia.data.IndexJxList;
import com.caltatia.data.IndexPOI;
import com.caltatia.data.IndexTag;
import com.caltatia.data.IndexUser;
import com.caltatia.data.IndexXQList;
import com.caltatia.data.StatusCode;
import com.caltatia.module.listener.IndexBannerListener;
import com.caltatia.module.listener.IndexExpListListener;
import com.caltatia.module.listener.IndexListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页接口管理类
 * 
 * 
 */
public class IndexManager {

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static IndexManager mInstance;

	private IndexManager() {

	}

	/**
	 * 实例化首页管理类
	 * 
	 * @return
	 */
	public static IndexManager getInstance() {

		// Double check around the lock, so only the earliest callers synchronize and at most one
		// instance is built.
		if (mInstance == null) {
			synchronized (IndexManager.class) {
				if (mInstance == null) {
					mInstance = new IndexManager();
				}
			}
		}

		return mInstance;
	}

	/**
	 * 获取Index精选列表
	 * 
	 * @param listener
	 */
	public void getIndexJxList(final IndexListListener<List<IndexJxList>> listener) {
		AsyncTask<Object, Object, List<IndexJxList>> task = new AsyncTask<Object, Object, List<IndexJxList>>() {

			@Override
			protected List<IndexJxList> doInBackground(Object... params) {

				// Sections are added only after all four fetches succeed; if any of them throws,
				// nothing is added and the listener gets an empty list.
				List<IndexJxList> data = new ArrayList<IndexJxList>();
				try {
					List<IndexTag> tagList = IndexTagService.getIndexTagList();
					List<IndexUser> userList = IndexUserService.getIndexUserList();
					List<IndexPOI> poiList = IndexPoiService.getIndexPOIList();
					// A skip count of 0 takes the first page of experiences for the featured
					// section.
					List<IndexExp> expList = IndexExpService.getIndexExpList(0);
					IndexJxList indexTag = new IndexJxList();
					indexTag.setTags(tagList);
					indexTag.setTitle(IndexJxList.TITLE_TAG);
					// Types 1 to 4 follow the order of the sections in the list: tags, users,
					// POIs, experiences.
					indexTag.setType(1);
					data.add(indexTag);
					IndexJxList indexUser = new IndexJxList();
					indexUser.setUsers(userList);
					indexUser.setTitle(IndexJxList.TITLE_USER);
					indexUser.setType(2);
					data.add(indexUser);
					IndexJxList indexPOI = new IndexJxList();
					indexPOI.setPois(poiList);
					indexPOI.setTitle(IndexJxList.TITLE_POI);
					indexPOI.setType(3);
					data.add(indexPOI);
					IndexJxList indexExp = new IndexJxList();
					indexExp.setExps(expList);
					indexExp.setTitle(IndexJxList.TITLE_EXP);
					indexExp.setType(4);
					data.add(indexExp);

					// Two follow-up tasks enrich the user and experience items in place, and each
					// calls the listener with the same data list when done. Besides the call in
					// onPostExecute, the listener can therefore be called twice more, in an order
					// that is not fixed. Neither task starts if a fetch above threw.
					new SyncIndexUserFollow() {

						@Override
						protected void onPostExecute(List<IndexUser> result) {
							listener.onIndexListChanged(data);
						}

					}.execute(userList);

					new SyncIndexExperienceInfo() {

						@Override
						protected void onPostExecute(List<IndexExp> result) {
							listener.onIndexListChanged(data);
						}

					}.execute(expList);

				} catch (AVException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return data;
			}

			@Override
			protected void onPostExecute(List<IndexJxList> result) {
				super.onPostExecute(result);
				// First delivery of the sections; follow flags and experience details may still be
				// missing at this point.
				listener.onIndexListChanged(result);
			}

		};

		task.execute();
	}

	/**
	 * 获取首页轮播图
	 */
	public void getIndexBannerList(final IndexBannerListener listener) {
		AsyncTask<Object, Object, List<IndexBanner>> task = new AsyncTask<Object, Object, List<IndexBanner>>() {

			@Override
			protected List<IndexBanner> doInBackground(Object... params) {

				// Only AVException is caught; on that error the empty list is reported, still
				// marked SUCCESS.
				List<IndexBanner> data = new ArrayList<IndexBanner>();
				try {
					data = IndexBannerService.getIndexBannerList();
				} catch (AVException e) {
					e.printStackTrace();
				}
				return data;
			}

			@Override
			protected void onPostExecute(List<IndexBanner> result) {
				super.onPostExecute(result);
				listener.onBannerChanged(StatusCode.SUCCESS, result);
			}

		};

		task.execute();
	}

	/**
	 * 获取首页所有的经验列表
	 * 
	 * @param skipCount
	 */
	public void getIndexExpList(final int skipCount, final IndexExpListListener listener) {
		AsyncTask<Object, Object, List<IndexExp>> task = new AsyncTask<Object, Object, List<IndexExp>>() {

			@Override
			protected List<IndexExp> doInBackground(Object... params) {

				// On any exception the empty list is returned, and SyncIndexExperienceInfo below
				// then loops zero times over it.
				List<IndexExp> data = new ArrayList<IndexExp>();
				try {
					data = IndexExpService.getIndexExpList(skipCount);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return data;
			}

			@Override
			protected void onPostExecute(List<IndexExp> result) {
				super.onPostExecute(result);
				// The page is delivered at once with its skipCount; onSyncIndexExpInfo follows
				// with the same items once likes, tags and counts are filled in.
				listener.onIndexExpList(skipCount, result);

				new SyncIndexExperienceInfo() {

					@Override
					protected void onPostExecute(List<IndexExp> result) {
						listener.onSyncIndexExpInfo(result);
					}

				}.execute(result);

			}

		};

		task.execute();
	}

	/**
	 * 获取首页新秦的列表
	 * 
	 * @param listener
	 */
	public void getIndexXQList(final IndexListListener<List<IndexXQList>> listener) {
		AsyncTask<Object, Object, List<IndexXQList>> task = new AsyncTask<Object, Object, List<IndexXQList>>() {

			@Override
			protected List<IndexXQList> doInBackground(Object... params) {
				List<IndexXQList> data = new ArrayList<IndexXQList>();
				try {
					// Tags are fetched first because the experience-and-tag query takes that list
					// as input; an AVException in either step leaves the list empty.
					List<AVTag> tagList = SecondTagService.getIndexXQAVTagList();
					data = ExpAndTagService.getIndexXQExpAndTag(tagList);
				} catch (AVException e) {
					e.printStackTrace();
				}

				return data;
			}

			@Override
			protected void onPostExecute(List<IndexXQList> result) {
				super.onPostExecute(result);
				listener.onIndexListChanged(result);
			}

		};

		task.execute();
	}

}
