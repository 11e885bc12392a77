/*
 * Callback receiving hot topic recommendations as a fastjson JSONArray.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface TopicHotRecommendListener {
	void onTopicHotRecommend(JSONArray topicHotRecommend);
}
