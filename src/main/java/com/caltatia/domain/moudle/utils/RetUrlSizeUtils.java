package com.caltatia.domain.moudle.utils;

import android.text.TextUtils;

/**
 * Picture addresses of the upload server asked at the size a list shows them: the server's
 * imageView2 processing (as ImageLoaderUtil.getResetUrl asks for a width), mode 1 to 5 telling how
 * the picture is fitted to width x height.
 */
public class RetUrlSizeUtils {

	/**
	 * The address of the picture at url fitted to width x height by mode; an empty url stays as
	 * it is.
	 */
	public static String getResetUrl(int width, int height, String url, int mode) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		return url + "?imageView2/" + mode + "/w/" + width + "/h/" + height + "/interlace/1/q/90";
	}
}
