/*
 * Callback receiving a map of string keys to JSONArray lists, or an error.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;

public interface CalendarListener {
	void onMoudleList(HashMap<String, JSONArray> moudleMap);

	void onError();
}
