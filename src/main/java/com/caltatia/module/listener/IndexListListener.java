/*
 * Generic callback that receives an index list of any chosen type T.
 */
package com.caltatia.module.listener;

public interface IndexListListener<T> {
	void onIndexListChanged(T lists);
}
