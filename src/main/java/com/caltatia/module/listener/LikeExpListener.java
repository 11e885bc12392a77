/*
 * Callback for a like action, passing a type string and a boolean flag.
 */
package com.caltatia.module.listener;

public interface LikeExpListener {
	void onLike(String type, boolean flag);
}
