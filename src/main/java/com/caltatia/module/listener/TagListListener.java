/*
 * Generic callback that receives a tag list of any chosen type T.
 */
package com.caltatia.module.listener;

public interface TagListListener<T> {
	void onTagListChanged(T tags);
}
