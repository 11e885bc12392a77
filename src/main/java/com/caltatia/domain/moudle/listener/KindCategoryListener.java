/*
 * Callback receiving a main category list as a fastjson JSONArray.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface KindCategoryListener {
	void onKindCategory(JSONArray mainCategory);
}
