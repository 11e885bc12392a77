package com.caltatia.view.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The qinzi tree's flow layout: children left to right, wrapping to a new line when full.
 */
public class FlowLayout extends cn.belvadex.qinzi.view.XCFlowLayout {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
