/*
 * Callback receiving a home sort list as a fastjson JSONArray.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface HomeSortListListener {
	void onHomeSortList(JSONArray homeSortList);
}
