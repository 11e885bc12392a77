/*
 * EditText that shows a phone number with its middle digits masked, as grey hint text.
 */
package com.caltatia.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 描述：自定义带修改提示的 edittext
 */
public class PhoneEditText extends EditText {

	public PhoneEditText(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * 设置加*文本
	 *
	 * @param text
	 */
	public void setOmitText(String text) {
		// Needs at least 8 characters. For example, "12345678901" becomes "123*****901".
		String replace = text.substring(3, 8);
		String text_gone = text.substring(0, 3) + "*****" + text.substring(3 + replace.length());
		setTextColor(Color.parseColor("#c9c9c9"));
		setHint(text_gone);
	}
}
