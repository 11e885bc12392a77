/*
 * Callback that reports a status count as an int, together with a StatusCode.
 */
package com.caltatia.module.listener;

import com.caltatia.data.StatusCode;

public interface StatusSizeListener {
	void onStatusLenChanged(StatusCode rc, int size);
}
