/*
 * Generic callback that receives a status list of any chosen type T.
 */
package com.caltatia.module.listener;

public interface StatusListListener<T> {
	void onStatusListChanged(T lists);
}
