/*
 * Callback reporting a mchId and whether it is now followed.
 */
package com.caltatia.domain.moudle.listener;

public interface FollowedListener {
	void onFollowed(String mchId, boolean followed);
}
