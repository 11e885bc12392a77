package com.caltatia.utility;

import android.content.Context;

/**
 * The id of the newest friend post the user has seen on the discover page.
 */
public class BabyPoiManager {

	private static final String KEY_POI = "baby_poi";

	/**
	 * "" while nothing was seen.
	 */
	public static String getPOI(Context context) {
		return SharePreferencesUtils.getString(context, KEY_POI);
	}

	public static void savePOI(Context context, String poiId) {
		SharePreferencesUtils.putString(context, KEY_POI, poiId);
	}
}
