/*
 * Callback receiving a total and a JSONArray of results, or an error.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface SearchInfoArrayListener {
	void onResultJsonArray(int total,JSONArray array);
	void onError();
}
