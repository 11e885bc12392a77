package com.caltatia.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The qinzi tree's grid as tall as all its rows, for a grid inside a scrolling page.
 */
public class MultiGridView extends cn.belvadex.qinzi.view.MyGridView {

	public MultiGridView(Context context) {
		super(context);
	}

	public MultiGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
