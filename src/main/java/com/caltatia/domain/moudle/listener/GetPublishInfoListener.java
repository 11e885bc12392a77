/*
 * Callback receiving a list of PublishResponseBean entries on success, or an error.
 */
package com.caltatia.domain.moudle.listener;

import com.caltatia.domain.publish.PublishResponseBean;

import java.util.List;

public interface GetPublishInfoListener {
	void onSucess(List<PublishResponseBean> FindReletionshipByUserIdResponseTeam);
	void onError();
}
