/*
 * Receives the entity a publish page builds after a successful publish.
 */
package com.caltatia.view.fragment.publish;

import com.caltatia.domain.publish.BasePublishInfoEntity;

public interface PublishListener {
    public void onPublish(BasePublishInfoEntity publishInfoEntity);
}
