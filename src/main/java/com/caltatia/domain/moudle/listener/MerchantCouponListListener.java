/*
 * Callback receiving a coupon count and a JSONArray, or a coupon error.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface MerchantCouponListListener {
	void onMerchantCouponList(int count, JSONArray couponListArry);

	void onMerchantCouponError();
}
