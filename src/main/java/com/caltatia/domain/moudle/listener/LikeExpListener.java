/*
 * Callback reporting an expId and whether it is now liked.
 */
package com.caltatia.domain.moudle.listener;

public interface LikeExpListener {
	void onLike(String expId,boolean liked);
}
