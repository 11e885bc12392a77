/*
 * Callback for a follow action, passing a type string and a boolean flag.
 */
package com.caltatia.module.listener;

public interface FollowedListener {
	void onFollowed(String type, boolean flag);
}
