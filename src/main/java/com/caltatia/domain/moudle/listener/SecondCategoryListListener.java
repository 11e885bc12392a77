/*
 * Callback receiving an id with its second-level category JSONArray.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface SecondCategoryListListener {
	void onSecondCategoryList(String id, JSONArray secondCategoryList);
}
