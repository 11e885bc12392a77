package com.caltatia.domain.moudle.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.domain.moudle.listener.DiscoverFriendTeamListener;
import com.caltatia.domain.moudle.listener.DiscoverHotBrandAndMerchantListener;
import com.caltatia.domain.moudle.listener.HomeBannerListListener;
import com.caltatia.domain.moudle.listener.HotChatListener;
import com.caltatia.domain.moudle.listener.MerchantFollowListListener;
import com.caltatia.domain.moudle.utils.MapParams;
import com.caltatia.http.AsyHttp;

/**
 * 发现页面功能接口service
 * 
 */
public class DiscoverService implements CaltaTiaListener {

	private static DiscoverService instance;

	public static DiscoverService getInstance() {
		if (instance == null) {
			synchronized (DiscoverService.class) {
				if (instance == null) {
					instance = new DiscoverService();
				}
			}
		}
		return instance;
	}

	public void getDidcoverBanner(String cityCode,
			final HomeBannerListListener listener) {
		try {
			String[] params = new String[] { cityCode };
			new AsyHttp(MapParams.getInstance().getParamsMap(109, params),
					new AsyHttp.IPostCallback() {

						@Override
						public void onAsyHttpSuccess(String result) {
							if (!"[]".equals(result)) {
								listener.onHomeBannerList(JSON
										.parseArray(result));
							}
						}

						@Override
						public void onException() {
						}

						@Override
						public void onAsyHttpProgress(int progress) {

						}
					}).execute("http://api.app.example/api/app/v3/found/banner/list");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getDidcoverHotBrandAndMerchant(String cityCode, final int type,
			final int skip, int size,
			final DiscoverHotBrandAndMerchantListener listener) {
		try {
			String[] params = new String[] { cityCode, String.valueOf(type),
					String.valueOf(skip), String.valueOf(size) };
			new AsyHttp(MapParams.getInstance().getParamsMap(110,
					params), new AsyHttp.IPostCallback() {

				@Override
				public void onAsyHttpSuccess(String result) {
					if (!TextUtils.isEmpty(result)) {
						listener.onHotBrandAndMerchant(type, skip,
								JSON.parseArray(result));
					}
				}

				@Override
				public void onException() {
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			}).execute("http://api.app.example/api/app/v3/found/hotBrandAndMerchant/list");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getDidcoverHotChat(final int skip, int size,
			final HotChatListener listener) {
		try {
			String[] params = new String[] { String.valueOf(skip),
					String.valueOf(size) };
			new AsyHttp(MapParams.getInstance().getParamsMap(117, params),
					new AsyHttp.IPostCallback() {

						@Override
						public void onAsyHttpSuccess(String result) {
							if (!"[]".equals(result)) {
								listener.onHotChat(skip, JSON.parseArray(result));
							}
						}

						@Override
						public void onException() {
						}

						@Override
						public void onAsyHttpProgress(int progress) {

						}
					}).execute("http://api.app.example/api/app/v3/found/hotChatTopic/list");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getMerchantFollowList(String userId, String viewUserId,
			final int skip, int size,
			final MerchantFollowListListener listener) {
		try {
			String[] params = new String[] { userId, viewUserId,
					String.valueOf(skip), String.valueOf(size) };
			new AsyHttp(MapParams.getInstance().getParamsMap(128,
					params), new AsyHttp.IPostCallback() {

				@Override
				public void onAsyHttpSuccess(String result) {
					if (!TextUtils.isEmpty(result)) {
						listener.onMerchantFollow(skip, JSON.parseArray(result));
					}
				}

				@Override
				public void onException() {
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			}).execute("http://api.app.example/api/app/v2/user/merchant/follows");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getBrandFollowList(String userId, String viewUserId,
			final int skip, int size,
			final MerchantFollowListListener listener) {
		try {
			String[] params = new String[] { userId, viewUserId,
					String.valueOf(skip), String.valueOf(size) };
			new AsyHttp(MapParams.getInstance().getParamsMap(129,
					params), new AsyHttp.IPostCallback() {

				@Override
				public void onAsyHttpSuccess(String result) {
					if (!TextUtils.isEmpty(result)) {
						listener.onMerchantFollow(skip, JSON.parseArray(result));
					}
				}

				@Override
				public void onException() {
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			}).execute("http://api.app.example/api/app/v2/user/brand/follows");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getFriendTeamList(String userId, String viewUserId,
			final int skip, int size,
			final DiscoverFriendTeamListener listener) {
		try {
			String[] params = new String[] { userId, viewUserId,
					String.valueOf(skip), String.valueOf(size) };
			new AsyHttp(MapParams.getInstance().getParamsMap(304,
					params), new AsyHttp.IPostCallback() {

				@Override
				public void onAsyHttpSuccess(String result) {
					if (!"".equals(result)) {
						listener.onDiscoverFriendTeam(skip,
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
			}).execute("http://api.app.example/api/app/v2/user/friend/dynamic");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
