/*
 * Prompt popup built on AnimationPopupwindow. initView binds a frame animation to the top view and
 * sets up dismissal, showPopupwindow starts the animation before showing, and the dismiss listener
 * stops it. Taps on the confirm button, or on the root outside the inner area, close the popup.
 */
package com.caltatia.view.customview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.belvadex.qinzi.R;

/**
 * 显示服务区域提示的popupwindow
 * 
 * 
 */
public class AreaPopupwindow extends AnimationPopupwindow {

	// 自定义动画的组件
	private AnimationDrawable frameAnim;
	private View animView;

	public AreaPopupwindow(Context mContext, int styleId) {
		super(mContext, R.layout.area_prompt, styleId);
	}

	// 动画开始
	public boolean startAnim() {
		// animView is assigned during construction, so this returns true once the object exists,
		// even when frameAnim is null.
		if (animView != null) {
			if (frameAnim != null) {
				frameAnim.start();
			}
			return true;
		} else {
			return false;
		}
	}

	// 动画停止
	public void stopAnim() {
		if (animView != null) {
			if (frameAnim != null) {
				frameAnim.stop();
			}
		}
	}

	@Override
	public void initView(View rootView) {
		animView = rootView.findViewById(R.id.top);// 指向动画
		// 动画初始化
		frameAnim = (AnimationDrawable) context.getResources().getDrawable(
				R.drawable.pop_top_anim);
		// The cast above requires pop_top_anim to be an animation-list drawable; any other type
		// throws ClassCastException and ends construction.
		animView.setBackgroundDrawable(frameAnim);

		// 点击时关闭popupwindow
		rootView.findViewById(R.id.confirm).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dismiss();
					}
				});

		// 替代popupwindow的点击拦截
		rootView.findViewById(R.id.area_layout).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						// Consuming every touch keeps taps inside the area from reaching the
						// root's click listener, which would dismiss the popup.
						return true;
					}
				});

		// view点击时关闭popupwindow
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				stopAnim();
			}
		});
	}

	/**
	 * 显示popupwindow
	 * 
	 * @param view
	 * @param gravity
	 * @param x
	 * @param y
	 */
	public void showPopupwindow(View view, int gravity, int x, int y) {
		startAnim();
		this.showAtLocation(view, gravity, x, y);
	}

}
