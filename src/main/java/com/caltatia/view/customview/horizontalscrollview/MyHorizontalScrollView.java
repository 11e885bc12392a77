/*
 * Adds nothing to CommonHorizontalScrollView; it only passes both constructors through.
 */
package com.caltatia.view.customview.horizontalscrollview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The strip of a post's pictures: a CommonHorizontalScrollView.
 */
public class MyHorizontalScrollView extends CommonHorizontalScrollView {

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
