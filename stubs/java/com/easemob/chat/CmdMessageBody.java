// Stand-in for the EaseMob chat SDK 2.x command body (com.easemob.chat.CmdMessageBody).
package com.easemob.chat;

/** The body of a command message (EMMessage.Type.CMD): the action its receiver acts on. */
public class CmdMessageBody extends MessageBody {

    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
