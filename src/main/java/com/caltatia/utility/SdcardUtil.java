package com.caltatia.utility;

import android.os.Environment;

public class SdcardUtil {

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean isExsitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
