/*
 * Base popup that inflates a layout id, makes itself full width, wrap-content height and
 * focusable, and applies the given animation style and a translucent black background. It then
 * passes the inflated root to the subclass through initView.
 */
package com.caltatia.view.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 带动画的popupwindow
 * 
 */
abstract class AnimationPopupwindow extends PopupWindow {

	protected Context context;

	public AnimationPopupwindow(Context mContext, int layoutId, int styleId) {

		context = mContext;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(layoutId, null);
		this.setContentView(rootView);
		// initView runs from this constructor, before any subclass constructor body or field
		// initializer runs, so subclass fields it assigns must not carry initializers.
		this.setPropertys(styleId);

		initView(rootView);
	}

	private void setPropertys(int styleId) {

		this.setFocusable(true);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(styleId);
		// 半透明黑色背景
		ColorDrawable cd = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(cd);
	}

	/**
	 * 初始化视图组件
	 * 
	 * @param rootView
	 */
	public abstract void initView(View rootView);

}
