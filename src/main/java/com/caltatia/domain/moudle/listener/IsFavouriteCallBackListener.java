/*
 * Two-method callback reporting favourite state by mchId and like state by relId.
 */
package com.caltatia.domain.moudle.listener;

public interface IsFavouriteCallBackListener {
	void onFavouriteCallBack(String mchId, boolean favourited);
	void onLikeRel(String relId,boolean liked);
}
