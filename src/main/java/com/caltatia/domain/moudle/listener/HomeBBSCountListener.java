/*
 * Callback receiving a single integer count named bbsCount.
 */
package com.caltatia.domain.moudle.listener;

public interface HomeBBSCountListener {
	void onBBSCount(int bbsCount);
}
