/*
 * Callback reporting a relId and whether it is now liked.
 */
package com.caltatia.domain.moudle.listener;

public interface LikeRelListener {
	void onLikeRel(String relId,boolean liked);
}
