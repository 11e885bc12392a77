/*
 * Callback receiving a total and a ping JSONArray, or an error.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface MerchantPingListListener {
	void onMerchantPingList(int total, JSONArray pingListJson);

	void onError();
}
