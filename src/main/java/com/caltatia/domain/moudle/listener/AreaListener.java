/*
 * Callback interface that receives an area list as a fastjson JSONArray.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface AreaListener {
	void onAreaList(JSONArray areaList);
}
