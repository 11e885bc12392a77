/*
 * Wraps the app's HTTP API for the home, merchant, brand, topic, experience, coupon, order and
 * search screens. Each public method packs its arguments into a request in one of two ways. Either
 * MapParams.getParamsMap takes a numeric code and a positional string array, or addCommonPara
 * takes a named HashMap. The method then sends the request to a fixed URL through an AsyHttp
 * instance or Answer.post. The text answer is parsed with fastjson and handed to a caller-supplied
 * listener, never returned. The class keeps no state besides the shared instance from getInstance.
 * Private helpers (postArray, postSave, postLike, section) hold the repeated callback logic.
 */
package com.caltatia.domain.moudle.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.data.IndexJxList;
import com.caltatia.domain.IndexHomeBanderBean;
import com.caltatia.domain.IndexHomeBanderDataBean;
import com.caltatia.domain.IndexHomeExpDataBean;
import com.caltatia.domain.IndexHomeJXBean;
import com.caltatia.domain.IndexHomePoiDataBean;
import com.caltatia.domain.IndexHomeTagDataBean;
import com.caltatia.domain.IndexHomeUserDataBean;
import com.caltatia.domain.moudle.listener.AreaListener;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.domain.moudle.listener.BusinessIntroduceListener;
import com.caltatia.domain.moudle.listener.CityActivityListListener;
import com.caltatia.domain.moudle.listener.CommentCallBackListener;
import com.caltatia.domain.moudle.listener.DelCommentListener;
import com.caltatia.domain.moudle.listener.ExpCommentListener;
import com.caltatia.domain.moudle.listener.IndexHomeListener;
import com.caltatia.domain.moudle.listener.LikeExpListener;
import com.caltatia.domain.moudle.listener.MoreExpListener;
import com.caltatia.domain.moudle.listener.SaveExpListener;
import com.caltatia.domain.moudle.listener.FollowedListener;
import com.caltatia.domain.moudle.listener.GsonObjectListener;
import com.caltatia.domain.moudle.listener.HomeBBSCountListener;
import com.caltatia.domain.moudle.listener.HomeBannerListListener;
import com.caltatia.domain.moudle.listener.HomeSortListListener;
import com.caltatia.domain.moudle.listener.HomeTopicListListener;
import com.caltatia.domain.moudle.listener.IsCheckYouhuiListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.listener.KindCategoryListener;
import com.caltatia.domain.moudle.listener.MerchandiseListener;
import com.caltatia.domain.moudle.listener.MerchandisePingListListener;
import com.caltatia.domain.moudle.listener.MerchandiseTeseListener;
import com.caltatia.domain.moudle.listener.MerchantCategoryListener;
import com.caltatia.domain.moudle.listener.MerchantCouponListListener;
import com.caltatia.domain.moudle.listener.MerchantPingListListener;
import com.caltatia.domain.moudle.listener.MerchantProductionListListener;
import com.caltatia.domain.moudle.listener.MerchantTeseListener;
import com.caltatia.domain.moudle.listener.PhotoTokenListener;
import com.caltatia.domain.moudle.listener.SearchListListener;
import com.caltatia.domain.moudle.listener.SearchListWithTypeListener;
import com.caltatia.domain.moudle.listener.ShareListener;
import com.caltatia.domain.moudle.listener.TagExpListListener;
import com.caltatia.domain.moudle.listener.TopicHotRecommendListener;
import com.caltatia.domain.moudle.listener.TopicIntroduceListener;
import com.caltatia.domain.moudle.utils.MapParams;
import com.caltatia.http.AsyHttp;
import com.caltatia.http.AsyHttp.IPostCallback;
import com.example.contactscall.entity.SortModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeService implements CaltaTiaListener
{
	/**
	 * Set only inside getInstance, on the first call that finds it null, and never reassigned
	 * afterwards in this class.
	 */
	private static HomeService instance;

	public static HomeService getInstance()
	{
		// The outer check skips the lock once the instance exists. The inner check, done while
		// holding the lock, stops a thread that was waiting on the lock from building a second
		// instance after another thread already made one.
		if (instance == null)
		{
			synchronized (HomeService.class)
			{
				if (instance == null)
				{
					instance = new HomeService();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Asks for one page of products for code. Skip and count are sent as decimal strings, so skip
	 * 20 and count 10 go out as "20" and "10". Skip is handed back unchanged beside the parsed
	 * array.
	 */
	public void getSpecialList(String code,final int skip, int count, final JsonArrayListener listener) {
		try
		{
			// The array carries no names, so getParamsMap can only tell the values apart by
			// position. The order code, skip, count is what code 1 receives, and the same holds
			// for every positional array in this class.
			final String[] params = { code,String.valueOf(skip),String.valueOf(count) };
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(1, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							// There is no check for "[]" here, so an empty page reaches
							// onJsonArray as an empty array rather than going to onError.
							listener.onJsonArray(skip,JSON.parseArray(result));
						}
						@Override
						public void onAsyHttpProgress(int percent) {
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/main/product/list" });
		} catch (Exception ex)
		{
			// Reached when building or starting the request throws; the listener then gets
			// onError, the same call a network failure produces.
			ex.printStackTrace();
			listener.onError();
		}
	}
	
	/**
	 * 创建订单
	 * */
	public void createOrder(int quantity,double price,double amount,String userId,String productId,double payAmount,String mobile,String productName,String merchantId,String nickname,final JsonObjectListener listener){
		try
		{
			// Ten values in the fixed order quantity, price, amount, userId, productId, payAmount,
			// mobile, productName, merchantId, nickname. The doubles go through String.valueOf, so
			// a price of 20 is sent as "20.0" and 9.5 as "9.5".
			final String[] params = { String.valueOf(quantity),String.valueOf(price),String.valueOf(amount),userId,productId,String.valueOf(payAmount),mobile,productName,merchantId,nickname};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(2, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onObjError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							// The answer is handed over whole as a JSONObject with flag 0; this
							// method reads none of its fields, and an answer of "{}" is passed on
							// like any other.
							listener.onJsonObject(0, JSON.parseObject(result));
						}
						@Override
						public void onAsyHttpProgress(int percent) {
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/order/create" });
		} catch (Exception ex)
		{
			ex.printStackTrace();
			listener.onObjError();
			
		}
	}
	
	//支付订单
	public void payOrder(String payChanel,String userId,String orderId,final JsonObjectListener listener){
		try
		{
			// Sent as payChanel, userId, orderId in that order under code 3; the answer is handed
			// on whole with flag 0, as in createOrder.
			final String[] params = { payChanel,userId,orderId};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(3, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onObjError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							listener.onJsonObject(0, JSON.parseObject(result));
						}
						@Override
						public void onAsyHttpProgress(int percent) {
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/pay/create" });
		} catch (Exception ex)
		{
			ex.printStackTrace();
			listener.onObjError();
			
		}
	}
	
	/**
	 * 关注用户
	 */
	public void getUserFolloweeAdd(String userId,final String followee,final FollowedListener listener) {
		final String[] params = { userId, followee };
		try {
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(57, params),
					new IPostCallback() {
						// A network failure calls no listener method, so the caller hears nothing
						// at all in that case.
						public void onException() {
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							// The add endpoint's answer is read as an array, and only its first
							// element's objectId is used. An empty array leaves id as "", so no
							// callback fires.
							JSONArray array=JSON.parseArray(result);
							String id="";
							if (array.size()>0) {
								JSONObject json= (JSONObject) array.get(0);
								id=json.getString("objectId");
							}
							// onFollowed(followee, true) is sent only when a non-empty objectId
							// came back; every other answer is dropped without a callback.
							if (!TextUtils.isEmpty(id)) {
								listener.onFollowed(followee,true);
							}
						}

						@Override
						public void onAsyHttpProgress(int percent) {
						}

					});
			async.execute(new String[] { "http://api.shop.example/api/app/v2/user/followee/add" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 取消关注用户
	 */
	public void getUserFolloweeRemove(String userId,final String followee,final FollowedListener listener) {
		try {
			final String[] params = { userId, followee };
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(58, params),
					new IPostCallback() {
						public void onException() {
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							// Unlike the add call, the cancel answer is read as a single object,
							// and its objectId alone decides whether onFollowed(followee, false)
							// is sent.
							JSONObject json=JSON.parseObject(result);
							String id=json.getString("objectId");
							if (!TextUtils.isEmpty(id)) {
								listener.onFollowed(followee,false);
							}
						}

						@Override
						public void onAsyHttpProgress(int percent) {
						}

					});
			async.execute(new String[] { "http://api.shop.example/api/app/v2/user/followee/cancel" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取文件上传权限token
	 */
	public void getPhotoToken(final PhotoTokenListener listener){
		try {
			// Code 59 gets null in place of a parameter array, so the request carries no values of
			// its own.
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(59, null),
					new IPostCallback() {
						public void onException() {
							// Failure is reported as the pair (null, null), so the listener has to
							// accept nulls in both places.
							listener.onPhotoToken(null, null);
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							JSONObject json=JSON.parseObject(result);
							final String uptoken=json.getString("uptoken");
							final String domain=json.getString("domain");
							// Both uptoken and domain must be non-empty to call the listener. If
							// either is missing, nothing is called, unlike the failure paths,
							// which pass nulls.
							if (!TextUtils.isEmpty(uptoken)&&!TextUtils.isEmpty(domain)) {
								listener.onPhotoToken(uptoken,domain);
							}
						}
						@Override
						public void onAsyHttpProgress(int percent) {
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v2/file/token" });
		
		} catch (Exception e) {
			e.printStackTrace();
			listener.onPhotoToken(null, null);
		}
	}
	
	/**
	 * 获取城市列表
	 * */
	public void getCityList(final int skip,final JsonArrayListener listener){
		try {
			// Only the page offset is sent; there is no page-size value in this request.
			final String[] params = { String.valueOf(skip)};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(61, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							// Skip comes back with the parsed province array; an empty array is
							// passed on as well.
							listener.onJsonArray(skip,JSON.parseArray(result));
						}
						@Override
						public void onAsyHttpProgress(int percent) {
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v2/province/query" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
	}
	
	
	/**
	 * 体验贴举报
	 * */
	public void reportExp(String userId,String expId){
		// There is no listener: both callbacks are empty, so the caller cannot learn whether the
		// report was saved or failed.
		final String[] params = { userId,expId};
		try {
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(50, params),
					new IPostCallback() {
						@Override
						public void onException() {
						}
						@Override
						public void onAsyHttpSuccess(String result) {
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v2/report/save" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	//获取分享配置
	public void share(final String expId,final String keyWord,final ShareListener listener){
		// Only keyWord goes to the server. expId never leaves the device and is passed back with
		// the answer so the listener can tie the configuration to its experience.
		final String[] params = {keyWord};
		try {
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(63, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							// "{}" means no configuration for that keyword and goes to onError,
							// the same path as a network failure.
							if (!("{}".equals(result))) {
								listener.onShareCallBack(keyWord, JSON.parseObject(result), expId);
								
							}else {
								listener.onError();
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v2/shareconfig/query" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
		
	}
	
	//获取城市列表服务
	public void getCityActivityList(final CityActivityListListener listener) {
		try {
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(101, null),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							// "[]" counts as an empty city list and goes to onError; any other
							// answer is read as an array of objects.
							if (!("[]".equals(result))) {
								List<SortModel> citys=new ArrayList<SortModel>();
								JSONArray array=JSON.parseArray(result);
								for (Object object : array) {
									// Each element is cast to JSONObject, so a non-object element
									// throws ClassCastException. cityCode, cityName and firstWord
									// feed the SortModel constructor in that order.
									JSONObject json= (JSONObject) object;
									SortModel model=new SortModel(json.getString("cityCode"), json.getString("cityName"),json.getString("firstWord"));
									citys.add(model);
								}
								// The list keeps the server's order; no sorting or grouping by
								// firstWord happens here.
								listener.onCityList(citys);
							}else {
								listener.onError();
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/common/city/list" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
	}
	//获取首页活动分类
	public void getHomeSort(String cityCode,final HomeSortListListener listener){
		try {
			// cityCode is the only value sent under code 102.
			final String[] params={cityCode};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(102, params),
					new IPostCallback() {
						// A network failure produces no callback, and an answer of "[]" is also
						// dropped, so the listener is called only with a non-empty raw array.
						@Override
						public void onException() {
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("[]".equals(result))) {
								
								listener.onHomeSortList(JSON.parseArray(result));
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/main/category/list" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*********************************** 首页banner列表 ****************************************/
	public void getHomeBanner(String cityCode,final HomeBannerListListener listener){
		try {
			final String[] params={cityCode};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(103, params),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							// Same pattern as getHomeSort: a failure or "[]" produces no callback,
							// and anything else is passed on as a raw array.
							if (!("[]".equals(result))) {
								listener.onHomeBannerList(JSON.parseArray(result));
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/main/banner/list" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*********************************** 首页精彩专题 ****************************************/
	public void getHomeTopicList(final HomeTopicListListener listener){
		try {
			// The single parameter is a fixed string rather than a caller value, so every call
			// sends the same request under code 104.
			final String[] params={"110000"};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(104, params),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("[]".equals(result))) {
								listener.onTopicList(JSON.parseArray(result));
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/main/topic/list" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*********************************** 专题简介 ****************************************/
	public void getHomeTopicIntroduce(String topicId,final TopicIntroduceListener listener){
		try {
			final String[] params={topicId};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(105, params),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							// "{}" is dropped without a callback, and so is a network failure;
							// only a non-empty object reaches onTopicIntroduce.
							if (!("{}".equals(result))) {
								listener.onTopicIntroduce(JSON.parseObject(result));
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/topic/get" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*********************************** 首页精彩专题--热销推荐 ****************************************/
	public void getHomeTopicHotRecommend(String topicId,int skip,int count,final TopicHotRecommendListener listener){
		// Skip and count are sent but not echoed: onTopicHotRecommend gets only the array, so the
		// caller has to track which page it asked for.
		try {
			final String[] params={topicId,String.valueOf(skip),String.valueOf(count)};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(106, params),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("[]".equals(result))) {
								listener.onTopicHotRecommend(JSON.parseArray(result));
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/topic/hotRecommend" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*********************************** 首页精彩专题--推荐体验 ****************************************/
	public void getHomeTopicExpRecommend(String topicId,int skip,int count,final JsonArrayListener listener){
		try {
			final String[] params={topicId,String.valueOf(skip),String.valueOf(count)};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(107, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							// Here "[]" is handled as an error, so an empty page and a failed
							// request both end in onError.
							if (!("[]".equals(result))) {
								listener.onJsonArray(skip, JSON.parseArray(result));
							}else {
								listener.onError();
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/topic/expRecommend" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
	}
	/****************************************  商家页  ****************************************/
	/*********************************** 商家信息 ****************************************/
	public void getMerchantInfo(String merchantId,String viewUserId,final BusinessIntroduceListener listener){
		// Shares code 108 and the merchant/get URL with getMerchantInfoWithObj and
		// getMerchandiseInfo; this variant passes only three counts to its listener.
		try {
			final String[] params={merchantId,viewUserId};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(108, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onIntroduceError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							// "{}" produces no callback at all, neither onIntroduce nor
							// onIntroduceError.
							if (!("{}".equals(result))) {
								JSONObject json=JSON.parseObject(result);
										// fastjson's getIntValue gives 0 for a missing key, so an
										// answer lacking voucherCount still reaches onIntroduce
										// with 0 in that position.
										listener.onIntroduce(json.getIntValue("commentCount"),json.getIntValue("productionCount"), json.getIntValue("voucherCount"));
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/merchant/get" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onIntroduceError();
		}
	}
	
	/**
	 * Same request as getMerchantInfo, but the listener receives the whole object with flag 0 and
	 * can read any field, not just the three counts.
	 */
	public void getMerchantInfoWithObj(String merchantId,String viewUserId,final JsonObjectListener listener){
		try {
			final String[] params={merchantId,viewUserId};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(108, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onObjError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("{}".equals(result))) {
								JSONObject obj=JSON.parseObject(result);
								listener.onJsonObject(0, obj);
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/merchant/get" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onObjError();
		}
	}
	
	/**
	 * Same request and callbacks as getMerchantInfoWithObj, except that an exception while
	 * starting the request is only logged and the listener is not told.
	 */
	public void getMerchandiseInfo(String merchantId,String viewUserId,final JsonObjectListener listener){
		try {
			final String[] params={merchantId,viewUserId};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(108, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onObjError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("{}".equals(result))) {
										listener.onJsonObject(0, JSON.parseObject(result));
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/merchant/get" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  商家特色  ****************************************/
	public void getMerchantTeseList(String merchantId,int skip,int count,final MerchantTeseListener listener){
		// Skip is sent but not passed to onMerchantTese. A failure or "[]" produces no callback.
		try {
			final String[] params={merchantId,String.valueOf(skip),String.valueOf(count)};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(111, params),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("[]".equals(result))) {
								listener.onMerchantTese(JSON.parseArray(result));
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/merchant/tag/list" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  商家点评列表  ****************************************/
	public void getMerchantPingList(String merchantId,int skip,int count,final MerchantPingListListener listener){
		try {
			final String[] params={merchantId,String.valueOf(skip),String.valueOf(count)};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(112, params),
					new IPostCallback() {
						@Override
						public void onException() {
							// Failures are reported through onError, unlike most of the merchant
							// and brand list calls around it.
							listener.onError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							// Only the empty string is skipped. An answer of "[]" is parsed and
							// handed on with skip, so an empty page does reach onMerchantPingList.
							if (!("".equals(result))) {
								listener.onMerchantPingList(skip, JSON.parseArray(result));
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/merchant/comment/list" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  品牌页  ****************************************/
	/*********************************** 品牌简介 ****************************************/
	public void getMerchandise(String brandId,String viewUserId,final MerchandiseListener listener){
		try {
			// brandId then viewUserId under code 113; the brand endpoint answers with one object
			// whose fields are unpacked below.
			final String[] params={brandId,viewUserId};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(113, params),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("{}".equals(result))) {
								JSONObject json=JSON.parseObject(result);
								String id=json.getString("objectId");
								String name=json.getString("name");
								// stars, like the other counts read with getIntValue, becomes 0
								// when the key is absent.
								int star=json.getIntValue("stars");
								String logoUrl=json.getString("logoUrl");
								String text=json.getString("content");
								int commentCount=json.getIntValue("commentCount");
								// currentUserFollow is passed as an int, not a boolean; whatever
								// values the server uses reach the listener unchanged.
								int followed=json.getIntValue("currentUserFollow");
								// Builds a summary line from three counts. For example,
								// commentCount 12, expCount 3 and followCount 40 give "12点评 | 3分享
								// | 40关注", and a missing count shows as 0.
								String exp=json.getIntValue("commentCount")+"点评 | "+json.getIntValue("expCount")+"分享 | "+json.getIntValue("followCount")+"关注";
								listener.onMerchandise(id, name, star, exp, logoUrl, text, commentCount, followed);
								
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v2/brand/get" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  品牌特色  ****************************************/
	public void getMerchandiseTeseList(String merchantId,int skip,int count,final MerchandiseTeseListener listener){
		// Skip is echoed with the array to onMerchandiseTese. A failure or "[]" produces no
		// callback.
		try {
			final String[] params={merchantId,String.valueOf(skip),String.valueOf(count)};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(114, params),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("[]".equals(result))) {
								listener.onMerchandiseTese(skip, JSON.parseArray(result));
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v2/brand/tag/list" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  品牌点评列表  ****************************************/
	public void getMerchandisePingList(String merchantId,int skip,int count,final MerchandisePingListListener listener){
		// Same shape as the brand tag list: skip is echoed, and a failure or "[]" is dropped
		// without a callback.
		try {
			final String[] params={merchantId,String.valueOf(skip),String.valueOf(count)};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(115, params),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("[]".equals(result))) {
								listener.onMerchandisePingList(skip, JSON.parseArray(result));
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v2/brand/comment/list" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  特色标签的体验列表  ****************************************/
	public void getTagExpList(String tagText,int skip,int count,final TagExpListListener listener){
		// tagText is the first positional value for code 116. Skip is echoed to onTagExpList, and
		// empty pages and failures give no callback.
		try {
			final String[] params={tagText,String.valueOf(skip),String.valueOf(count)};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(116, params),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("[]".equals(result))) {
								listener.onTagExpList(skip, JSON.parseArray(result));
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v2/exp/query/tag" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  商家关注  ****************************************/
	public void addFollowBusiness(String userId,String merchantId,final FollowedListener listener){
		// merchantId is read inside the callback without being declared final. This compiles only
		// while it stays effectively final, so reassigning it in this method would break the
		// build.
		try {
			final String[] params={userId,merchantId};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(118, params),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("{}".equals(result))) {
								JSONObject json=JSON.parseObject(result);
								String id=json.getString("objectId");
								if (!TextUtils.isEmpty(id)) {
									// Success means a non-"{}" answer with a non-empty objectId;
									// only then is onFollowed(merchantId, true) sent.
									listener.onFollowed(merchantId,true);
								}
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/merchant/followee/add" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  商家取消关注  ****************************************/
	public void removeFollowBusiness(String userId,String merchantId,final FollowedListener listener){
		// Mirror of addFollowBusiness using code 119 and the cancel endpoint; success is reported
		// as onFollowed(merchantId, false).
		try {
			final String[] params={userId,merchantId};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(119, params),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("{}".equals(result))) {
								JSONObject json=JSON.parseObject(result);
								String id=json.getString("objectId");
								if (!TextUtils.isEmpty(id)) {
									listener.onFollowed(merchantId,false);
								}
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/merchant/followee/cancel" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  品牌关注  ****************************************/
	public void addFollowMerchant(String userId,String brandId,final FollowedListener listener){
		// Sends userId and brandId under code 120 to the brand followee add endpoint; a non-empty
		// objectId is reported as onFollowed(brandId, true).
		try {
			final String[] params={userId,brandId};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(120, params),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("{}".equals(result))) {
								JSONObject json=JSON.parseObject(result);
								String id=json.getString("objectId");
								if (!TextUtils.isEmpty(id)) {
									listener.onFollowed(brandId,true);
								}
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v2/brand/followee/add" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  品牌取消关注  ****************************************/
	public void removeFollowMerchant(String userId,String brandId,final FollowedListener listener){
		// Brand counterpart of removeFollowBusiness: code 121, the brand cancel endpoint, and
		// onFollowed(brandId, false) on success.
		try {
			final String[] params={userId,brandId};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(121, params),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("{}".equals(result))) {
								JSONObject json=JSON.parseObject(result);
								String id=json.getString("objectId");
								if (!TextUtils.isEmpty(id)) {
									listener.onFollowed(brandId,false);
								}
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v2/brand/followee/cancel" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  品牌点评  ****************************************/
	public void addBrandComment(String userId,String brandId,int stars,String tags,String text,final CommentCallBackListener listener){
		// stars goes out as its decimal string, so 4 becomes "4", and tags is sent as one string
		// exactly as given. The only callback this method makes is onCommentBack(true).
		try {
			final String[] params={userId,brandId,String.valueOf(stars),tags,text};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(122, params),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("{}".equals(result))) {
								JSONObject json=JSON.parseObject(result);
								String id=json.getString("objectId");
								if (!TextUtils.isEmpty(id)) {
									listener.onCommentBack(true);
								}
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v2/brand/comment/add" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  商家点评  ****************************************/
	public void addMerchantComment(String userId,String merchantId,int stars,String tags,String text,final CommentCallBackListener listener){
		// Same as addBrandComment but under code 123 and the merchant comment endpoint, which
		// MerchantRating also posts to with a caller-built map.
		try {
			final String[] params={userId,merchantId,String.valueOf(stars),tags,text};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(123, params),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("{}".equals(result))) {
								JSONObject json=JSON.parseObject(result);
								String id=json.getString("objectId");
								if (!TextUtils.isEmpty(id)) {
									listener.onCommentBack(true);
								}
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/merchant/comment/add" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  商家分类  ****************************************/
	public void getMerchantCategory(final MerchantCategoryListener listener){
		// No parameters; a non-empty category array goes to the listener, while "[]" and failures
		// are dropped.
		try {
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(124, null),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("[]".equals(result))) {
								listener.onMerchantCategory(JSON.parseArray(result));
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/merchant/category/list" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  场地分类  ****************************************/
	public void getKindCategory(final KindCategoryListener listener){
		// Same pattern as getMerchantCategory, under code 125 and the kind list endpoint.
		try {
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(125, null),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("[]".equals(result))) {
								listener.onKindCategory(JSON.parseArray(result));
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v2/kind/list" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  商圈区域  ****************************************/
	public void getAreaCategory(String cityCode,int areaType,final AreaListener listener){
		try {
			// cityCode first, then areaType as a decimal string, so type 2 goes out as "2".
			final String[] params = {cityCode,String.valueOf(areaType)};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(126, params),
					new IPostCallback() {
						@Override
						public void onException() {
							
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("[]".equals(result))) {
								listener.onAreaList(JSON.parseArray(result));
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/common/area/list" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  全文搜索  ****************************************/
	public void search(String areacode,String keyword, int searchType, String oder, String category, String range,String newer,String time,int skip,int count,final SearchListListener listener){
		try {
			// Ten positional values for code 127. searchType is sent to the server and also picks
			// which key of the answer is handed on.
			final String[] params={areacode,keyword,String.valueOf(searchType),oder,category,range,newer,time,String.valueOf(skip),String.valueOf(count)};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(127, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onSearchError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("{}".equals(result))) {
								JSONObject json=JSON.parseObject(result);
								// searchType maps to answer keys as follows: 1 merchant, 2
								// userchatgroup, 3 activity, 4 secondhand, 5 userquestion, 6 user,
								// 7 MerchantProduction. All of them go to onMerchant. Any other
								// value, such as 8, yields no callback.
								if (searchType==1) {
									// Only type 1 checks that its key exists. For the other types,
									// a missing key makes getJSONArray return null, which is
									// passed to onMerchant as is.
									if (json.containsKey("merchant"))
									listener.onMerchant(skip, json.getJSONArray("merchant"));
								}else if (searchType==4) {
									listener.onMerchant(skip, json.getJSONArray("secondhand"));
								}else if (searchType==3) {
									listener.onMerchant(skip, json.getJSONArray("activity"));
								}else if (searchType==5) {
									listener.onMerchant(skip, json.getJSONArray("userquestion"));
								}else if (searchType==2) {
									listener.onMerchant(skip, json.getJSONArray("userchatgroup"));
								}else if (searchType==6) {
									listener.onMerchant(skip, json.getJSONArray("user"));
								}else if (searchType==7) {
									listener.onMerchant(skip, json.getJSONArray("MerchantProduction"));
								}
								
							}else {
								// "{}", a network failure and an exception while starting the
								// request all end in onSearchError.
								listener.onSearchError();
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/common/search" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onSearchError();
		}	
	}
	
	/****************************************  全文搜索有返回类型  ****************************************/
	public void searchWithTypeCallBack(String areacode,String keyword, int searchType, String oder, String category, String range,String newer,String time,int skip,int count,final SearchListWithTypeListener listener){
		try {
			// Same request as search, but every callback also carries searchType so the listener
			// can tell which search answered. Type 7 is not handled here and produces no callback.
			final String[] params={areacode,keyword,String.valueOf(searchType),oder,category,range,newer,time,String.valueOf(skip),String.valueOf(count)};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(127, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onSearchError(searchType);
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("{}".equals(result))) {
								JSONObject json=JSON.parseObject(result);
								if (searchType==1) {
									if (json.containsKey("merchant"))
									listener.onMerchant(skip, json.getJSONArray("merchant"),searchType);
								}else if (searchType==4) {
									listener.onMerchant(skip, json.getJSONArray("secondhand"),searchType);
								}else if (searchType==3) {
									listener.onMerchant(skip, json.getJSONArray("activity"),searchType);
								}else if (searchType==5) {
									listener.onMerchant(skip, json.getJSONArray("userquestion"),searchType);
								}else if (searchType==2) {
									listener.onMerchant(skip, json.getJSONArray("userchatgroup"),searchType);
								}else if (searchType==6) {
									listener.onMerchant(skip, json.getJSONArray("user"),searchType);
								}
							}else {
								listener.onSearchError(searchType);
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/common/search" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onSearchError(searchType);
		}	
	}
	
	/****************************************  社区群组申请数  ****************************************/
	public void getHomeBBSCount(final HomeBBSCountListener listener){
		// The count is read with getIntValue and is 0 when absent. "{}" and network failures
		// produce no callback.
		try {
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(300, null),
					new IPostCallback() {
						@Override
						public void onException() {
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("{}".equals(result))) {
								listener.onBBSCount(JSON.parseObject(result).getIntValue("count"));
							}
						}
						@Override
						public void onAsyHttpProgress(int percent) {
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/main/userChatGroup/apply/count" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  专题详情-优惠  ****************************************/
	public void getHomeTopicVoucher(String topicId,int skip,int count,final JsonArrayListener listener){
		// Like getHomeTopicExpRecommend: an empty page, a network failure and a start-up exception
		// all go to onError.
		try {
			final String[] params={topicId,String.valueOf(skip),String.valueOf(count)};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(301, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("[]".equals(result))) {
								listener.onJsonArray(skip, JSON.parseArray(result));
							}else {
								listener.onError();
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/topic/voucher" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
	}
	
	/****************************************  商家优惠券列表  ****************************************/
	public void getMerchantCouponList(String merchantId,int skip,int count,final MerchantCouponListListener listener){
		try {
			final String[] params={merchantId,String.valueOf(skip),String.valueOf(count)};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(302, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onMerchantCouponError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							// Only "" is skipped here, so "[]" arrives at onMerchantCouponList as
							// an empty page with skip.
							if (!("".equals(result))) {
								listener.onMerchantCouponList(skip,JSON.parseArray(result));
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/merchant/coupon/list" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onMerchantCouponError();
		}
	}
	
	/****************************************  商家新品  ****************************************/
	public void getMerchantProductionList(String merchantId,int skip,int count,final MerchantProductionListListener listener){
		// "[]" and network failures go to onMerchandProductionError, but an exception while
		// starting the request is only logged.
		try {
			final String[] params={merchantId,String.valueOf(skip),String.valueOf(count)};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(303, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onMerchandProductionError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("[]".equals(result))) {
								listener.onMerchantProductionList(skip,JSON.parseArray(result));
							}else {
								listener.onMerchandProductionError();
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/merchant/production/list" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************  二手列表  ****************************************/
	public void getSecondHandList(int skip,int count,final JsonArrayListener listener){
		// skip and count are the only values sent. "[]" goes to onError, while an exception during
		// start-up is only logged.
		try {
			final String[] params={String.valueOf(skip),String.valueOf(count)};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(305, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							if (!("[]".equals(result))) {
								listener.onJsonArray(skip, JSON.parseArray(result));
							}else {
								listener.onError();
							}
						}
						
						@Override
						public void onAsyHttpProgress(int percent) {
							
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/secondHandGoods/list" });
		} catch (Exception ex)
		{
		    ex.printStackTrace();
		}
		
	}
	
	//用户点评
	public void MerchantRating(final HashMap<String, Object> parasHashMap,final JsonObjectListener listener){
		// Posts the caller's own map, passed through addCommonPara, instead of a positional array,
		// so the caller chooses every field name.
		AsyHttp async;
		try {
			async = new AsyHttp(MapParams.getInstance()
					.addCommonPara(parasHashMap), 
					new IPostCallback() {
					@Override
					public void onException() {
						listener.onObjError();
					}
					
					@Override
					public void onAsyHttpSuccess(final String result) {
						// Any answer other than "[]" is parsed as an object, so "{}" reaches
						// onJsonObject as an empty object with flag 0.
						if (!("[]".equals(result))) {
							listener.onJsonObject(0, JSON.parseObject(result));
						}
					}
					
					@Override
					public void onAsyHttpProgress(int percent) {
						
					}
				});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/merchant/comment/add" });	
		} catch (Exception ex) {
			// The listener is told before the stack trace is printed; both happen only when
			// building or starting the request throws.
			listener.onObjError();
		    ex.printStackTrace();
		}
	}
	
	//服务项目信息查询
	public void getMerchandiseServiceInfo(String merchantProductionId,
			final JsonObjectListener listener) {
		try
		{
			// merchantProductionId is the only value for code 307.
			final String[] params = { merchantProductionId };
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(307, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onObjError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							// An empty object and a failure both report onObjError, so every shown
							// outcome calls exactly one of the two listener methods.
							if (!("{}".equals(result))) {
								listener.onJsonObject(0,
										JSON.parseObject(result));
							}else {
								listener.onObjError();
							}
						}
						@Override
						public void onAsyHttpProgress(int percent) {
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/merchant/production/details" });
		} catch (Exception ex)
		{
		    ex.printStackTrace();
		    listener.onObjError();
		}
	}
	
	//晒图
	public void getBabyImgAndShops(String objectId,int skip, int count,
			final JsonArrayListener listener) {
		try
		{
			// objectId, skip and count in that order for code 308.
			final String[] params = { objectId,String.valueOf(skip),String.valueOf(count) };
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(308, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							// The guard compares with "{}" while the answer is parsed as an array,
							// so "[]" passes the guard and arrives as an empty page with skip.
							if (!("{}".equals(result))) {
								listener.onJsonArray(skip,
										JSON.parseArray(result));
							}else {
								listener.onError();
							}
						}
						@Override
						public void onAsyHttpProgress(int percent) {
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/experience/list" });
		} catch (Exception ex)
		{
			ex.printStackTrace();
			listener.onError();
		}
	}
	
	//获取折扣券详情
	public <T> void getDiscountCouponDetail(String id,final GsonObjectListener<T> listener,Class<T> clazz) {
		// Uses a named map holding objectId instead of a positional array.
		HashMap<String, Object> parasMap =new HashMap<String, Object>();
		parasMap.put("objectId", id);
		try {
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.addCommonPara(parasMap), 
					new IPostCallback() {
					@Override
					public void onException() {
						listener.onError();
					}
					
					@Override
					public void onAsyHttpSuccess(final String result) {
						if (!("{}".equals(result))) {
							// The service does not convert the body itself: the listener's own
							// parseObject turns it into clazz, and the result goes back to the
							// same listener's onsucess.
							listener.onsucess(listener.parseObject(result,clazz));
						}else {
							listener.onError();
						}
					}
					
					@Override
					public void onAsyHttpProgress(int percent) {
						
					}
				});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/merchant/coupon/details" });	
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
			listener.onError();
		}
	}
	
	//领取优惠券
	public void getMerchandiseYouhuiAdd(final String userId,final String couponId,String userName,String phone,int category,final FollowedListener listener){
		
		try {
			// category goes last as a decimal string; couponId is not sent back by the server but
			// echoed from the argument on success.
			final String[] params={ userId, couponId, userName, phone, String.valueOf(category) };
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(309, params),
					new IPostCallback() {
						@Override
						public void onException() {
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							// The answer is parsed before the "{}" check. onFollowed(couponId,
							// true) needs a non-empty objectId, and failures produce no callback.
							JSONObject json=JSON.parseObject(result);
							if (!("{}".equals(result))) {
								String objId=json.getString("objectId");
								if (!TextUtils.isEmpty(objId)) {
									listener.onFollowed(couponId,true);
								}
							}
						}
						@Override
						public void onAsyHttpProgress(int percent) {
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/userCoupon/add" });	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	//上传通知设备
	public void uploadMobileInfo(String userId,String device_Token,String diviceModel,String os,String prodcutVersion,final JsonObjectListener listener) {
		try {
			// Seven values for code 311: the literal "android" sits third and an empty string is
			// sent last. Inserting a value anywhere would shift every later one.
			final String[] params={ userId,device_Token,"android" ,diviceModel ,os ,prodcutVersion ,""};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(311, params),
					new IPostCallback() {
						@Override
						public void onException() {
							listener.onObjError();
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							JSONObject json=JSON.parseObject(result);
							// Every answer, including "{}", is handed on with flag 0; this method
							// does no checks of its own.
							listener.onJsonObject(0, json);
						}
						@Override
						public void onAsyHttpProgress(int percent) {
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v2/device/register" });
		} catch (Exception ex) {
			ex.printStackTrace();
			listener.onObjError();
		}
	}
	
	//判断优惠券是否存在
	public void getMerchandiseYouhuiCheck(String userId,final String couponId,final IsCheckYouhuiListener listener){
		try {
			final String[] params={ userId,couponId};
			AsyHttp async = new AsyHttp(MapParams.getInstance()
					.getParamsMap(310, params),
					new IPostCallback() {
						@Override
						public void onException() {
							// A failure reports false, the same value as for a coupon already
							// held, so the caller cannot tell the two apart.
							listener.onCheckYouhui(couponId,false);
						}
						@Override
						public void onAsyHttpSuccess(String result) {
							JSONObject json=JSON.parseObject(result);
							if (!("{}".equals(result))) {
								int ifHave=json.getIntValue("isHave");
								// isHave 0 is reported as true and 1 as false, so the boolean
								// means "not held yet". Any other isHave value gives no callback.
								if (ifHave==0) {
									//不存在
									listener.onCheckYouhui(couponId,true);
								}else if (ifHave==1) {
									//存在
									listener.onCheckYouhui(couponId,false);
								}
							}else {
								listener.onCheckYouhui(couponId,false);
							}
						}
						@Override
						public void onAsyHttpProgress(int percent) {
						}
					});
			async.execute(new String[] { "http://api.shop.example/api/app/v3/userCoupon/exists" });
		} catch (Exception ex) {
			// An exception while starting the request is only logged; the listener is not called.
			ex.printStackTrace();
		}
	}
	//首页精彩展示
		public <T> void getHomeHotImgs(final GsonObjectListener<T> listener,Class<T> clazz){
				try {
					// An empty map goes through addCommonPara, so the request carries only what
					// that call puts in; the body is converted by the listener's parseObject into
					// clazz.
					HashMap<String, Object> parasMap = new HashMap<String, Object>();
					AsyHttp async = new AsyHttp(MapParams.getInstance()
							.addCommonPara(parasMap), 
							new IPostCallback() {
							@Override
							public void onException() {
								listener.onError();
							}
							
							@Override
							public void onAsyHttpSuccess(final String result) {
								if (!("{}".equals(result))) {
									listener.onsucess(listener.parseObject(result,clazz));
								}else {
									listener.onError();
								}
							}
							
							@Override
							public void onAsyHttpProgress(int percent) {
								
							}
						});
					async.execute(new String[] { "http://api.shop.example/api/app/v3/main/contentBlock/list" });	
				} catch (Exception ex) {
					ex.printStackTrace();
					listener.onError();
				}
			}

	/**
	 * 心得详情: the experience as the current user sees it (isLike, isFavourite), flag 55.
	 */
	public void getExpInfo(String expId, String userId, final JsonObjectListener listener) {
		// Passes the URL to Answer.post rather than to an AsyHttp instance. EXP_INFO_INTERFACE
		// both selects the parameter layout (expId, then userId) and comes back as the flag with
		// the object.
		Answer.post(MapParams.getInstance().getParamsMap(EXP_INFO_INTERFACE, new String[] { expId, userId }),
				"http://api.shop.example/api/app/v2/exp/detail", new Answer() {
					@Override
					public void onException() {
						listener.onObjError();
					}

					@Override
					public void onAsyHttpSuccess(String result) {
						// "{}" and network failures both end in onObjError.
						if (!"{}".equals(result)) {
							listener.onJsonObject(EXP_INFO_INTERFACE, JSON.parseObject(result));
						} else {
							listener.onObjError();
						}
					}
				});
	}

	/**
	 * 心得的评论, newest first.
	 */
	public void getExpInfoComments(String expId, String userId, JsonArrayListener listener) {
		// Comments come through postArray with flag 0, and no skip is sent, so every answer
		// carries the same flag.
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("expId", expId);
		parasMap.put("userId", userId);
		postArray(parasMap, 0, "http://api.shop.example/api/app/v2/exp/comment/list", listener);
	}

	/**
	 * 收藏心得
	 */
	public void saveExp(String expId, String userId, SaveExpListener listener) {
		// Passes saved=true, which postSave echoes back so the listener learns which action
		// succeeded.
		postSave(EXP_SAVE_INTERFACE, expId, userId, true, "http://api.shop.example/api/app/v2/favourite/save", listener);
	}

	/**
	 * 取消收藏心得
	 */
	public void removeExp(String expId, String userId, SaveExpListener listener) {
		// Same helper as saveExp, with the remove code, the delete URL and saved=false.
		postSave(EXP_REMOVE_INTERFACE, expId, userId, false, "http://api.shop.example/api/app/v2/favourite/delete", listener);
	}

	/**
	 * Shared by saveExp and removeExp. interfaceId picks the parameter layout, and expId and saved
	 * are echoed back on success.
	 */
	private void postSave(int interfaceId, final String expId, String userId, final boolean saved, String url,
			final SaveExpListener listener) {
		// The array is userId then expId, the reverse of the method's own parameter order.
		Answer.post(MapParams.getInstance().getParamsMap(interfaceId, new String[] { userId, expId }), url, new Answer() {
			@Override
			public void onException() {
			}

			@Override
			public void onAsyHttpSuccess(String result) {
				// An answer of "{}" has no objectId, TextUtils.isEmpty(null) is true, and so no
				// callback fires. The same happens on a network failure.
				if (!TextUtils.isEmpty(JSON.parseObject(result).getString("objectId"))) {
					listener.onSaveExp(expId, saved);
				}
			}
		});
	}

	/**
	 * 赞心得
	 */
	public void addExpInfoLike(String userId, String expId, LikeExpListener listener) {
		// Delegates with liked=true; postLike echoes it back with expId.
		postLike(userId, expId, true, "http://api.shop.example/api/app/v2/exp/praise/add", listener);
	}

	/**
	 * 取消赞心得
	 */
	public void removeExpInfoLike(String userId, String expId, LikeExpListener listener) {
		// Same helper with liked=false and the cancel endpoint.
		postLike(userId, expId, false, "http://api.shop.example/api/app/v2/exp/praise/cancel", listener);
	}

	/**
	 * Unlike postSave, this sends named fields userId and expId, so their order does not matter.
	 */
	private void postLike(String userId, final String expId, final boolean liked, String url, final LikeExpListener listener) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("userId", userId);
		parasMap.put("expId", expId);
		Answer.post(MapParams.getInstance().addCommonPara(parasMap), url, new Answer() {
			@Override
			public void onException() {
			}

			@Override
			public void onAsyHttpSuccess(String result) {
				// Success needs a non-empty objectId; "{}" and network failures produce no
				// callback.
				if (!TextUtils.isEmpty(JSON.parseObject(result).getString("objectId"))) {
					listener.onLike(expId, liked);
				}
			}
		});
	}

	/**
	 * 删除心得评论 (the current user's own)
	 */
	public void delExpComment(String userId, final String commentId, final DelCommentListener listener) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("userId", userId);
		parasMap.put("commentId", commentId);
		Answer.post(MapParams.getInstance().addCommonPara(parasMap), "http://api.shop.example/api/app/v2/exp/comment/del",
				new Answer() {
					@Override
					public void onException() {
						listener.onDelComment(commentId, false);
					}

					@Override
					public void onAsyHttpSuccess(String result) {
						// The listener hears every outcome: false on a network failure, otherwise
						// whether a non-empty objectId came back. For example, "{}" gives false.
						listener.onDelComment(commentId, !TextUtils.isEmpty(JSON.parseObject(result).getString("objectId")));
					}
				});
	}

	/**
	 * 评论心得, or answer the comment replyTo ("" for none): the new comment.
	 */
	public void sendExpCommentAdd(String userId, String content, String expId, String replyTo,
			final ExpCommentListener listener) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("userId", userId);
		parasMap.put("content", content);
		parasMap.put("expId", expId);
		// replyTo is always put into the map, even when it is "".
		parasMap.put("replyTo", replyTo);
		Answer.post(MapParams.getInstance().addCommonPara(parasMap), "http://api.shop.example/api/app/v2/exp/comment/add",
				new Answer() {
					@Override
					public void onException() {
					}

					@Override
					public void onAsyHttpSuccess(String result) {
						// "{}" and network failures produce no callback; otherwise the new comment
						// is passed as a JSONObject.
						if (!"{}".equals(result)) {
							listener.onSendExpComment(JSON.parseObject(result));
						}
					}
				});
	}

	/**
	 * 关注的人的心得, a page from skip.
	 */
	public void getFolloweeExpList(String userId, int skip, JsonArrayListener listener) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("userId", userId);
		// Skip is sent and is also the flag postArray returns, so asking with skip 20 returns the
		// list with flag 20.
		parasMap.put("skip", skip);
		postArray(parasMap, skip, "http://api.shop.example/api/app/v2/exp/query/followee", listener);
	}

	/**
	 * 首页精选: the banner and the sections tag, user, place and experience, in that order.
	 */
	public void getIndexHomeBean(String userId, final IndexHomeListener listener) {
		// userId is the only named field; the whole home selection comes back in one answer.
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("userId", userId);
		Answer.post(MapParams.getInstance().addCommonPara(parasMap), "http://api.shop.example/api/app/v2/main/choice",
				new Answer() {
					@Override
					public void onException() {
						listener.onError();
					}

					@Override
					public void onAsyHttpSuccess(String result) {
						// "{}" ends in onError before any bean is built.
						if ("{}".equals(result)) {
							listener.onError();
							return;
						}
						JSONObject json = JSON.parseObject(result);
						IndexHomeBanderBean bander = new IndexHomeBanderBean();
						// json.getString turns each array back into text so fastjson can bind it
						// to a typed bean class; the banner is kept apart from the section list.
						bander.setData(JSON.parseArray(json.getString("banner"), IndexHomeBanderDataBean.class));
						List<IndexHomeJXBean> beans = new ArrayList<IndexHomeJXBean>();
						// section appends each bean to beans when it is created, so the order of
						// these four calls is the order of the list the listener receives.
						IndexHomeJXBean tag = section(IndexHomeJXBean.TYPE_TAG, IndexJxList.TITLE_TAG, beans);
						// getTag, getUser, getPoi and getExp must return objects the new bean
						// already holds, since setData is called on them at once.
						tag.getTag().setData(JSON.parseArray(json.getString("tag"), IndexHomeTagDataBean.class));
						IndexHomeJXBean user = section(IndexHomeJXBean.TYPE_USER, IndexJxList.TITLE_USER, beans);
						user.getUser().setData(JSON.parseArray(json.getString("user"), IndexHomeUserDataBean.class));
						IndexHomeJXBean poi = section(IndexHomeJXBean.TYPE_POI, IndexJxList.TITLE_POI, beans);
						poi.getPoi().setData(JSON.parseArray(json.getString("poi"), IndexHomePoiDataBean.class));
						IndexHomeJXBean exp = section(IndexHomeJXBean.TYPE_EXP, IndexJxList.TITLE_EXP, beans);
						exp.getExp().setData(JSON.parseArray(json.getString("exp"), IndexHomeExpDataBean.class));
						// The listener gets the four sections and the banner as separate
						// arguments.
						listener.onIndexHomeJX(beans, bander);
					}
				});
	}

	/**
	 * Creates a bean of the given type and title, appends it to beans, and returns it so the
	 * caller can fill in its data.
	 */
	private static IndexHomeJXBean section(int type, String title, List<IndexHomeJXBean> beans) {
		IndexHomeJXBean bean = new IndexHomeJXBean();
		bean.setType(type);
		bean.setTitle(title);
		beans.add(bean);
		return bean;
	}

	/**
	 * 首页精选的更多心得, a page from skip.
	 */
	public void getIndexHomeExpMore(String userId, final int skip, final MoreExpListener listener) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("userId", userId);
		parasMap.put("skip", skip);
		Answer.post(MapParams.getInstance().addCommonPara(parasMap), "http://api.shop.example/api/app/v2/main/choice/exp",
				new Answer() {
					@Override
					public void onException() {
						listener.onMoreError();
					}

					@Override
					public void onAsyHttpSuccess(String result) {
						// The array is bound straight to IndexHomeExpDataBean with no empty check,
						// so "[]" arrives as an empty list with skip.
						listener.onMoreExps(skip, JSON.parseArray(result, IndexHomeExpDataBean.class));
					}
				});
	}

	/**
	 * 首页的话题广场
	 */
	public void getIndexHomeGround(JsonArrayListener listener) {
		// An empty map still goes through addCommonPara, and flag 0 is used because no skip is
		// sent.
		postArray(new HashMap<String, Object>(), 0, "http://api.shop.example/api/app/v2/main/ground", listener);
	}

	/**
	 * 话题广场的一个话题的心得, a page from skip.
	 */
	public void getIndexHomeGroundMore(String tagId, int skip, JsonArrayListener listener) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("tagId", tagId);
		parasMap.put("skip", skip);
		// tagId and skip are named fields; skip is also the flag returned with the list.
		postArray(parasMap, skip, "http://api.shop.example/api/app/v2/main/ground/exp", listener);
	}

	/**
	 * 一类达人的用户, a page from skip, with whether userId follows each.
	 */
	public void getIndexHomeUserMore(String userId, String expertId, int skip, JsonArrayListener listener) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("userId", userId);
		parasMap.put("expertId", expertId);
		parasMap.put("skip", skip);
		// Three named fields; skip doubles as the flag, so a page asked for at skip 40 comes back
		// with flag 40.
		postArray(parasMap, skip, "http://api.shop.example/api/app/v2/main/user/more", listener);
	}

	/**
	 * 一个城市值得去的地点, a page from skip.
	 */
	public void getIndexPoiSecond(String city, int skip, JsonArrayListener listener) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("city", city);
		parasMap.put("skip", skip);
		// city and skip are named fields, and skip comes back as the flag.
		postArray(parasMap, skip, "http://api.shop.example/api/app/v2/main/poi/second", listener);
	}

	/**
	 * 一个话题的心得, a page from skip.
	 */
	public void getIndexTagSecond(String tagId, int skip, JsonArrayListener listener) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("tagId", tagId);
		parasMap.put("skip", skip);
		// tagId and skip are named fields, and skip comes back as the flag.
		postArray(parasMap, skip, "http://api.shop.example/api/app/v2/main/tag/second", listener);
	}

	/**
	 * 达人的类别, each with its first users.
	 */
	public void getIndexUserSecond(JsonArrayListener listener) {
		// No fields besides those addCommonPara adds; flag 0 since nothing is paged.
		postArray(new HashMap<String, Object>(), 0, "http://api.shop.example/api/app/v2/main/user/second", listener);
	}

	/**
	 * 一个地点和它的心得 (exps), a page from skip; the flag is skip.
	 */
	public void getPoiInfoThird(String poi, final int skip, final JsonObjectListener listener) {
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("poiId", poi);
		parasMap.put("skip", skip);
		Answer.post(MapParams.getInstance().addCommonPara(parasMap), "http://api.shop.example/api/app/v2/main/poi/third",
				new Answer() {
					@Override
					public void onException() {
						listener.onObjError();
					}

					@Override
					public void onAsyHttpSuccess(String result) {
						if (!"{}".equals(result)) {
							// "{}" and network failures both end in onObjError; otherwise the
							// object arrives with skip as its flag.
							listener.onJsonObject(skip, JSON.parseObject(result));
						} else {
							listener.onObjError();
						}
					}
				});
	}

	/**
	 * A list request whose answer goes to listener with flag; a failure to its onError.
	 */
	private static void postArray(HashMap<String, Object> parasMap, final int flag, String url,
			final JsonArrayListener listener) {
		// Every list call built on this follows one rule: any answer is parsed as an array and
		// passed on with flag, with no empty check, and only a network failure reaches onError.
		Answer.post(MapParams.getInstance().addCommonPara(parasMap), url, new Answer() {
			@Override
			public void onException() {
				listener.onError();
			}

			@Override
			public void onAsyHttpSuccess(String result) {
				listener.onJsonArray(flag, JSON.parseArray(result));
			}
		});
	}
}
