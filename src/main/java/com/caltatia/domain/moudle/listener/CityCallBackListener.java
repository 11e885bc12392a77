/*
 * Callback that hands back a single city as a plain string.
 */
package com.caltatia.domain.moudle.listener;

public interface CityCallBackListener {
	void onCityCallBack(String city);
}
