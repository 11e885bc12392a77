/*
 * Generic callback for tag experience lists, with a StatusCode and an int load value.
 */
package com.caltatia.module.listener;

import com.caltatia.data.StatusCode;

public interface TagExpListListener<T> {
	void onTagExpListChanged(StatusCode rc, int load, T tagExps);
}
