/*
 * Callback receiving an integer success flag and a JSONObject result.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONObject;

public interface DiscoverListener {
	void onDiscover(int sucessFlag, JSONObject result);
}
