/*
 * Generic callback for experience lists: synced info, or a list with a status and an int load
 * value.
 */
package com.caltatia.module.listener;

import com.caltatia.data.StatusCode;

public interface ExperienceListListener<T> {
	void onSyncExpInfo(T experience);

	void onExpListChanged(StatusCode rc, int load, T experiences);
}
