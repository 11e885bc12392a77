/*
 * Callback receiving the home banner list as a JSONArray.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface HomeBannerListListener {
	void onHomeBannerList(JSONArray homeBannerList);
}
