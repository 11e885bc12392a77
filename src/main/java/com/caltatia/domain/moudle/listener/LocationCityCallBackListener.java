/*
 * Callback that hands back a located city as one SortModel entry.
 */
package com.caltatia.domain.moudle.listener;

import com.example.contactscall.entity.SortModel;

public interface LocationCityCallBackListener {
	void onLocationCity(SortModel sortmodel);
}
