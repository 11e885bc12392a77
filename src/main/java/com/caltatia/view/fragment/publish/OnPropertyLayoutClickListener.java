/*
 * A callback given a String key; FriendsCircleFragment supplies none and returns null.
 */
package com.caltatia.view.fragment.publish;

/**属性点击 回调接口*/
public interface OnPropertyLayoutClickListener {
	void onclick(String key);

}
