/*
 * Callback receiving a merchant's tese data as a JSONArray.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface MerchantTeseListener {

	void onMerchantTese(JSONArray tese);

}
