/*
 * Completion callback receiving two integer counts named add and del.
 */
package com.caltatia.domain.moudle.listener;

public interface CountListener {
	void done(int add, int del);
}
