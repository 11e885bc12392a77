package com.caltatia.utility;

import android.view.View;

/**
 * Sizes of views not laid out yet.
 */
public class DisplayUtil {

	/**
	 * The height the view wants with no limit, e.g. for a pop-up built from a freshly inflated
	 * layout.
	 */
	public static int getViewHeight(View view) {
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(unspecified, unspecified);
		return view.getMeasuredHeight();
	}
}
