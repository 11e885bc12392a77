package com.caltatia.utility;

import android.content.Context;
import android.content.SharedPreferences;

import cn.belvadex.qinzi.utils.SpUtils;

/**
 * The qinzi tree's preferences file ("config") under the names the caltatia code calls; getString
 * is SpUtils'. The put methods return whether the write was committed.
 */
public class SharePreferencesUtils extends SpUtils {

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static boolean putString(Context context, String key, String value) {
		return preferences(context).edit().putString(key, value).commit();
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return preferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return preferences(context).getBoolean(key, defValue);
	}
}
