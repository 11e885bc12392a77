package com.caltatia.utility;

import android.content.Context;

import cn.belvadex.qinzi.utils.DensityUtils;

/**
 * dp to px, as the qinzi tree's DensityUtils does it.
 */
public class DimensionPixelUtil extends DensityUtils {

	public static int dip2px(Context context, float dp) {
		return dipTopx(context, dp);
	}
}
