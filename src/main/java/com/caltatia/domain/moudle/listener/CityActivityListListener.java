/*
 * Callback receiving a list of SortModel entries for cities, or an error.
 */
package com.caltatia.domain.moudle.listener;

import com.example.contactscall.entity.SortModel;

import java.util.List;

public interface CityActivityListListener {
	void onCityList(List<SortModel> cityList);

	void onError();
}
