/*
 * Request listener that parses response text into a fastjson JSONArray. Its success and error
 * hooks are empty, so overrides supply the handling.
 */
package com.caltatia.domain.moudle.listener;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

public class CommonJsonArrayRequestListener extends BaseNetRequestListener<JSONArray> {

	public CommonJsonArrayRequestListener(int currentInterfaceId, String currentInterfaceName) {
		super(currentInterfaceId, currentInterfaceName);
	}

	@Override
	public JSONArray parseResponse(String result) {
		// Null or empty text is swapped for "[]", so the method returns an empty array.
		if (TextUtils.isEmpty(result)) {
			result = "[]";
		}
		JSONArray jsonArray = JSON.parseArray(result);
		return jsonArray;
	}

	@Override
	public void OnSuccess(JSONArray data) {

	}

	@Override
	public void OnError() {

	}
}
