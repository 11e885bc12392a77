/*
 * Search callback in which both the result and the error carry an integer type.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface SearchListWithTypeListener {
	void onMerchant(int total, JSONArray merchantList,int type);

	void onSearchError(int type);
}
