/*
 * Callback that reports an experience count along with the request's StatusCode.
 */
package com.caltatia.module.listener;

import com.caltatia.data.StatusCode;

public interface ExperienceCountListener {
	void onExpCount(StatusCode rc, int count);
}
