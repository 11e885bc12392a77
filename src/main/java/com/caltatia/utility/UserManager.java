/*
 * Keeps the signed-in user's JSON, phone and third-party login ID in the private "sp_name"
 * preferences, and mirrors user and phone into BabyUserManager. Login and phone-binding state are
 * found by parsing the stored user JSON on each call. Every write uses commit, so it is on disk
 * when the call returns.
 */
package com.caltatia.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.domain.BabyUser;
import com.caltatia.service.Application;

public class UserManager {
	private static final String SP_NAME = "sp_name";

	public static void setUser(String user) {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// The user is mirrored only when the string parses to an object with an objectId;
		// otherwise only the raw string is stored.
		sp.edit().putString("user", user).commit();
		// the screens that read the logged-in user through BabyUserManager see the same user
		JSONObject userObj = JSON.parseObject(user);
		if (userObj != null && userObj.containsKey("objectId")) {
			BabyUserManager.saveUser(Application.getInstance(), userObj.toJavaObject(BabyUser.class));
		}
	}


	public static void setPhone(String phone) {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString("phone", phone).commit();
		// the screens that read the phone through BabyUserManager (the order form) see it too
		BabyUserManager.reSetPhone(Application.getInstance(), phone);
	}
	
	public static String getPhone() {
		return Application.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("phone", null);
	}
	public static void setThirdLoginID(String loginID) {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putString("ThirdLoginID", loginID).commit();
	}
	public static String getThirdLoginID() {
		return Application.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("ThirdLoginID", null);
	}
	public static void removeThirdLoginID() {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		sp.edit().remove("ThirdLoginID").commit();
	}

	public static void clearUser() {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// Clears the whole preferences file, so the phone and third-party ID are removed along
		// with the user.
		sp.edit().clear().commit();
		BabyUserManager.clear(Application.getInstance());
	}
	
	public static void setUserAtu(String atu,String atuJson) {
		SharedPreferences sp = Application.getInstance().getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// With no stored user, getUserObj gives an empty object, so this writes a record holding
		// only atu, and isLogin stays false because objectId is absent.
		JSONObject userObj = getUserObj();
		if(userObj!=null){
			userObj.put(atu, atuJson);
			sp.edit().putString("user", userObj.toJSONString()).commit();
		}
	}

	public static JSONObject getUserObj() {
		String str = getUserStr();
		if (str.equals("")) {
			return new JSONObject();
		}
		return JSON.parseObject(str);
	}

	public static String getUserStr() {
		return Application.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString("user", "");
	}

	public static boolean isLogin() {
		String str = UserManager.getUserStr();
		// Logged in means the stored JSON has an objectId key; its value is not checked.
		return !str.equals("") && JSON.parseObject(str).containsKey("objectId");
	}
	
	public static boolean isBindMouble(){
		String str=UserManager.getUserStr();
		boolean flag=false;
		if(!str.equals("")){
			JSONObject jo=JSON.parseObject(str);
			// True only when mobileIsBind is present with the integer value 1.
			flag=(jo.containsKey("mobileIsBind")&&jo.getIntValue("mobileIsBind")==1)?true:false;
		}
		return flag;
	}

}
