package com.caltatia.domain.moudle.listener;

/**
 * 保存用户信息的回调
 */

public interface SaveUserListener {
	/**
	 * 保存后回调
	 * */
   public void onSaveUser(boolean saveSuccess);
   
}
