/*
 * Callback that reports the outcome of an experience delete as a StatusCode.
 */
package com.caltatia.module.listener;

import com.caltatia.data.StatusCode;

public interface ExperienceDeleteListener {
	void onExpertDelete(StatusCode rc);
}
