/*
 * Callback receiving a type, a size and a JSONArray, or an error.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface JsonArrayWithTypeListener {
	void onJsonArray(int type,int size,JSONArray result);
	void onError();
}
