/*
 * Callback receiving a home topic list as a fastjson JSONArray.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface HomeTopicListListener {
	void onTopicList(JSONArray homeTopicList);
}
