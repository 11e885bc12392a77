/*
 * Callback receiving a total and a production JSONArray, or an error.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface MerchantProductionListListener {
	void onMerchantProductionList(int total, JSONArray productionListJson);

	void onMerchandProductionError();
}
