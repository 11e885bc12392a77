/*
 * Callback receiving a total and a JSONArray of tese entries.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface MerchandiseTeseListener {

	void onMerchandiseTese(int total, JSONArray teseListJson);

}
