/*
 * Callback that delivers point-of-interest experience lists together with a StatusCode.
 */
package com.caltatia.module.listener;

import com.caltatia.data.POIExpList;
import com.caltatia.data.StatusCode;

import java.util.List;

public interface POIExpListListener {
	void onPOIExpsChanged(StatusCode rc, List<POIExpList> lists);
}
