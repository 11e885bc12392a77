/*
 * Two-call contract for views that can be shown and hidden.
 */
package com.caltatia.view.customview;

public interface ViewBaseAction {
	// 显示
	public void show();

	// 隐藏
	public void hide();
}
