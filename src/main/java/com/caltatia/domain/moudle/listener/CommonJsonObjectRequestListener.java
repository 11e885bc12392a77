/*
 * Concrete listener whose parser yields a fastjson JSONObject and whose success and error hooks do
 * nothing.
 */
package com.caltatia.domain.moudle.listener;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class CommonJsonObjectRequestListener extends BaseNetRequestListener<JSONObject> {
	public CommonJsonObjectRequestListener(int currentInterfaceId, String url) {
		super(currentInterfaceId, url);
	}

	public CommonJsonObjectRequestListener(String url) {
		super(url);
	}
	
	
	@Override
	public JSONObject parseResponse(String jsonString) {
		// A null or empty body parses as "{}", giving an empty object instead of null.
		return JSON.parseObject(TextUtils.isEmpty(jsonString) ? "{}" : jsonString);
	}
	@Override
	public void OnSuccess(JSONObject result) {
		
	}
	
	@Override
	public void OnError() {
		
	}
}
