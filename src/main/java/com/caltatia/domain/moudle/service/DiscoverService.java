/*
 * Issues the discover page's requests and forwards the parsed JSON to typed listeners. The first
 * group of methods passes positional strings to MapParams.getParamsMap with a numeric interface id
 * and runs AsyHttp directly. The later ones fill a named HashMap and go through postArray or
 * postObject, which add the common parameters and post via Answer. Paged calls hand their skip
 * value back with the result, so the listener receives the offset the page was requested with.
 * Exceptions thrown while starting a request are only printed.
 */
package com.caltatia.domain.moudle.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.domain.moudle.listener.DiscoverFriendTeamListener;
import com.caltatia.domain.moudle.listener.DiscoverHotBrandAndMerchantListener;
import com.caltatia.domain.moudle.listener.DiscoverListener;
import com.caltatia.domain.moudle.listener.HomeBannerListListener;
import com.caltatia.domain.moudle.listener.HotChatListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.MerchantFollowListListener;
import com.caltatia.domain.moudle.listener.SearchInfoArrayListener;
import com.caltatia.domain.moudle.utils.MapParams;
import com.caltatia.http.AsyHttp;

import java.util.HashMap;

/**
 * 发现页面功能接口service
 * 
 */
public class DiscoverService implements CaltaTiaListener {

	/**
	 * Shared instance, created lazily; getInstance is its only writer.
	 */
	private static DiscoverService instance;

	/**
	 * The second null check inside the lock stops a thread that waited for the lock from building
	 * another instance once the first thread has set it.
	 */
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

	/**
	 * cityCode is sent as the single positional parameter for id 109. A body of exactly "[]" means
	 * no banners, and the listener is not called. onException is empty, so a failed request gives
	 * the caller no callback at all.
	 */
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

	/**
	 * For getParamsMap, the four positional values must stay in the order cityCode, type, skip,
	 * size. type and skip are handed back with the parsed array, so the listener learns which list
	 * and which page it received. A null or empty body produces no callback.
	 */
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

	/**
	 * skip and size are sent as strings, and skip is handed back with the array. A body of exactly
	 * "[]" is dropped, and failures are ignored.
	 */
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

	/**
	 * userId, viewUserId, skip and size are sent positionally under id 128. A null or empty body
	 * skips the listener.
	 */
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

	/**
	 * Same request shape as getMerchantFollowList, but it uses id 129 and the brand follows URL.
	 * Results still arrive through onMerchantFollow together with skip.
	 */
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

	/**
	 * Unlike the other AsyHttp calls in this class, a failure reported by AsyHttp reaches the
	 * listener's onError. The body is compared only with the empty string, so any other text,
	 * including "[]", is parsed and delivered.
	 */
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

	/**
	 * 热门品牌
	 */
	public void getDiscoverHotBrand(JsonArrayListener listener) {
		// The map is empty, but postArray still adds the common parameters before posting.
		postArray(new HashMap<String, Object>(), "http://api.app.example/api/app/v2/found/hotBrand/list", listener);
	}

	/**
	 * 热门分类
	 */
	public void getDiscoverHotKind(JsonArrayListener listener) {
		postArray(new HashMap<String, Object>(), "http://api.app.example/api/app/v2/found/hotKind/list", listener);
	}

	/**
	 * 一个分类的全部品牌
	 */
	public void getAllBrands(String kindId, JsonArrayListener listener) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("kindId", kindId);
		// Posts to the same brand list URL that getCommodityBrandList calls with an empty map;
		// here the request is narrowed by kindId.
		postArray(parasMap, "http://api.app.example/api/app/v2/brand/list", listener);
	}

	/**
	 * 全部品牌, to add one to an experience.
	 */
	public void getCommodityBrandList(JsonArrayListener listener) {
		postArray(new HashMap<String, Object>(), "http://api.app.example/api/app/v2/brand/list", listener);
	}

	/**
	 * 搜索品牌: the brands whose name holds keyWord, and their count.
	 */
	public void searchCommodityBrand(String keyWord, final SearchInfoArrayListener listener) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("keyWord", keyWord);
		// addCommonPara adds the common parameters to the map before it is posted. A failure goes
		// to onError.
		Answer.post(MapParams.getInstance().addCommonPara(parasMap), "http://api.app.example/api/app/v2/brand/query",
				new Answer() {
					@Override
					public void onException() {
						listener.onError();
					}

					@Override
					public void onAsyHttpSuccess(String result) {
						// The parsed array's size is passed as the count, alongside the array
						// itself.
						JSONArray array = JSON.parseArray(result);
						listener.onResultJsonArray(array.size(), array);
					}
				});
	}

	/**
	 * 发现页的一个品牌: the brand, its recommended brands and experiences from skip.
	 */
	public void getDiscoverBrandItem(String brandId, int skip, DiscoverListener listener) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("brandId", brandId);
		// skip goes into the request body and is also given to postObject, so the same value comes
		// back in onDiscover.
		parasMap.put("skip", skip);
		postObject(parasMap, skip, "http://api.app.example/api/app/v2/found/brand", listener);
	}

	/**
	 * 发现页的一个分类: its brands and experiences from skip.
	 */
	public void getDiscoverKindItem(String kindId, int skip, DiscoverListener listener) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("kindId", kindId);
		parasMap.put("skip", skip);
		postObject(parasMap, skip, "http://api.app.example/api/app/v2/found/kind", listener);
	}

	/**
	 * Posts the map with the common parameters and delivers the parsed object together with the
	 * caller's skip. A body of exactly "{}" produces no callback, and failures are ignored.
	 */
	private static void postObject(HashMap<String, Object> parasMap, final int skip, String url,
			final DiscoverListener listener) {
		Answer.post(MapParams.getInstance().addCommonPara(parasMap), url, new Answer() {
			@Override
			public void onException() {
			}

			@Override
			public void onAsyHttpSuccess(String result) {
				if (!"{}".equals(result)) {
					listener.onDiscover(skip, JSON.parseObject(result));
				}
			}
		});
	}

	/**
	 * On every success, 0 is passed as the first onJsonArray argument, whatever the endpoint. The
	 * body is parsed with no empty check, and failures go to onError.
	 */
	private static void postArray(HashMap<String, Object> parasMap, String url, final JsonArrayListener listener) {
		Answer.post(MapParams.getInstance().addCommonPara(parasMap), url, new Answer() {
			@Override
			public void onException() {
				listener.onError();
			}

			@Override
			public void onAsyHttpSuccess(String result) {
				listener.onJsonArray(0, JSON.parseArray(result));
			}
		});
	}
}
