/*
 * Hides or shows the soft keyboard of one field; showing is handed to KeyboardUtil.
 */
package com.caltatia.utility;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The soft keyboard of one field.
 */
public class InputUtil {

	public static void hideSoftInput(Activity activity, TextView view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The field's window token picks the window; flag 0 hides the keyboard however it was
			// shown.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftInput(Activity activity, EditText editText) {
		KeyboardUtil.showKeyBoard(editText);
	}
}
