/*
 * Callback reporting success for a list position, or a separate error.
 */
package com.caltatia.domain.moudle.listener;

// 布尔类型返回值接口回调 也可用来作为Error返回
public interface DelOrderBooleanListener {
	void onSucess(int position, boolean isSuccess);

	void onError();
}
