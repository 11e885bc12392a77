/*
 * Callback receiving a total count and a JSONArray of entries.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface HotChatListener {
	void onHotChat(int total, JSONArray hotChatJson);
}
