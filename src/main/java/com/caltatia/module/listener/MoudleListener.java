/*
 * Callback that delivers a raw JSON array tagged with int type and load values.
 */
package com.caltatia.module.listener;

import com.alibaba.fastjson.JSONArray;

public interface MoudleListener {
	void onMoudleList(int type, int load, JSONArray array);
}
