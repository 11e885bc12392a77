/*
 * Generic callback receiving one BasePublishInfoEntity subtype on success, or an error.
 */
package com.caltatia.domain.moudle.listener;

import com.caltatia.domain.publish.BasePublishInfoEntity;

public interface PublishDetailListener<T extends BasePublishInfoEntity> {

	void onGetSuccess(T PublishResponseBean);

	void onError();
}
