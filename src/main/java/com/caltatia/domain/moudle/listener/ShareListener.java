/*
 * Callback for a share request's result (message, object, flag) or its failure.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONObject;

public interface ShareListener {
	public void onShareCallBack(String msg, JSONObject object ,String flag);
	public void onError();
}
