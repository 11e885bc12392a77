package com.caltatia.domain.moudle.listener;

/**
 * 获取上传照片token的回调
 */

public interface PhotoTokenListener {
	/**
	 * token
	 * */
   public void onPhotoToken( String token ,String error);
	
}
