/*
 * Wraps the app's user-centre server calls: each public method packs its arguments into a
 * parameter map, sends it to one fixed endpoint (or a caller-given one) and turns the text reply
 * into a callback on the listener it was given. Most methods build the map with
 * MapParams.getParamsMap from an interface id and a positional String array. A few fill a HashMap
 * by name and pass it through MapParams.addCommonPara. The older methods create an AsyHttp task
 * with an IPostCallback and execute it on the URL, while the later ones go through Answer.post.
 * Mutation calls judge success by a non-empty objectId in the reply, and most list calls hand back
 * the parsed JSONArray together with its skip offset.
 */
package com.caltatia.domain.moudle.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.domain.moudle.listener.BabyUserListener;
import com.caltatia.domain.moudle.listener.CalendarListener;
import com.caltatia.domain.moudle.listener.CommonResponseBooleanListener;
import com.caltatia.domain.moudle.listener.CountListener;
import com.caltatia.domain.moudle.listener.DelOrderBooleanListener;
import com.caltatia.domain.moudle.listener.ExpDelListener;
import com.caltatia.domain.moudle.listener.GetPublishInfoListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.listener.JsonArrayWithTypeListener;
import com.caltatia.domain.moudle.listener.JsonObjectListener;
import com.caltatia.domain.moudle.listener.MessageCountListener;
import com.caltatia.domain.moudle.listener.OptionListener;
import com.caltatia.domain.moudle.listener.RelationShipListener;
import com.caltatia.domain.moudle.listener.RetPwdListener;
import com.caltatia.domain.moudle.listener.SaveUserListener;
import com.caltatia.domain.moudle.utils.MapParams;
import com.caltatia.domain.publish.PublishResponseBean;
import com.caltatia.http.AsyHttp;
import com.caltatia.utility.LogManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds no per-request state: every call builds its own parameter map and callback object, and
 * each callback closes over only the listener passed with that call.
 */
public class MineService implements CaltaTiaListener {
	
