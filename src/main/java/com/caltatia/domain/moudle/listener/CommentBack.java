/*
 * Callback returning one boolean outcome through its single onBack method.
 */
package com.caltatia.domain.moudle.listener;

// 布尔类型返回值接口回调
public interface CommentBack {
	void onBack(boolean falg);
}
