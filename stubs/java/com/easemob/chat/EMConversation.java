// Stand-in for the EaseMob chat SDK 2.x conversation (com.easemob.chat.EMConversation).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one user, or in one group (the user name is then the group id),
 * oldest first. All of them are kept (the SDK's database); the ones from firstLoaded on are the
 * ones in memory, which getAllMessages gives. EMChatManager.loadAllConversations keeps only the
 * latest page in memory; loadMoreMsgFromDB brings older ones back.
 */
public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat
    }

    private final String userName;
    private EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int firstLoaded;

    EMConversation(String userName, EMConversationType type) {
        this.userName = userName;
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public synchronized EMConversationType getType() {
        return type;
    }

    /** Adds a message once (by its id); a group message makes this a group conversation. */
    public synchronized void addMessage(EMMessage message) {
        if (indexOf(message.getMsgId()) >= 0) {
            return;
        }
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            type = EMConversationType.GroupChat;
        }
        messages.add(message);
    }

    /** The messages in memory, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages.subList(firstLoaded, messages.size()));
    }

    /** The message at that place among those in memory; reading it marks it read. */
    public synchronized EMMessage getMessage(int position) {
        EMMessage message = messages.get(firstLoaded + position);
        message.unread = false;
        return message;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The number of messages in memory. */
    public synchronized int getMsgCount() {
        return messages.size() - firstLoaded;
    }

    /** The number of all messages, in memory or not. */
    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    /**
     * Brings into memory up to pageSize messages older than the one with that id and returns
     * them, oldest first; none when there are no older ones or no such message.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = indexOf(startMsgId);
        if (end < 0) {
            return new ArrayList<EMMessage>();
        }
        int start = Math.max(0, end - pageSize);
        firstLoaded = Math.min(firstLoaded, start);
        return new ArrayList<EMMessage>(messages.subList(start, end));
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return loadMoreMsgFromDB(startMsgId, pageSize);
    }

    /** Keeps only the latest count messages in memory. */
    synchronized void keepLatestInMemory(int count) {
        firstLoaded = Math.max(0, messages.size() - count);
    }

    synchronized void clear() {
        messages.clear();
        firstLoaded = 0;
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }
}
