/*
 * Callback that hands over a single loaded Experience, with no status code.
 */
package com.caltatia.module.listener;

import com.caltatia.data.Experience;

public interface ExperienceInfoListener {
	void onExperienceInfo(Experience experience);
}
