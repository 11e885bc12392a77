// Stand-in for the EaseMob chat SDK 2.x message (com.easemob.chat.EMMessage).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A chat message: a body, string attributes, sender, receiver (a user or a group id) and time.
 * A message is made to be sent (createSendMessage); the copy its receiver gets is a RECEIVE one,
 * unread until read through EMConversation.getMessage.
 */
public class EMMessage {

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    /** TXT: a chat message kept in a conversation. CMD: a command, delivered as an event only. */
    public enum Type {
        TXT, CMD
    }

    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

    public Direct direct;
    final Type type;
    String msgId;
    long msgTime;
    String from;
    String to;
    ChatType chatType = ChatType.Chat;
    boolean unread;
    private MessageBody body;
    private final Map<String, String> attributes = new HashMap<String, String>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /** A new message from the logged-in user, stamped now; setReceipt names its receiver. */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.msgId = String.valueOf(lastId.incrementAndGet());
        message.msgTime = System.currentTimeMillis();
        message.from = EMChatManager.getInstance().currentUser;
        return message;
    }

    /** The unread copy of this message that its receiver gets. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.msgId = msgId;
        copy.msgTime = msgTime;
        copy.from = from;
        copy.to = to;
        copy.chatType = chatType;
        copy.body = body;
        copy.unread = true;
        synchronized (attributes) {
            copy.attributes.putAll(attributes);
        }
        return copy;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    /** The receiver: a user name, or a group id for a group message. */
    public void setReceipt(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String key, String value) {
        synchronized (attributes) {
            attributes.put(key, value);
        }
    }

    /** @throws EaseMobException when the message has no attribute of that name */
    public String getStringAttribute(String key) throws EaseMobException {
        synchronized (attributes) {
            if (!attributes.containsKey(key)) {
                throw new EaseMobException("the message has no attribute " + key);
            }
            return attributes.get(key);
        }
    }
}
