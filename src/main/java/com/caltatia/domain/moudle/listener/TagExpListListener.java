/*
 * Callback receiving a total and a JSONArray of exp entries.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface TagExpListListener {
	void onTagExpList(int total,JSONArray expListJson);
}
