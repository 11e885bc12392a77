/*
 * Callback receiving a total and a JSONArray of ping entries.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface MerchandisePingListListener {
	void onMerchandisePingList(int total, JSONArray pingListJson);
}
