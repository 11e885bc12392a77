/*
 * Sends a request for a listener and hands the outcome back to that same listener. Parameters come
 * either from MapParams, keyed by the listener's currentInterfaceId and positional string args, or
 * from a ready map, and AsyHttp posts them to the listener's url. On success the raw result goes
 * through the listener's parseResponse before OnSuccess. A failure reported by AsyHttp, or an
 * exception thrown while starting the request, ends in OnError.
 */
package com.caltatia.domain.moudle.service;

import com.caltatia.domain.moudle.listener.BaseNetRequestListener;
import com.caltatia.domain.moudle.utils.MapParams;
import com.caltatia.http.AsyHttp;

import java.util.HashMap;

public class CommonService {
	
	private CommonService() {
	}

	/**
	 * The holder class is loaded on the first call, so the single instance is built lazily, and
	 * JVM class initialisation creates it only once.
	 */
	public static final CommonService getInstance() {
		return IntanceHolder.INSTANCE;
	}

	private static class IntanceHolder {
		private static final CommonService INSTANCE = new CommonService();
	}

	/**
	 * 请求方法
	 * 
	 * @param baseNetRequestListener
	 * @param args
	 */
	public <T> void doRequest(
			final BaseNetRequestListener<T> baseNetRequestListener,
			String... args) {
		try {
			new AsyHttp(MapParams.getInstance().getParamsMap(
					baseNetRequestListener.currentInterfaceId, args),
					new AsyHttp.IPostCallback() {
						@Override
						public void onException() {
							baseNetRequestListener.OnError();
						}

						@Override
						public void onAsyHttpSuccess(String result) {
							baseNetRequestListener.OnSuccess(baseNetRequestListener
									.parseResponse(result));
						}

						@Override
						public void onAsyHttpProgress(int progress) {

						}
					}).execute(baseNetRequestListener.url);
		} catch (Exception e) {
			e.printStackTrace();
			baseNetRequestListener.OnError();
		}
	}

	/**
	 * Same flow as the varargs form, but the map is posted as given, without going through
	 * MapParams.
	 */
	public <T> void doRequest(
			final BaseNetRequestListener<T> baseNetRequestListener,
			HashMap<String, Object> params) {
		try {
			new AsyHttp(params, new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					baseNetRequestListener.OnError();
				}

				@Override
				public void onAsyHttpSuccess(String result) {
					baseNetRequestListener.OnSuccess(baseNetRequestListener
							.parseResponse(result));
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			}).execute(baseNetRequestListener.url);
		} catch (Exception e) {
			e.printStackTrace();
			baseNetRequestListener.OnError();
		}
	}

}
