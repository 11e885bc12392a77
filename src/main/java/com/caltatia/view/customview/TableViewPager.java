package com.caltatia.view.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager under a row of tab buttons: the tabs turn its pages with setCurrentItem.
 */
public class TableViewPager extends ViewPager {

	public TableViewPager(Context context) {
		super(context);
	}

	public TableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
