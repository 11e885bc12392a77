package com.caltatia.utility;

import com.caltatia.service.Application;

/**
 * SharePreferencesUtils for callers without a Context: the running Application is used.
 */
public class SPTool {

	public static void saveString(String key, String value) {
		SharePreferencesUtils.putString(Application.getInstance(), key, value);
	}
}
