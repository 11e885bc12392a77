package com.caltatia.utility;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, read once from the first context given.
 */
public class DisplayParams {

	private static DisplayParams instance;

	public int screenWidth;
	public int screenHeight;

	private DisplayParams(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public static synchronized DisplayParams getInstance(Context context) {
		if (instance == null) {
			instance = new DisplayParams(context);
		}
		return instance;
	}
}
