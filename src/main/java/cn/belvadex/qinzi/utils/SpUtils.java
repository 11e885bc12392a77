/*
 * Static wrappers over one private SharedPreferences file named "config", shared by every method
 * here, so a key must be read back with the getter matching the type it was saved as. Each write
 * goes through commit(), which saves synchronously. Missing keys read as 0 for getInt, "" for
 * getString and the caller's default for getBoolean. JSON objects are stored as their JSON text
 * and parsed back with fastjson.
 */
package cn.belvadex.qinzi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

@SuppressWarnings("static-access")
public class SpUtils {

	/**
	 * Stores the object as a JSON string, which getJsonObject reads back under the same key.
	 */
	public static void saveVale(Context ctx, String key, JSONObject object) {
		ctx.getSharedPreferences("config", ctx.MODE_PRIVATE).edit()
				.putString(key, object.toJSONString()).commit();
	}

	public static JSONObject getJsonObject(Context ctx, String key) {
		// A missing key reads as "" before parsing.
		String str = ctx.getSharedPreferences("config", ctx.MODE_PRIVATE).getString(key, "");
		return JSON.parseObject(str);
	}

	public static void saveValue(Context ctx, String key, Boolean value) {
		ctx.getSharedPreferences("config", ctx.MODE_PRIVATE).edit()
				.putBoolean(key, value).commit();
	}

	public static void saveValue(Context ctx, String key, int value) {
		ctx.getSharedPreferences("config", ctx.MODE_PRIVATE).edit()
				.putInt(key, value).commit();
	}
	
	public static void saveValue(Context ctx, String key, String value) {
		ctx.getSharedPreferences("config", ctx.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	public static Boolean getBoolean(Context ctx, String key, Boolean defValue) {
		return ctx.getSharedPreferences("config", ctx.MODE_PRIVATE).getBoolean(
				key, defValue);
	}

	public static int getInt(Context ctx, String key) {
		return ctx.getSharedPreferences("config", ctx.MODE_PRIVATE).getInt(key,
				0);
	}
	
	public static String getString(Context ctx, String key) {
		return ctx.getSharedPreferences("config", ctx.MODE_PRIVATE).getString(key, "");
	}

	public static void delKeyValue(Context ctx, String key) {
		SharedPreferences sp = ctx.getSharedPreferences("config",
				ctx.MODE_PRIVATE);
		// The key is removed and the change written at once with commit().
		sp.edit().remove(key).commit();
	}

}
