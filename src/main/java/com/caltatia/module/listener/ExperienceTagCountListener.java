/*
 * Callback that reports a count of tagged experiences together with a StatusCode.
 */
package com.caltatia.module.listener;

import com.caltatia.data.StatusCode;

public interface ExperienceTagCountListener {
	void onExpTagCount(StatusCode rc, int count);
}
