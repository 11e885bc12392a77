package com.caltatia.domain.moudle.listener;

/**
 * 查询用户是否存在的回调
 */

public interface UserExitsListener {
	/**
	 * 返回用户是否存在
	 * */
   public void onExits(boolean isexits);
	
}
