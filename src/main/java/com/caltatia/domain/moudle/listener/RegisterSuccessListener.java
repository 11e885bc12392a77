/*
 * Callback that reports a registration outcome flag together with a BabyUser.
 */
package com.caltatia.domain.moudle.listener;

import com.caltatia.domain.BabyUser;

public interface RegisterSuccessListener {

	public void onRegister(boolean b, BabyUser user) ;
}
