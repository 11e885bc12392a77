/*
 * Base chat entry holding the chat-server group or user id.
 */
package com.caltatia.view.fragment.bbs.message;

import com.caltatia.data.BaseBean;

public abstract class BBSChatEntity extends BaseBean {
    public String groupIdOrUserIdFromHx;

    public BBSChatEntity() {
        super();
    }

}
