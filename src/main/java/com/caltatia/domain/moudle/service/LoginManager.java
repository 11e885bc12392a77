/*
 * Handles account requests to the user service: login, checking whether a user name or a phone
 * number already exists, and two ways to register. Each method builds a parameter map, either as
 * positional values through MapParams.getParamsMap or as named fields through addCommonPara. It
 * then starts an AsyHttp request and reports to its listener whether the call succeeds or fails.
 * Replies that describe a user are turned into a BabyUser by parseUser, which copies a fixed set
 * of fields from the JSON object. Callers reach the class through a singleton created the first
 * time it is asked for.
 */
package com.caltatia.domain.moudle.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.domain.moudle.listener.BabyUserListener;
import com.caltatia.domain.moudle.listener.RegisterSuccessListener;
import com.caltatia.domain.moudle.listener.UserExitsListener;
import com.caltatia.domain.moudle.utils.MapParams;
import com.caltatia.http.AsyHttp;

import java.util.HashMap;

/**
 * 登录
 */
public class LoginManager implements CaltaTiaListener {
	/**
	 * volatile ensures that other threads see the fully built instance once the double-checked
	 * lock in getInstance has assigned it.
	 */
	public static volatile LoginManager instance;

	/**
	 * The first null check avoids locking once the instance exists. The second check, inside the
	 * lock, stops two threads that both saw null from each creating their own instance.
	 */
	public static LoginManager getInstance() {
		if (instance == null) {
			synchronized (LoginManager.class) {
				if (instance == null) {
					instance = new LoginManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 登录
	 */
	public void login(String site, String sitUserId, String phone,
			String password, final BabyUserListener listener) {
		try {
			// The four values go to MapParams in this fixed order for code 54. The error-reporting
			// catch below also covers exceptions thrown while the request is being built.
			String[] paras = new String[] { site, sitUserId, phone, password };
			new AsyHttp(MapParams.getInstance().getParamsMap(54, paras),new AsyHttp.IPostCallback() {
						@Override
						public void onAsyHttpSuccess(String result) {
							// A body that is exactly "{}" is reported as getUser(null), which is
							// separate from onError. Any other body must parse into a user.
							if ("{}".equals(result)) {
								listener.getUser(null);
							} else {
								BabyUser user;
								try {
									JSONObject jsonObject = JSON.parseObject(result);
									user = parseUser(jsonObject);
								} catch (Exception e) {
									e.printStackTrace();
									listener.onError();
									// Returning right after onError means the listener never
									// receives both an error and a user for the same reply.
									return;
								}
								listener.getUser(user);
							}
						}

						@Override
						public void onException() {
							listener.onError();
						}

						@Override
						public void onAsyHttpProgress(int progress) {
							
						}
					}).execute("https://api.service.example/api/app/v2/user/login");
		} catch (Exception e) {
			e.printStackTrace();
			listener.onError();
		}
	}

	/**
	 * Missing string fields become null through getString, and missing numeric fields become 0
	 * through getIntValue. For example, a reply without "stage" gives a user with stage 0.
	 */
	private BabyUser parseUser(JSONObject jsonObject) {
		BabyUser user = new BabyUser();
		user.setAddress(jsonObject.getString("address"));
		user.setBackgroundUrl(jsonObject.getString("backgroundUrl"));
		user.setCreatedAt(jsonObject.getString("createdAt"));
		user.setGender(jsonObject.getIntValue("gender"));
		user.setIconUrl(jsonObject.getString("iconUrl"));
		user.setManager(jsonObject.getString("manager"));
		user.setMembership(jsonObject.getString("membership"));
		user.setMobilePhoneNumber(jsonObject.getString("mobilePhoneNumber"));
		user.setObjectId(jsonObject.getString("objectId"));
		user.setSecretKey(jsonObject.getString("secretKey"));
		user.setSessionToken(jsonObject.getString("sessionToken"));
		user.setStage(jsonObject.getIntValue("stage"));
		user.setType(jsonObject.getIntValue("type"));
		user.setUpdatedAt(jsonObject.getString("updatedAt"));
		user.setUserBirthday(jsonObject.getString("userBirthday"));
		user.setUserIntroduction(jsonObject.getString("userIntroduction"));
		user.setUsername(jsonObject.getString("username"));
		user.setUserFans(jsonObject.getIntValue("userFans"));
		user.setUserFollowers(jsonObject.getIntValue("userFollowers"));
		user.setBabyBirthday(jsonObject.getString("babyBirthday"));
		user.setBabyGender(jsonObject.getIntValue("babyGender"));
		return user;
	}

	/**
	 * 判断userName是否存在
	 * @param userName
	 * @param listener
	 */
	public void getUserExits(String userName, final UserExitsListener listener) {
		try {
			String[] params = { userName };

			new AsyHttp(MapParams.getInstance().getParamsMap(38,
					params), new AsyHttp.IPostCallback() {
				@Override
				public void onAsyHttpSuccess(String result) {
					// exits starts as true, so any parse failure reports the name as taken. That
					// includes a missing "isHave" key, whose null Boolean fails to unbox before it
					// can be assigned.
					boolean exits = true;
					try {
						JSONObject object = JSON.parseObject(result);
						exits = object.getBoolean("isHave");
					} catch (Exception e) {
						e.printStackTrace();
					}
					listener.onExits(exits);
				}

				@Override
				public void onException() {
					// A transport failure also reports true, so callers handle an unknown result
					// the same way as a name that is already taken.
					listener.onExits(true);
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			}).execute("https://api.service.example/api/app/v2/user/username/exists");
		} catch (Exception e) {
			e.printStackTrace();
			listener.onExits(true);
		}
	}

	/**
	 * 通过手机号检查该用户是否存在
	 * @param phone
	 * @param listener
	 */
	public void getUserExitsByPhone(String phone, final UserExitsListener listener) {
		try {
            // Unlike the user-name check, this one sends a named "mobile" field through
            // addCommonPara and reads the "exists" key. Failures still default to true.
            HashMap<String,Object> paramsMap = new HashMap<String,Object>();
            paramsMap.put("mobile", phone);
			new AsyHttp(MapParams.getInstance().addCommonPara(paramsMap), new AsyHttp.IPostCallback() {
				@Override
				public void onAsyHttpSuccess(String result) {
					boolean exits = true;
					try {
						JSONObject object = JSON.parseObject(result);
						exits = object.getBoolean("exists");
					} catch (Exception e) {
						e.printStackTrace();
					}
					listener.onExits(exits);
				}

				@Override
				public void onException() {
					listener.onExits(true);
				}

				@Override
				public void onAsyHttpProgress(int progress) {

				}
			}).execute("https://api.service.example/api/app/v2/user/mobile/exists");
		} catch (Exception e) {
			e.printStackTrace();
			listener.onExits(true);
		}
	}

	/**
	 * 第三方账户注册
	 * @param site
	 * @param sitUserId
	 * @param username
	 * @param password
	 * @param mobilePhoneNumber
	 * @param iconUrl
	 * @param stage
	 * @param babyBirthday
	 * @param babyGender
	 * @param listener
	 */
	public void ThirdRegister(String site,String sitUserId,String username,String password,
			String mobilePhoneNumber,String iconUrl,String stage,String babyBirthday,String babyGender,
			final RegisterSuccessListener listener){
		try {
			// The values go to MapParams in this order for code 51. String.valueOf leaves a
			// non-null babyBirthday unchanged but turns null into the text "null".
			String[] params = { site,sitUserId,username,password,mobilePhoneNumber,iconUrl,stage,String.valueOf(babyBirthday),babyGender };
			new AsyHttp(MapParams.getInstance().getParamsMap(51,params), 
					new AsyHttp.IPostCallback() {
						@Override
						public void onAsyHttpSuccess(String result) {
							// Registration succeeds only when the body is not "{}" and its
							// objectId is non-empty. Only then is the full user parsed and passed
							// on with true.
							if ("{}".equals(result)) {
								listener.onRegister(false, null);
							} else {
								JSONObject jsonObject = JSON.parseObject(result);
								String objID = jsonObject.getString("objectId");
								if (TextUtils.isEmpty(objID)) {
									listener.onRegister(false, null);
								} else {
									BabyUser user = parseUser(jsonObject);
									listener.onRegister(true,user);
								}
							}
						}

						@Override
						public void onException() {
							listener.onRegister(false, null);
						}

						@Override
						public void onAsyHttpProgress(int progress) {
							
						}
					}).execute("https://api.service.example/api/app/v2/user/register");
		} catch (Exception e) {
			e.printStackTrace();
			listener.onRegister(false, null);
		}
	}

    /**
     * 普通注册
     * @param site
     * @param phone
     * @param password
     * @param listener
     */
    public void simpleRegister(String site,String phone,String password,
                                                                final RegisterSuccessListener listener){
        try {
            // This registration path sends named fields through addCommonPara instead of
            // positional values. It still posts to the same register endpoint as ThirdRegister and
            // uses the same objectId test to decide success.
            HashMap<String,Object> paramsMap = new HashMap<String,Object>();
            paramsMap.put("site", site);
            paramsMap.put("mobilePhoneNumber", phone);
            paramsMap.put("password", password);

            new AsyHttp(MapParams.getInstance().addCommonPara(paramsMap),
                    new AsyHttp.IPostCallback() {
                        @Override
                        public void onAsyHttpSuccess(String result) {
                            if ("{}".equals(result)) {
                                listener.onRegister(false, null);
                            } else {
                                JSONObject jsonObject = JSON.parseObject(result);
                                String objID = jsonObject.getString("objectId");
                                if (TextUtils.isEmpty(objID)) {
                                    listener.onRegister(false, null);
                                } else {
                                    BabyUser user = parseUser(jsonObject);
                                    listener.onRegister(true,user);
                                }
                            }
                        }

                        @Override
                        public void onException() {
                            listener.onRegister(false, null);
                        }

                        @Override
                        public void onAsyHttpProgress(int progress) {

                        }
                    }).execute("https://api.service.example/api/app/v2/user/register");
        } catch (Exception e) {
            e.printStackTrace();
            listener.onRegister(false, null);
        }
    }

}
