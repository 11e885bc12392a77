/*
 * Callback that hands over one loaded Poi, with no status code attached.
 */
package com.caltatia.module.listener;

import com.caltatia.data.Poi;

public interface POIListener {
	void onPoiInfo(Poi poi);
}
