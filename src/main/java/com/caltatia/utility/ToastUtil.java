package com.caltatia.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Thin wrappers over Toast. Each call must run on a thread with a Looper, normally the main
 * thread.
 */
public class ToastUtil {
	/**
	 * 弹出短时间的Toast
	 * 
	 * @param context
	 * @param content
	 *            文字
	 */
	public static void showNormalShortToast(Context context, CharSequence content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹出长时间的Toast
	 * 
	 * @param context
	 * @param content
	 *            文字
	 */
	public static void showNormalLongToast(Context context, CharSequence content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}

	/**
	 * 弹出短时间的Toast
	 * 
	 * @param context
	 * @param content
	 *            文字资源ID
	 */
	public static void showNormalShortToast(Context context, int content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹出长时间的Toast
	 * 
	 * @param context
	 * @param content
	 *            文字资源ID
	 */
	public static void showNormalLongToast(Context context, int content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}

	public static void getJavaInfo() {
		System.out.println(Thread.currentThread().getStackTrace()[1].getLineNumber() + "-->"
				+ Thread.currentThread().getStackTrace()[1].getFileName());
	}
}
