/*
 * Callback returning one boolean outcome through its onOption method.
 */
package com.caltatia.domain.moudle.listener;

//删除、修改、置顶等返回值接口回调
public interface OptionListener {
	void onOption(boolean falg);
}
