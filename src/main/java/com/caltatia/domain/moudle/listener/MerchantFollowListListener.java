/*
 * Callback receiving a total and a JSONArray of followed entries.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface MerchantFollowListListener {
	void onMerchantFollow(int total, JSONArray followListJson);
}
