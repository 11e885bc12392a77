/*
 * ScrollView that tells the pull-to-refresh library, through Pullable, whether a pull-down (only
 * at the top) or a pull-up (only at the bottom) may start, with each direction able to be switched
 * off separately.
 */
package com.caltatia.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lib.pulltorefreshview.pullableview.Pullable;

/**
 * 可分别禁用下拉和上拉的ScrollView
 */
public class PullableCustomScrollView extends ScrollView implements Pullable {
	/**
	 * Both directions are allowed until a setter disables them.
	 */
	private boolean disablePullDown=false,disablePullUp=false;
	public PullableCustomScrollView(Context context) {
		super(context);
	}

	public PullableCustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableCustomScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Passing true disables pull-down; false enables it again.
	 */
	public void setPullDown(boolean disable){
		disablePullDown = disable;
	}
	
	public void setPullUp(boolean disable){
		disablePullUp = disable;
	}

	@Override
	public boolean canPullDown() {
		if(!disablePullDown){
			// Scroll offset 0 means the content is at its top.
			if (getScrollY() == 0)
				return true;
			else
				return false;
		}else{
			return false;
		}
	}

	@Override
	public boolean canPullUp() {
		if(!disablePullUp){
			// At the bottom when the scroll offset reaches child height minus view height: a
			// 2000px child in an 800px view allows pull-up from offset 1200. A child shorter than
			// the view makes the threshold negative, so pull-up is always allowed.
			if (getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight()))
				return true;
			else
				return false;
		}else{
			return false;
		}
	}
}
