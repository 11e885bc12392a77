/*
 * Callback receiving a total and a merchant JSONArray, or a search error.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface SearchListListener {
	void onMerchant(int total, JSONArray merchantListJson);

	void onSearchError();
}
