/*
 * Persists login state, profile JSON, search history, third-party auth markers, push and read
 * messages, location and service URLs in Android SharedPreferences, with each group in its own
 * preferences file. Every method gets its file through BabyApplication.getInstance() and writes
 * with commit(), so the value is on disk when a setter returns. Several methods chain together.
 * setUser copies iconUrl into a separate icon file, and setIsAuthLog(false) resets the open id and
 * registration type. clearUser wipes the profile file, rewrites the baby fields, clears the
 * third-party cache, and removes platform authorization when the auth flag is set.
 */
package cn.belvadex.qinzi.data;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belvadex.qinzi.BabyApplication;
import cn.belvadex.qinzi.utils.LogManager;
import cn.belvadex.qinzi.utils.SpUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class UserManager {

	/**
	 * Each constant is a preferences file name, not a key; the key inside each file is a separate
	 * literal, such as "bindphone" in the ISBIND_MOUBLE file.
	 */
	private static String	SEARCH_HISTORY				= "searchhistory";
	/**
	 * This file holds the profile JSON ("user"), "kgParam", "isLogin" and "baby", so clearUser and
	 * clearLogin wipe all four together.
	 */
	private static final String SP_NAME					= "sp_name";
	private static final String LOGIN_INPUT				= "login_input";
	private static final String SP_NAME_ICON			= "sp_name_icon";
	private static final String LOCATION_NAME			= "location_name";
	private static final String PUSH_MSG				= "push_msg";
	private static final String READ_MSG				= "read_msg";
	private static final String READ_NTC				= "read_ntc";
	private static final String ISAUTH_LOGIN			= "isauthlogin";
	private static final String REGTYPE					= "regtype";
	private static final String RAG_TYPE                = "ragtype";
	private static final String OPEN_ID                 = "openid";
	private static final String ISBIND_MOUBLE             ="isbindmouble";
	private static final String CHANNEL_ID             ="hannelId";
	private static final String TIME             ="time";
	private static final String CODE            ="code";

	/**
	 * 保存搜索历史条目
	 * @param serach
	 */
	public static void setSerachHistorySp(String serach){
		// Keeps a most-recent-first, semicolon-joined list of at most five terms: the stored list
		// is first rebuilt without any entry equal to the new term, then the term is put in front.
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
		String serachHistorySp = UserManager.getSerachHistorySp();
		String serachHistoryArrEdit = "";
		String[] serachHistoryArr = serachHistorySp.split(";");
		for (int i = 0; i < serachHistoryArr.length; i++) {
			// Dropping a match here moves a repeated term to the front instead of listing it
			// twice; e.g. stored "a;b;c" with "b" gives "a;c" here and "b;a;c" at the end.
			if(!serachHistoryArr[i].equals(serach)){
				serachHistoryArrEdit += serachHistoryArr[i];
				// When the dropped entry is the last one, the kept text ends with ";", but split
				// discards the trailing empty piece, so "a;b" with "b" still yields ["a"].
				if(i != serachHistoryArr.length-1){
					serachHistoryArrEdit += ";";
				}
			}
		}
		String[] strArr = serachHistoryArrEdit.split(";");

		String serachHistorySpEdit = "";

		// With nothing stored, split gives one empty piece, so a first search "b" is saved as
		// "b;".
		if(strArr.length < 5){
			serachHistorySpEdit += serach;
			for (int i = 0; i < strArr.length; i++) {
				serachHistorySpEdit += ";" + strArr[i];
			}
		}else{
			//只保留5条数据
			for (int i = 0; i < 5; i++) {
				// Slot 0 takes the new term and slots 1 to 4 take strArr[0..3], so "a;b;c;d;e"
				// plus "x" becomes "x;a;b;c;d" and the oldest entry falls off.
				if(i == 0){
					serachHistorySpEdit += serach;
					serachHistorySpEdit += ";";
				}else{
					serachHistorySpEdit += strArr[i-1];
					if(i != 4){
						serachHistorySpEdit += ";";
					}
				}
			}
		}

		sp.edit().putString("history", serachHistorySpEdit).commit();
	}

	/**
	 * 获取搜索历史的记录
	 * @return
	 */
	public static String getSerachHistorySp(){
		return BabyApplication.getInstance().getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE).getString("history", "");
	}


	public static void setKgParam(String kgParam){
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putString("kgParam",kgParam).commit();
	}

	public static String getKgParam(){
		return BabyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("kgParam",  "");
	}

	//手机绑定

    public static void setBindMouble(String bindmouble){
        // Stored in its own file under key "bindphone", so clearing the profile file leaves it
        // untouched.
        SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(ISBIND_MOUBLE, Context.MODE_PRIVATE);
        sp.edit().putString("bindphone",bindmouble).commit();
    }
    public static String getBindMouble(){
        return BabyApplication.getInstance().getSharedPreferences(ISBIND_MOUBLE, Context.MODE_PRIVATE).getString("bindphone",  "");
    }

	/**
	 * 根据第三方登录标识区分正常登录
	 * @param isAuthLog
	 */
	public static void setIsAuthLog(boolean isAuthLog){
		// Turning third-party login off also resets the open id to "" and the registration type to
		// "-1", so a later cleanAuthRight(Context) touches no platform.
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(ISAUTH_LOGIN, Context.MODE_PRIVATE);
		sp.edit().putBoolean("isauth",isAuthLog).commit();
		if(!isAuthLog){
			clearOpenID();
			cleanRegType();
		}
	}

	public static boolean getIsAuthLog(){
		// Defaults to false until setIsAuthLog has been called.
		return BabyApplication.getInstance().getSharedPreferences(ISAUTH_LOGIN, Context.MODE_PRIVATE).getBoolean("isauth",false);
	}

	/**
	 * 根据regtype值解除对应平台的授权
	 */
	public static void cleanAuthRight(Context con){
		// regType "1", "2" and "3" select WeChat, Weibo and QQ; the unset default "0" and the
		// cleared value "-1" match none of them, so nothing is removed.
		String regType = UserManager.getRegType();
		if("1".equals(regType)){//微信
			Platform plat = ShareSDK.getPlatform(con, Wechat.NAME);
			// removeAccount runs only when the platform still holds a valid authorization.
			if(plat.isValid()) {
				plat.removeAccount();
			}
		}else if("2".equals(regType)){//微博
			Platform plat = ShareSDK.getPlatform(con,SinaWeibo.NAME);
			if(plat.isValid()){
				plat.removeAccount();
			}
		}else if("3".equals(regType)){//qq
			Platform qqplat = ShareSDK.getPlatform(con, QQ.NAME);
			if(qqplat.isValid()){
				qqplat.removeAccount();
			}
		}
	}

	/**
	 * 解除授权
	 * @param con
	 * @param regType
	 */
	public static void cleanAuthRight(Context con,String regType){
		// Uses the same mapping as the one-argument overload, but the type comes from the caller
		// instead of preferences, so it still works after the stored type has been reset.
		if("1".equals(regType)){//微信
			Platform plat = ShareSDK.getPlatform(con, Wechat.NAME);
			if(plat.isValid()) {
				plat.removeAccount();
			}
		}else if("2".equals(regType)){//微博
			Platform plat = ShareSDK.getPlatform(con,SinaWeibo.NAME);
			if(plat.isValid()){
				plat.removeAccount();
			}
		}else if("3".equals(regType)){//qq
			Platform qqplat = ShareSDK.getPlatform(con, QQ.NAME);
			if(qqplat.isValid()){
				qqplat.removeAccount();
			}
		}
	}

	/**
	 * 保存第三方登录成功的id
	 * @param openID
	 */
	public static void setOpenID(String openID){
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(OPEN_ID, Context.MODE_PRIVATE);
		sp.edit().putString("openid",openID).commit();
	}
	/**
	 * 获取第三方登录成功的id
	 */
	public static String getOpenID(){
		return BabyApplication.getInstance().getSharedPreferences(OPEN_ID, Context.MODE_PRIVATE).getString("openid","");
	}
	/**
	 * 清除第三方登录成功的id
	 */
	public static void clearOpenID(){
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(OPEN_ID, Context.MODE_PRIVATE);
		// Writes "" rather than removing the key; getOpenID returns "" in both cases.
		sp.edit().putString("openid","").commit();
	}

	/**
	 * 保存登录类型
	 */
	public static void setRegType(String regType){
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(REGTYPE, Context.MODE_PRIVATE);
		sp.edit().putString("regtype",regType).commit();
	}

	/**
	 * 获取登录类型
	 * @return
	 */
	public static String getRegType(){
		// Returns "0" when no type was ever saved, which differs from the "-1" written by
		// cleanRegType.
		return BabyApplication.getInstance().getSharedPreferences(REGTYPE, Context.MODE_PRIVATE).getString("regtype","0");
	}

	/**
	 * 清除注册登录的类型
	 */
	public static void cleanRegType(){
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(REGTYPE, Context.MODE_PRIVATE);
		sp.edit().putString("regtype","-1").commit();
	}

	/**
	 * 保存坐标
	 * @param lat
	 * @param lon
	 */
	public static void setLocation(String lat, String lon) {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(LOCATION_NAME, Context.MODE_PRIVATE);
		sp.edit().putString("lat", lat).putString("lon", lon).commit();
	}

	public static String getLocationLat() {
		// Latitude and longitude are stored as strings and default to "0" when unset.
		return BabyApplication.getInstance().getSharedPreferences(LOCATION_NAME, Context.MODE_PRIVATE).getString("lat", "0");
	}

	public static void setMsg(String msg,String type) {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(PUSH_MSG, Context.MODE_PRIVATE);
		// Message and type are saved in one edit, and clearMsg wipes both.
		sp.edit().putString("msg", msg).putString("type", type).commit();
	}

	public static String getMsg() {
		return BabyApplication.getInstance().getSharedPreferences(PUSH_MSG, Context.MODE_PRIVATE).getString("msg", "");
	}
	public static String getMsgType() {
		return BabyApplication.getInstance().getSharedPreferences(PUSH_MSG, Context.MODE_PRIVATE).getString("type", "");
	}

	public static void clearMsg(){
       SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(PUSH_MSG,Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	/**
	 * Read messages and read notices each have their own file, and their clear methods wipe that
	 * whole file.
	 */
	public static void setReadMsg(String msg) {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(READ_MSG, Context.MODE_PRIVATE);
		sp.edit().putString("msg", msg).commit();
	}

	public static String getReadMsg() {
		return BabyApplication.getInstance().getSharedPreferences(READ_MSG, Context.MODE_PRIVATE).getString("msg", "");
	}

	public static void clearReadMsg() {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(READ_MSG, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}


	/**
	 * This setter and setChannelId_mainActivity write the same "channelId" key, so whichever runs
	 * last wins.
	 */
	public static void setChannelId(String msg) {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(CHANNEL_ID, Context.MODE_PRIVATE);
		sp.edit().putString("channelId", msg).commit();
	}

	public static void setChannelId_mainActivity(String msg) {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(CHANNEL_ID, Context.MODE_PRIVATE);
		sp.edit().putString("channelId", msg).commit();
	}

	public static String getChannelId() {
		return BabyApplication.getInstance().getSharedPreferences(CHANNEL_ID, Context.MODE_PRIVATE).getString("channelId", "");
	}

	public static void clearChannelId() {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(CHANNEL_ID, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	public static void setTime(String msg) {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(TIME, Context.MODE_PRIVATE);
		sp.edit().putString("time", msg).commit();
	}

	public static String getTime() {
		return BabyApplication.getInstance().getSharedPreferences(TIME, Context.MODE_PRIVATE).getString("time", "");
	}

	public static void setCode(String msg) {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(CODE, Context.MODE_PRIVATE);
		sp.edit().putString("code", msg).commit();
	}

	public static String getCode() {
		return BabyApplication.getInstance().getSharedPreferences(CODE, Context.MODE_PRIVATE).getString("code", "");
	}


	public static String getLocationLon() {
		return BabyApplication.getInstance().getSharedPreferences(LOCATION_NAME, Context.MODE_PRIVATE).getString("lon", "0");
	}
	/**
	 * 保存用户信息
	 *
	 */
	public static void setUser(String user) {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putString("user", user).commit();
		// Reads the just-saved JSON back to copy its iconUrl into the separate icon file;
		// getHeadIcon depends on this copy, which lives outside SP_NAME.
		UserManager.setHeadIcon(UserManager.getUserObj().getString("iconUrl"));
	}


	public static void setPhoneAndPwd(String phone, String pwd) {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(LOGIN_INPUT, Context.MODE_PRIVATE);
		// Phone and password are kept in their own file, so clearUser does not erase them;
		// clearUserPwd resets only the password.
		sp.edit().putString("sphone", phone).putString("spwd", pwd).commit();
	}

	public static String getPhone() {
		return BabyApplication.getInstance().getSharedPreferences(LOGIN_INPUT, Context.MODE_PRIVATE).getString("sphone", "");
	}

	public static String getPwd() {
		return BabyApplication.getInstance().getSharedPreferences(LOGIN_INPUT, Context.MODE_PRIVATE).getString("spwd", "");
	}

	/**
	 * 清除用户信息
	 *
	 */
	public static void clearUser(Context con) {
		// Wiping SP_NAME first means cleanBabyLocalInfo finds an empty profile and writes back
		// "{}", so afterwards getUserStr returns "{}" rather than "". The auth flag lives in the
		// ISAUTH_LOGIN file, which this clear leaves alone, so the check below still sees the
		// value from before logout.
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
		cleanBabyLocalInfo(con);
		cleanAuthInfo(con);
		if(getIsAuthLog())
		   cleanAuthRight(con);
	}

	/**
	 * 修改用户信息
	 *
	 */
	public static void setUserAtu(String key, String value) {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// When nothing is stored, getUserObj returns a new empty object, so the saved profile
		// holds only this key; e.g. setUserAtu("nick","x") writes {"nick":"x"}. Unlike setUser,
		// this path does not refresh the icon file, so changing "iconUrl" here leaves getHeadIcon
		// unchanged.
		JSONObject jsonObject = getUserObj();
		if (null != jsonObject) {
			jsonObject.put(key, value);
			sp.edit().putString("user", jsonObject.toJSONString()).commit();
		}
	}

	/**
	 * 获取用用户信息
	 */
	public static JSONObject getUserObj() {
		String user = getUserStr();
		// An empty stored string yields a fresh empty object instead of a parse.
		return user.equals("") ? new JSONObject() : JSON.parseObject(user);
	}

	/**
	 * 获取用用户信息字符串
	 */
	public static String getUserStr() {
		return BabyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("user", "");
	}

	/**
	 * 判断是否已经登录
	 */
	public static boolean isLogin1() {
		String user = getUserStr();
		// Login here means the stored profile carries "objectId"; after clearUser the profile is
		// "{}", which gives false.
		return user.equals("") ? false : JSON.parseObject(user).containsKey("objectId");

	}

	public static boolean isLogin() {
		// Separate from isLogin1: this reads a flag set by loginSuccess and dropped whenever
		// SP_NAME is cleared, whatever the profile content is.
		return BabyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("isLogin", false);
	}

	public static void loginSuccess() {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putBoolean("isLogin", true).commit();
	}

	public static void clearLogin() {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// Clears the whole SP_NAME file, so the profile, baby info and kgParam are removed along
		// with the login flag.
		sp.edit().clear().commit();
	}


	/**
	 * 清除缓存的宝宝信息
	 */
	public static void cleanBabyLocalInfo(Context con){
		// Removes the two cached baby keys through SpUtils, then strips "baby_head" from the
		// profile and saves it through setUser, which also re-copies iconUrl.
		SpUtils.delKeyValue(con, "HomeBabyInfoFragment_isman");
		SpUtils.delKeyValue(con, "HomeBabyInfoFragment_babybirthday");
		JSONObject jsonObj = UserManager.getUserObj();
		if (jsonObj.containsKey("baby_head")) {
			jsonObj.remove("baby_head");
		}
		UserManager.setUser(jsonObj.toJSONString());
	}

	/**
	 * 清除缓存的第三方昵称和头像
	 */
	public static void cleanAuthInfo(Context con){
		SpUtils.delKeyValue(con, "nickname_auth");
		SpUtils.delKeyValue(con, "headurl_auth");
	}

	/**
	 * 保存用户图标URL
	 *
	 */
	public static void setHeadIcon(String url) {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(SP_NAME_ICON, Context.MODE_PRIVATE);
		sp.edit().putString("iconUrl", url).commit();
	}

	public static String getHeadIcon() {
		return BabyApplication.getInstance().getSharedPreferences(SP_NAME_ICON, Context.MODE_PRIVATE).getString("iconUrl", "");
	}

	public static void clearUserPwd(){
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(LOGIN_INPUT, Context.MODE_PRIVATE);
		sp.edit().putString("spwd", "").commit();
	}

	public static void setReadNotice(String msg) {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(READ_NTC, Context.MODE_PRIVATE);
		sp.edit().putString("ntc", msg).commit();
	}

	public static String getReadNotice() {
		return BabyApplication.getInstance().getSharedPreferences(READ_NTC, Context.MODE_PRIVATE).getString("ntc", "");
	}

	public static void clearReadNotice() {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(READ_NTC, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}


	/**
	 * 保存baby信息
	 *
	 */
	public static void setBabyInfo(String babyInfo) {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putString("baby", babyInfo).commit();
		// The full baby info string is also written to the log.
		LogManager.i(babyInfo);
	}

	public static String getBabyInfo() {
		return BabyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("baby", "");
	}

	/**
	 * Service base URLs share the "api" file; each getter falls back to a built-in default until
	 * its setter stores a value.
	 */
	public static void setHost(String host) {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences("api", Context.MODE_PRIVATE);
		sp.edit().putString("host", host).commit();
	}

	public static String getHost() {
		return BabyApplication.getInstance().getSharedPreferences("api", Context.MODE_PRIVATE).getString("host", "http://uservice.app.example");
	}

	public static void setSearch(String host) {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences("api", Context.MODE_PRIVATE);
		sp.edit().putString("search", host).commit();
	}
	public static String getSearch() {
		return BabyApplication.getInstance().getSharedPreferences("api", Context.MODE_PRIVATE).getString("search", "http://search.app.example");
	}

	public static void setHomeUrl(String url) {
		SharedPreferences sp = BabyApplication.getInstance().getSharedPreferences("api", Context.MODE_PRIVATE);
		sp.edit().putString("home_url", url).commit();
	}

	public static String getHomeUrl() {
		return BabyApplication.getInstance().getSharedPreferences("api", Context.MODE_PRIVATE).getString("home_url", "http://wxh5.app.example/app-h5/app_index/index.html");
	}
}
