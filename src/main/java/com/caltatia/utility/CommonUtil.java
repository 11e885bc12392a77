package com.caltatia.utility;

import android.app.Activity;

/**
 * Hands on to the qinzi tree's CommonUtil, which can't be subclassed.
 */
public class CommonUtil {

	public static void hideSoftInput(Activity activity) {
		cn.belvadex.qinzi.utils.CommonUtil.hideSoftInput(activity);
	}
}
