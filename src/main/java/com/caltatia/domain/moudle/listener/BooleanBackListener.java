/*
 * Single-method callback that passes back one boolean result to its caller.
 */
package com.caltatia.domain.moudle.listener;

// 布尔类型返回值接口回调
public interface BooleanBackListener {
	void onBooleanBack(boolean falg);
}
