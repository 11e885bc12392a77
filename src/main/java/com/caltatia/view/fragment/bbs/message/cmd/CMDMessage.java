package com.caltatia.view.fragment.bbs.message.cmd;

import com.alibaba.fastjson.JSON;
import com.caltatia.utility.LogManager;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

/**
 * 透传消息: command messages the receiver's notification page acts on.
 */
public class CMDMessage {
    /** The action of a group invitation; the receiver stores it as an invitation notice. */
    public static final String ACTION_GROUP_INVITE = "group_invite";
    /** The attribute that carries the invitation as JSON. */
    public static final String KEY_INVITE = "invite";

    /**
     * Sends the invitation to entity.toUserId as a command message whose "invite" attribute is the
     * entity as JSON.
     */
    public static void sendInviteMemberCmdMessage(final InviteUserEntity entity) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.addBody(new CmdMessageBody(ACTION_GROUP_INVITE));
        message.setReceipt(entity.toUserId);
        message.setAttribute(KEY_INVITE, JSON.toJSONString(entity));
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogManager.i("群邀请已发送----" + entity.toUserId);
            }

            @Override
            public void onError(int code, String error) {
                LogManager.i("群邀请发送失败----" + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
