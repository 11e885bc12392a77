/*
 * Callback that receives a BabyUser result or is told of failure.
 */
package com.caltatia.domain.moudle.listener;

import com.caltatia.domain.BabyUser;

public interface BabyUserListener {
	public void getUser(BabyUser user) ;
	public void onError();
}
