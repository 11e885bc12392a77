/*
 * Callback receiving a count, an integer type selector and a JSONArray list.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface DiscoverHotBrandAndMerchantListener {

	void onHotBrandAndMerchant(int listJsonCount, int type,
                               JSONArray listJson);

}
