/*
 * Callback receiving a single integer message count from its producer.
 */
package com.caltatia.domain.moudle.listener;

public interface MessageCountListener {
	void onMessageCount(int messageCount);
}
