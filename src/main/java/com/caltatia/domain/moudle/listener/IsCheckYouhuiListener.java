/*
 * Callback reporting a user id and whether it is checked.
 */
package com.caltatia.domain.moudle.listener;

public interface IsCheckYouhuiListener {
	void onCheckYouhui(String userId,boolean checked);
}
