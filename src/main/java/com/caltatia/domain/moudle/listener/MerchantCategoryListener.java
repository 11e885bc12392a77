/*
 * Callback receiving merchant categories as a single fastjson JSONArray.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface MerchantCategoryListener {
	void onMerchantCategory(JSONArray categoryArry);

}