	/**
	 * Created lazily on the first getInstance call. The lock is taken only while instance is still
	 * null, and the inner check stops two racing threads from each building one.
	 */
	private static MineService instance = null;
	public static MineService getInstance(){
		if(instance == null){
			synchronized (MineService.class) {
				if (instance == null) {
					instance = new MineService();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Fetches one user's profile by id and hands it to getUser as a BabyUser built by
	 * pariseBabyUser. An empty reply or a transport exception goes to onError instead.
	 */
	public void getUserByID(final String viewUserId, final BabyUserListener listener){
		String[] values = new String[]{viewUserId};
		try {
			// MapParams builds the request map from interface id 56 and the positional values
			// array.
			AsyHttp task = new AsyHttp(MapParams.getInstance().getParamsMap(56,
					values), new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					listener.onError();
				}

				@Override
				public void onAsyHttpSuccess(String result) {
					// An empty body counts as failure. Only a non-empty one is parsed into the
					// profile.
					if (!TextUtils.isEmpty(result)) {
						JSONObject obj = JSON.parseObject(result);
						listener.getUser(pariseBabyUser(obj));
					} else {
						listener.onError();
					}
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			});
			task.execute(new String[] { "http://api.host.example/api/app/v2/user/get" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
		
	}
	
	/**
	 * Loads one page of orders for userId starting at skip, size items long, for the given state.
	 * Both state and skip are echoed back in onJsonArray, so a caller with several state tabs can
	 * tell which tab and page the array belongs to.
	 */
	public void getOrderList(String userId,final int skip, int size,final int state,
			final JsonArrayWithTypeListener listener){
		String[] values = new String[]{userId,String.valueOf(skip),String.valueOf(size),String.valueOf(state)};
		try {
			AsyHttp task = new AsyHttp(MapParams.getInstance().getParamsMap(4, values), new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					listener.onError();
				}
				@Override
				public void onAsyHttpSuccess(String result) {
					// The argument order here is state first, then skip, matching
					// JsonArrayWithTypeListener.
					listener.onJsonArray(state,skip, JSON.parseArray(result));
				}
				@Override
				public void onAsyHttpProgress(int progress) {
				}
			});
			task.execute(new String[]{"http://api.host.example/api/app/v3/order/list"});
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
	}
	
	/**
	 * The caller supplies the whole parameter map, which is handed to AsyHttp as given, without
	 * MapParams. The reply is bound to a list of PublishResponseBean.
	 */
	public void getPublishInfos(HashMap<String, Object> parasMap, final GetPublishInfoListener listener){
		try {
			AsyHttp task = new AsyHttp(parasMap, new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					listener.onError();
				}

				@Override
				public void onAsyHttpSuccess(String result) {
					if (!TextUtils.isEmpty(result)) {
						// Binding to PublishResponseBean.class gives typed items instead of raw
						// JSONObjects, so the reply's field names must match that bean's
						// properties.
						List<PublishResponseBean> list = JSON.parseArray(result, PublishResponseBean.class);
						listener.onSucess(list);
					} else {
						listener.onError();
					}
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			});
			task.execute(new String[] { "http://api.host.example/api/app/v2/user/center" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
	}
	
	/**
	 * Copies a fixed set of profile keys from the reply into a new BabyUser. fastjson returns null
	 * from getString and 0 from getIntValue when a key is absent. For example, a reply lacking
	 * gender yields gender 0 rather than an error.
	 */
	private BabyUser pariseBabyUser(JSONObject obj){
		BabyUser user = new BabyUser();
		user.setAddress(obj.getString("address"));
		user.setBackgroundUrl(obj.getString("backgroundUrl"));
		user.setCreatedAt(obj.getString("createdAt"));
		user.setGender(obj.getIntValue("gender"));
		user.setIconUrl(obj.getString("iconUrl"));
		user.setManager(obj.getString("manager"));
		user.setMembership(obj.getString("membership"));
		user.setMobilePhoneNumber(obj.getString("mobilePhoneNumber"));
		user.setObjectId(obj.getString("objectId"));
		user.setSecretKey(obj.getString("secretKey"));
		user.setSessionToken(obj.getString("sessionToken"));
		user.setStage(obj.getIntValue("stage"));
		user.setType(obj.getIntValue("type"));
		user.setUpdatedAt(obj.getString("updatedAt"));
		user.setUserBirthday(obj.getString("userBirthday"));
		user.setUserIntroduction(obj.getString("userIntroduction"));
		user.setUsername(obj.getString("username"));
		user.setUserFans(obj.getIntValue("userFans"));
		user.setUserFollowers(obj.getIntValue("userFollowers"));
		user.setBabyBirthday(obj.getString("babyBirthday"));
		user.setBabyGender(obj.getIntValue("babyGender"));
		user.setSite(obj.getString("site"));
		user.setUserBrandCount(obj.getIntValue("userBrandCount"));
		user.setUserMerchantCount(obj.getIntValue("userMerchantCount"));
		user.setBabyWillBirthday(obj.getString("babyWillBirthday"));
		user.setGroupCount(obj.getIntValue("groupCount"));
		return user;
	}
	
	/**
	 * Pages through the follow list for viewUserId, also sending userId. size is sent unchanged as
	 * a string, and skip comes back with the array.
	 */
	public void getFollowList(String userId,String viewUserId,final int skip,String size,
			final JsonArrayListener listener){
		String[] values = new String[] { userId, viewUserId,String.valueOf(skip),size};
		try {
			AsyHttp task = new AsyHttp(MapParams.getInstance().getParamsMap(33,
					values), new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					listener.onError();
				}

				@Override
				public void onAsyHttpSuccess(String result) {
					// The raw reply is logged before the empty check, so empty responses are
					// logged too.
					LogManager.i("获取用户关注列表---------"+result);
					if (!TextUtils.isEmpty(result)) {
						listener.onJsonArray(skip, JSON.parseArray(result));
					} else {
						listener.onError();
					}
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			});
			task.execute(new String[] { "http://api.host.example/api/app/v2/user/follows" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
	}
	
	/**
	 * Follows the same flow as getFollowList against the fans endpoint, with id 34 and no size
	 * argument.
	 */
	public void getFansList(String userId,String viewUserId,final int skip,
			final JsonArrayListener listener){
		String[] values = new String[] { userId, viewUserId,String.valueOf(skip)};
		try {
			AsyHttp task = new AsyHttp(MapParams.getInstance().getParamsMap(34,
					values), new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					listener.onError();
				}

				@Override
				public void onAsyHttpSuccess(String result) {
					LogManager.i("获取用户粉丝列表---------"+result);
					if (!TextUtils.isEmpty(result)) {
						listener.onJsonArray(skip,JSON.parseArray(result));
					} else {
						listener.onError();
					}
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			});
			task.execute(new String[] { "http://api.host.example/api/app/v2/user/fans" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
	}
	
	/**
	 * Runs a full-text user search by userName, paged by skip, with id 35. The reply goes to the
	 * same listener shape as the follow and fan lists.
	 */
	public void getUserByUserNameList(String userId,String userName,final int skip, final JsonArrayListener listener){
		String[] values = new String[] { userId, userName,String.valueOf(skip)};
		try {
			AsyHttp task = new AsyHttp(MapParams.getInstance().getParamsMap(35,
					values), new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					listener.onError();
				}

				@Override
				public void onAsyHttpSuccess(String result) {
					if (!TextUtils.isEmpty(result)) {
						listener.onJsonArray(skip, JSON.parseArray(result));
					} else {
						listener.onError();
					}
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			});
			task.execute(new String[] { "http://api.host.example/api/app/v2/user/query/fulltext" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
	}
	
	/**
	 * Pages userId's messages from skip. Non-empty replies go to onJsonArray with the skip, and
	 * empty ones go to onError.
	 */
	public void getMessageList(String userId,final int skip,final JsonArrayListener listener){
		String[] values = new String[] { userId,String.valueOf(skip)};
		try {
			AsyHttp task = new AsyHttp(MapParams.getInstance().getParamsMap(60,
					values), new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					listener.onError();
				}

				@Override
				public void onAsyHttpSuccess(String result) {
					if (!TextUtils.isEmpty(result)) {
						listener.onJsonArray(skip,JSON.parseArray(result));
					} else {
						listener.onError();
					}
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			});
			task.execute(new String[] { "http://api.host.example/api/app/v2/user/message/get" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
	}
	
	/**
	 * Reports readCount from the message-count reply. Only a non-empty reply calls onMessageCount,
	 * and a missing readCount key reads as 0.
	 */
	public void getMessageCount(String userId,final MessageCountListener listener){
		String[] values = new String[]{userId};
		try {
			AsyHttp task = new AsyHttp(MapParams.getInstance().getParamsMap(39, values),new AsyHttp.IPostCallback() {
				
				@Override
				public void onException() {
					
				}
				
				@Override
				public void onAsyHttpSuccess(String result) {
					if (!TextUtils.isEmpty(result)) {
						JSONObject obj = JSON.parseObject(result);
						int readCount = obj.getIntValue("readCount");
						listener.onMessageCount(readCount);
					}
				}
				
				@Override
				public void onAsyHttpProgress(int progress) {
					
				}
			});
			task.execute(new String[]{"http://api.host.example/api/app/v2/user/message/count"});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the server for the relation between userId and viewUserId and reduces it to a boolean
	 * for the listener.
	 */
	public void getRelationShip(String userId,String viewUserId,final RelationShipListener listener){
		String[] values = new String[]{userId,viewUserId};
		try {
			AsyHttp task = new AsyHttp(MapParams.getInstance().getParamsMap(40, values),new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					
				}
				@Override
				public void onAsyHttpSuccess(String result) {
					if (!TextUtils.isEmpty(result)) {
						JSONObject obj = JSON.parseObject(result);
						int relation = obj.getIntValue("relation");
						// Any non-zero relation counts as true: relation 1 or 2 gives true, while
						// 0 or an absent key gives false.
						listener.onRelationShip(relation!=0);
					}
				}
				
				@Override
				public void onAsyHttpProgress(int progress) {
					
				}
			});
			task.execute(new String[]{"http://api.host.example/api/app/v2/user/relationship"});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a full profile update with every field as a string, including numeric-looking ones
	 * such as gender and stage. onSaveUser gets true only when the reply carries a non-empty
	 * objectId.
	 */
	public void saveUserInfo(String userId, String nickName,
			String iconUrl, String gender, String userBirthday,
			String stage, String babyBirthday, String babyWillBirthday, String babyGender,
			String address, final SaveUserListener listener) {
		try {
			// The values are positional and follow the parameter order of saveUserInfo, with
			// userId first and address last.
			String[] values = new String[] { userId, nickName, iconUrl,gender,
					userBirthday, stage, babyBirthday,babyWillBirthday, babyGender,
					address};
			AsyHttp task = new AsyHttp(MapParams.getInstance().getParamsMap(52,
					values), new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					listener.onSaveUser(false);
				}

				@Override
				public void onAsyHttpSuccess(String result) {
					// A reply without objectId, including an empty object, is reported as a failed
					// save.
					JSONObject obj = JSON.parseObject(result);
					String objID = obj.getString("objectId");
					if(!TextUtils.isEmpty(objID)){
						listener.onSaveUser(true);
					}else{
						listener.onSaveUser(false);
					}
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			});
			task.execute(new String[] { "http://api.host.example/api/app/v2/user/modify" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onSaveUser(false);
		}
	}
	
	/**
	 * Changes the password for userId, sending the new password, the old one and the session token
	 * in that order. onRetPwd(true) is called only when the reply holds a non-empty objectId.
	 */
	public void resetPwd(String userId, String newPwd,
			String oldPwd, String sessionToken,
			final RetPwdListener listener) {
		try {
			String[] values = new String[] { userId, newPwd, oldPwd,sessionToken};
			AsyHttp task = new AsyHttp(MapParams.getInstance().getParamsMap(53,
					values), new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					listener.onRetPwd(false);
				}
				@Override
				public void onAsyHttpSuccess(String result) {
					// A literal {} reply is failure without parsing. Any other body is parsed and
					// checked for objectId, so {"objectId":"a1"} gives true and {"code":1} gives
					// false.
					if(!"{}".equals(result)){
						JSONObject obj = JSON.parseObject(result);
						String objID = obj.getString("objectId");
						if(!TextUtils.isEmpty(objID)){
							listener.onRetPwd(true);
						}else{
							listener.onRetPwd(false);
						}
					}else{
						listener.onRetPwd(false);
					}
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			});
			task.execute(new String[] { "http://api.host.example/api/app/v2/user/password/modify" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onRetPwd(false);
		}
	}
	
	/**
	 * Deletes one experience and passes expId back with the outcome, so a list holding several
	 * items can tell which delete finished.
	 */
	public void delExp(String userId, final String expId, final ExpDelListener listener) {
		String[] values = new String[]{userId,expId};
		try {
			AsyHttp task = new AsyHttp(MapParams.getInstance().getParamsMap(
					30, values), new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					listener.onExpDel(expId, false);
				}

				@Override
				public void onAsyHttpSuccess(String result) {
					JSONObject obj = JSON.parseObject(result);
					String objID = obj
							.getString("objectId");
					if (!TextUtils.isEmpty(objID)) {
						listener.onExpDel(expId, true);
					} else {
						listener.onExpDel(expId, false);
					}
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			});
			task.execute(new String[] { "http://api.host.example/api/app/v2/exp/del" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onExpDel(expId, false);
		}

	}
	
	/**
	 * This overload takes a caller-built map and endpoint URL. The map goes through
	 * MapParams.addCommonPara first, and the boolean comes from the same objectId test.
	 */
	public void delExp(HashMap<String, Object> parasMap,String url,
			final CommonResponseBooleanListener listener) {
		try {
			AsyHttp task = new AsyHttp(MapParams.getInstance().addCommonPara(parasMap), new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					listener.onError();
				}

				@Override
				public void onAsyHttpSuccess(String result) {
					JSONObject obj = JSON.parseObject(result);
					String objID = obj.getString("objectId");
					if (!TextUtils.isEmpty(objID)) {
						listener.onSucess(true);
					} else {
						listener.onSucess(false);
					}
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			});
			task.execute(new String[] { url });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}

	}
	
	/**
	 * Deletes an order and echoes the list position with the result, so the caller can update that
	 * row. A transport failure goes to onError instead of onSucess(position, false).
	 */
	public void delOrder(String userId,String objectId,final int position,final DelOrderBooleanListener listener){
		String[] values = new String[] { userId,objectId };
		try {
			AsyHttp task = new AsyHttp(MapParams.getInstance().getParamsMap(6,
					values), new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					listener.onError();
				}

				@Override
				public void onAsyHttpSuccess(String result) {
					JSONObject obj = JSON.parseObject(result);
					String objID = obj.getString("objectId");
					if (!TextUtils.isEmpty(objID)) {
						listener.onSucess(position,true);
					} else {
						listener.onSucess(position,false);
					}
				}
				
				@Override
				public void onAsyHttpProgress(int progress) {
					
				}
			});
			task.execute(new String[]{"http://api.host.example/api/app/v3/order/del"});
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
	}
	
	/**
	 * Follows the same flow as delOrder but with id 7 and the cancel endpoint. The position is
	 * echoed the same way.
	 */
	public void removeOrder(String userId,String objectId,final int position,final DelOrderBooleanListener listener){
		String[] values = new String[]{userId,objectId};
		try {
			AsyHttp task = new AsyHttp(MapParams.getInstance().getParamsMap(7,
					values), new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					listener.onError();
				}

				@Override
				public void onAsyHttpSuccess(String result) {
					JSONObject obj = JSON.parseObject(result);
					String objID = obj.getString("objectId");
					if (!TextUtils.isEmpty(objID)) {
						listener.onSucess(position,true);
					} else {
						listener.onSucess(position,false);
					}
				}
				
				@Override
				public void onAsyHttpProgress(int progress) {
					
				}
			});
			task.execute(new String[]{"http://api.host.example/api/app/v3/order/cancel"});
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
	}
	
	/**
	 * Submits feedback text for userId. content comes before userId in the values, and onOption
	 * reports whether an objectId came back.
	 */
	public void setOption(String content,String userId,final OptionListener listener){
		String[] values = new String[]{content,userId};
		try {
			AsyHttp task = new AsyHttp(MapParams.getInstance().getParamsMap(62,
					values), new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					listener.onOption(false);
				}

				@Override
				public void onAsyHttpSuccess(String result) {
					JSONObject obj = JSON.parseObject(result);
					String objID = obj.getString("objectId");
					if (!TextUtils.isEmpty(objID)) {
						listener.onOption(true);
					} else {
						listener.onOption(false);
					}
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			});
			task.execute(new String[]{"http://api.host.example/api/app/v2/feedback/save"});
		} catch (Exception e) {
			e.printStackTrace();
			listener.onOption(false);
		}
	}
	
	/**
	 * Sends a membership application with a phone number and userId. It reuses OptionListener, so
	 * success again means a non-empty objectId.
	 */
	public void addDaren(String phone,String userId,final OptionListener listener){
		String[] values=new String[]{phone,userId};
		try {
			AsyHttp task = new AsyHttp(MapParams.getInstance().getParamsMap(46,values), new AsyHttp.IPostCallback() {

				@Override
				public void onException() {
					listener.onOption(false);
				}

				@Override
				public void onAsyHttpSuccess(String result) {
					JSONObject obj = JSON.parseObject(result);
					String objID = obj.getString("objectId");
					if (!TextUtils.isEmpty(objID)) {
						listener.onOption(true);
					} else {
						listener.onOption(false);
					}
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			});
			task.execute(new String[]{"http://api.host.example/api/app/v2/user/membership/apply"});
		} catch (Exception e) {
			e.printStackTrace();
			listener.onOption(false);
		}
	}
	
	/**
	 * Builds the map by name instead of by id, with skip stored as an Integer. The common fields
	 * are added through MapParams.addCommonPara before the task starts.
	 */
	public void getDiscountCountList(String userId,final int skip,final JsonArrayListener listener){
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("userId", userId);
		parasMap.put("skip", skip);
		try {
			AsyHttp task = new AsyHttp(MapParams.getInstance().addCommonPara(parasMap), new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					listener.onError();
				}

				@Override
				public void onAsyHttpSuccess(String result) {
					// Both an empty body and a bare {} count as failure here, since {} is not an
					// array to page through.
					if (!TextUtils.isEmpty(result) && !"{}".equals(result)) {
						listener.onJsonArray(skip, JSON.parseArray(result));
					} else {
						listener.onError();
					}
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			});
			task.execute(new String[] { "http://api.host.example/api/app/v3/userCoupon/list" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
		
	}
	
	/**
	 * Loads a single order's detail. The 0 passed to onJsonObject is a fixed tag, and both empty
	 * and {} replies go to onObjError.
	 */
	public void getOrderInfo(String userId,String objectId,final JsonObjectListener listener){
		try {
			String[] values = new String[]{userId, objectId};
			AsyHttp task = new AsyHttp(MapParams.getInstance().getParamsMap(5,
					values), new AsyHttp.IPostCallback() {
				@Override
				public void onException() {
					listener.onObjError();
				}

				@Override
				public void onAsyHttpSuccess(String result) {
					if (!TextUtils.isEmpty(result) && !"{}".equals(result)) {
						listener.onJsonObject(0, JSON.parseObject(result));
					} else {
						listener.onObjError();
					}
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			});
			task.execute(new String[] { "http://api.host.example/api/app/v3/order/get" });
		} catch (Exception e) {
			e.printStackTrace();
			listener.onObjError();
		}
	}

	/**
	 * 某一天的心得: viewUserId's experiences of the day history (yyyy-MM-dd).
	 */
	public void getCalendarList(String userId, String viewUserId, String history, final JsonArrayListener listener) {
		// Sends userId, viewUserId and the day string to the queryfordate endpoint. The reply
		// array is passed on with QUERY_DATE_INTERFACE in the int slot, where other list calls put
		// skip.
		Answer.post(MapParams.getInstance().getParamsMap(QUERY_DATE_INTERFACE, new String[] { userId, viewUserId, history }),
				"http://api.host.example/api/app/v2/exp/queryfordate", new Answer() {
					@Override
					public void onException() {
						listener.onError();
					}

					@Override
					public void onAsyHttpSuccess(String result) {
						listener.onJsonArray(QUERY_DATE_INTERFACE, JSON.parseArray(result));
					}
				});
	}

	/**
	 * 某月的心得: viewUserId's experiences of the month, under its key yyyy-MM.
	 */
	public void getCalendarList(String userId, String viewUserId, int year, int month, final CalendarListener listener) {
		// Formats the key as a four-digit zero-padded year and a two-digit month, so month 3 ends
		// in "-03". Locale.US keeps the digits ASCII whatever the device locale is.
		final String yearMonth = String.format(Locale.US, "%04d-%02d", year, month);
		// Reuses the day query id with the month string in the history slot, so the same endpoint
		// serves a whole month.
		Answer.post(MapParams.getInstance().getParamsMap(QUERY_DATE_INTERFACE, new String[] { userId, viewUserId, yearMonth }),
				"http://api.host.example/api/app/v2/exp/queryfordate", new Answer() {
					@Override
					public void onException() {
						listener.onError();
					}

					@Override
					public void onAsyHttpSuccess(String result) {
						// Wraps the reply in a one-entry map keyed by the same yearMonth string
						// that was sent, so a listener collecting several months can merge them by
						// key.
						HashMap<String, JSONArray> moudleMap = new HashMap<String, JSONArray>();
						moudleMap.put(yearMonth, JSON.parseArray(result));
						listener.onMoudleList(moudleMap);
					}
				});
	}

	/**
	 * viewUserId的心得, a page from skip; type comes back with it.
	 */
	public void getExpListByUserID(String userId, String viewUserId, int skip, int type, JsonArrayWithTypeListener listener) {
		// Delegates to postWithType, so the type and skip the caller passed return with the page.
		postWithType(EXPLIST_BY_USERID_INTERFACE, new String[] { userId, viewUserId, String.valueOf(skip) }, type, skip,
				"http://api.host.example/api/app/v2/exp/query", listener);
	}

	/**
	 * userId收藏的心得, a page from skip; type comes back with it.
	 */
	public void getMineShowCang(String userId, int skip, int type, JsonArrayWithTypeListener listener) {
		// Works like getExpListByUserID but for userId's favourites, with no viewUserId in the
		// values.
		postWithType(MINE_SHOUCANG_INTERFACE, new String[] { userId, String.valueOf(skip) }, type, skip,
				"http://api.host.example/api/app/v2/favourite/user", listener);
	}

	/**
	 * Shared helper for typed list pages. It builds the map from interfaceId and values and hands
	 * it with url to Answer.post. It then calls onJsonArray with type then skip, or onError on
	 * exception.
	 */
	private static void postWithType(int interfaceId, String[] values, final int type, final int skip, String url,
			final JsonArrayWithTypeListener listener) {
		Answer.post(MapParams.getInstance().getParamsMap(interfaceId, values), url, new Answer() {
			@Override
			public void onException() {
				listener.onError();
			}

			@Override
			public void onAsyHttpSuccess(String result) {
				listener.onJsonArray(type, skip, JSON.parseArray(result));
			}
		});
	}

	/**
	 * viewUserId的心得数和群组数 (expCount, groupCount).
	 */
	public void getXindeAndShowCangCount(String userId, String viewUserId, final CountListener listener) {
		// Fetches two counts for viewUserId in one call and hands both to done.
		Answer.post(MapParams.getInstance().getParamsMap(XINDE_AND_SHOUCANG_COUNT_INTERFACE, new String[] { userId, viewUserId }),
				"http://api.host.example/api/app/v2/exp/counts", new Answer() {
					@Override
					public void onException() {
					}

					@Override
					public void onAsyHttpSuccess(String result) {
						JSONObject json = JSON.parseObject(result);
						// A key absent from the reply reads as 0 through getIntValue, so done(0,
						// 0) can also mean the counts were missing.
						listener.done(json.getIntValue("expCount"), json.getIntValue("groupCount"));
					}
				});
	}

	/**
	 * 心得的互动 (comments and praises), a page from skip.
	 */
	public void getJoinList(String expId, final int skip, final JsonArrayListener listener) {
		// Builds the map by name, with expId and skip as an Integer, then adds the common fields.
		// skip is echoed to onJsonArray so the caller can place the page.
		HashMap<String, Object> parasMap = new HashMap<String, Object>();
		parasMap.put("expId", expId);
		parasMap.put("skip", skip);
		Answer.post(MapParams.getInstance().addCommonPara(parasMap), "http://api.host.example/api/app/v2/exp/join/list",
				new Answer() {
					@Override
					public void onException() {
						listener.onError();
					}

					@Override
					public void onAsyHttpSuccess(String result) {
						listener.onJsonArray(skip, JSON.parseArray(result));
					}
				});
	}
}
