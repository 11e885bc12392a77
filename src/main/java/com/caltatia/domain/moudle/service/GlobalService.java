/*
 * Static helpers for global feed requests: hot and new post lists, a friend share list, praising
 * and unpraising an experience, reporting, and deleting. Each one fills a HashMap, lets
 * MapParams.addCommonPara add the common parameters, and posts the map with AsyHttp to a fixed URL
 * or a ConfigUrls constant. List results go to a JsonArrayListener with a fixed first argument for
 * each method. Actions report to a GlobalHandleListener with a code for each action and an empty
 * message.
 */
package com.caltatia.domain.moudle.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.caltatia.config.ConfigUrls;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.domain.moudle.listener.GlobalHandleListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.utils.MapParams;
import com.caltatia.http.AsyHttp;
import com.caltatia.utility.LogManager;

import java.util.HashMap;

/**
 * 全球+service
 * 
 */
public class GlobalService implements CaltaTiaListener {
	

	/**
	 * skip and size are stored as boxed Integers. The raw body is logged before it is checked, and
	 * a null or empty body gives no callback. The first onJsonArray argument is fixed at 314 here,
	 * against 315 in getSquareNew and 316 in getGoodFriendList. The listener may be null, because
	 * every call to it is guarded.
	 */
	public static void getSquareHot(int skip, int size,
			final JsonArrayListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("skip", skip);
		params.put("size", size);

		try {
			new AsyHttp(MapParams.getInstance().addCommonPara(params),
					new AsyHttp.IPostCallback() {

						@Override
						public void onAsyHttpSuccess(String result) {
							LogManager.i("最热帖子-----------" + result);
							if (!TextUtils.isEmpty(result)) {
								JSONArray array = JSON.parseArray(result);
								if (listener != null) {
									listener.onJsonArray(314,
											array);
								}
							}
						}

						@Override
						public void onException() {
							if (listener != null) {
								listener.onError();
							}
						}

						@Override
						public void onAsyHttpProgress(int progress) {

						}
					}).execute("http://api.app.example/api/app/v3/maidan/list");
		} catch (Exception e) {
			// Exceptions from building or starting the request also reach onError, unlike in the
			// methods after getSquareNew.
			e.printStackTrace();
			if (listener != null) {
				listener.onError();
			}
		}
	}

	/**
	 * Same as getSquareHot except for the URL, the log label and the value 315.
	 */
	public static void getSquareNew(int skip, int size,
			final JsonArrayListener listener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("skip", skip);
		params.put("size", size);

		try {
			new AsyHttp(MapParams.getInstance().addCommonPara(params),
					new AsyHttp.IPostCallback() {

						@Override
						public void onAsyHttpSuccess(String result) {
							LogManager.i("最新帖子-----------" + result);
							if (!TextUtils.isEmpty(result)) {
								JSONArray array = JSON.parseArray(result);
								if (listener != null) {
									listener.onJsonArray(315,
											array);
								}
							}
						}

						@Override
						public void onException() {
							if (listener != null) {
								listener.onError();
							}
						}

						@Override
						public void onAsyHttpProgress(int progress) {
							
						}
					}).execute("http://api.app.example/api/app/v3/experience/listAll");
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError();
			}
		}
	}

	/**
	 * The listener has no null guard here. Any body other than the empty string is parsed and sent
	 * with 316. Exceptions while starting the request are only printed.
	 */
	public static void getGoodFriendList(String userId, String viewUserId,
			int skip, int size, final JsonArrayListener listener) {
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("viewUserId", viewUserId);
			params.put("skip", skip);
			params.put("size", size);
			new AsyHttp(MapParams.getInstance().addCommonPara(params),
					new AsyHttp.IPostCallback() {

						@Override
						public void onAsyHttpSuccess(String result) {
							if (!"".equals(result)) {
								listener.onJsonArray(316,
										JSON.parseArray(result));
							}
						}

						@Override
						public void onException() {
							listener.onError();
						}

						@Override
						public void onAsyHttpProgress(int progress) {
							
						}
					}).execute("http://api.app.example/api/app/v2/user/friend/sharedlist");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On a non-empty body, onSuccess gets code 0, and onFaile gets the same 0, so a shared
	 * listener can match each outcome to this action. The body's content is not inspected beyond
	 * being non-empty.
	 */
	public static void doPraise(String userId, String expId,
			final GlobalHandleListener listener) {
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("expId", expId);
			new AsyHttp(MapParams.getInstance().addCommonPara(params),
					new AsyHttp.IPostCallback() {

						@Override
						public void onAsyHttpSuccess(String result) {
							LogManager.i("点赞成功----------------------------------"
									+ result);
							if (!"".equals(result)) {
								listener.onSuccess(0, "");
							} 
						}

						@Override
						public void onException() {
							listener.onFaile(0, "");
						}

						@Override
						public void onAsyHttpProgress(int progress) {
							
						}
					}).execute("http://api.app.example/api/app/v3/experience/follow/add");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirrors doPraise, with code 1 for both outcomes.
	 */
	public static void cancelPraise(String userId, String expId,
			final GlobalHandleListener listener) {
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("expId", expId);
			new AsyHttp(MapParams.getInstance().addCommonPara(params),
					new AsyHttp.IPostCallback() {

						@Override
						public void onAsyHttpSuccess(String result) {
							LogManager.i("执行全球妈妈取消点赞成功----------------" + result);
							if (!"".equals(result)) {
								listener.onSuccess(1, "");
							} 
						}

						@Override
						public void onException() {
							listener.onFaile(1, "");
						}

						@Override
						public void onAsyHttpProgress(int progress) {
							
						}
					}).execute("http://api.app.example/api/app/v3/experience/follow/cancel");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * type goes into the map as an Integer and content as given. The action code is 3, and the URL
	 * comes from ConfigUrls rather than a literal.
	 */
	public static void reportGlobal(String userId, String targetId, int type,
			String content,
			final GlobalHandleListener listener) {
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("targetId", targetId);
			params.put("type", type);
			params.put("content", content);
			new AsyHttp(MapParams.getInstance().addCommonPara(params),
					new AsyHttp.IPostCallback() {

						@Override
						public void onAsyHttpSuccess(String result) {
							LogManager.i("执行全球妈妈举报成功----------------" + result);
							if (!"".equals(result)) {
								listener.onSuccess(3, "");
							} 
						}

						@Override
						public void onException() {
							listener.onFaile(3, "");
						}

						@Override
						public void onAsyHttpProgress(int progress) {
							
						}
					}).execute(ConfigUrls.API_REPOR_GLOBAL_FRIENDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only targetId is sent besides the common parameters. Code 2 marks a delete for both
	 * onSuccess and onFaile.
	 */
	public static void deleteGlobal(String targetId,
			final GlobalHandleListener listener) {
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("targetId", targetId);
			new AsyHttp(MapParams.getInstance().addCommonPara(params),
					new AsyHttp.IPostCallback() {

						@Override
						public void onAsyHttpSuccess(String result) {
							LogManager.i("执行全球妈妈删除成功----------------" + result);
							if (!"".equals(result)) {
								listener.onSuccess(2, "");
							}
						}

						@Override
						public void onException() {
							listener.onFaile(2, "");
						}

						@Override
						public void onAsyHttpProgress(int progress) {

						}
					}).execute("http://api.app.example/api/app/v3/experience/del");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
