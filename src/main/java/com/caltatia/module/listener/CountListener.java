/*
 * Callback for asynchronous count queries, receiving the resulting number.
 */
package com.caltatia.module.listener;

public interface CountListener {

	void done(int count);
}
