/*
 * Callback that delivers a raw JSON array tagged with an int type only.
 */
package com.caltatia.module.listener;

import com.alibaba.fastjson.JSONArray;

public interface MoudleListener1 {
	void onMoudleList(int type, JSONArray array);
}
