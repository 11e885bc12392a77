/*
 * Callback receiving topic introduction info as one fastjson JSONObject.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONObject;

public interface TopicIntroduceListener {
	void onTopicIntroduce(JSONObject infoJson);
}
