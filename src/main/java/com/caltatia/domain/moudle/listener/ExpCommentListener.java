/*
 * Callback that hands back a sent comment as a JSONObject.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONObject;

public interface ExpCommentListener {
	void onSendExpComment(JSONObject comment);
}
