package com.caltatia.utility;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The soft keyboard; hideKeyBoard(Activity) and showKeyBoard(View) are the qinzi tree's.
 */
public class KeyboardUtil extends cn.belvadex.qinzi.utils.KeyboardUtil {

	/**
	 * Focuses the field and forces the keyboard up at once, as for a reply box opened by a tap.
	 */
	public static void showKeyBoardIme(EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
}
