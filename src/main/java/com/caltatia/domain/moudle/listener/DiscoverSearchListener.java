/*
 * Callback receiving a search result as a single fastjson JSONObject.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONObject;

public interface DiscoverSearchListener {
	void onDiscoverSearch(JSONObject result);
}
