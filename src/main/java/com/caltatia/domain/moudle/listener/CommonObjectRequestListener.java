/*
 * Generic request listener that parses response text with fastjson JSON.parse and casts the result
 * to T. Its hooks are empty.
 */
package com.caltatia.domain.moudle.listener;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class CommonObjectRequestListener<T> extends BaseNetRequestListener<T> {

	public CommonObjectRequestListener(int currentInterfaceId, String currentInterfaceName) {
		super(currentInterfaceId, currentInterfaceName);
	}

	@Override
	public T parseResponse(String result) {
		if (TextUtils.isEmpty(result)) {
			result = "";
		}
		// Unchecked cast, so a mismatch with T shows up only where the value is used.
		return (T) JSON.parse(result);
	}

	@Override
	public void OnSuccess(T data) {

	}

	@Override
	public void OnError() {

	}
}
