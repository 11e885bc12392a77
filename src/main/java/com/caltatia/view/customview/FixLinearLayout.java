package com.caltatia.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row the tag and feature lists are built in: a LinearLayout the callers set horizontal.
 */
public class FixLinearLayout extends LinearLayout {

	public FixLinearLayout(Context context) {
		super(context);
	}

	public FixLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
