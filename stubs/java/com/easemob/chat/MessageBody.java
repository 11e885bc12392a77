// Stand-in for the EaseMob chat SDK 2.x message body (com.easemob.chat.MessageBody).
package com.easemob.chat;

/** The content of an EMMessage: TextMessageBody or CmdMessageBody. */
public abstract class MessageBody {
}
