// Stand-in for the EaseMob chat SDK 2.x chat manager (com.easemob.chat.EMChatManager).
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A local chat store in place of the chat service. Each user has his conversations (kept in
 * memory for the app's run, see EMChat); the logged-in user's are the ones the calls see.
 * Sending a message records it in the sender's conversation and hands an unread copy to each
 * receiver: the user named, or every member of the group but the sender and those who blocked
 * the group. A chat message goes into the receiver's conversation; the receiver also gets an
 * event (EventNewMessage if he is the logged-in user, EventOfflineMessage at his next log-in;
 * EventNewCMDMessage for a command, which no conversation keeps). Events wait until the app has
 * called EMChat.setAppInited and are then posted to the main thread.
 *
 * Accounts are made by the app's backend, which the stand-in does not see: log-in takes any
 * non-empty user name and password.
 */
public class EMChatManager {

    private static final int ERROR_LOGIN = -1005;
    private static final int ERROR_SEND = -2001;
    /** How many of each conversation's latest messages loadAllConversations keeps in memory. */
    private static final int PAGE = 20;

    private static EMChatManager instance;

    private final Object app;
    volatile String currentUser;
    private final Map<String, Hashtable<String, EMConversation>> conversations =
            new HashMap<String, Hashtable<String, EMConversation>>();
    private final Map<String, List<EMNotifierEvent>> waiting = new HashMap<String, List<EMNotifierEvent>>();
    private final List<Registration> listeners = new CopyOnWriteArrayList<Registration>();

    private EMChatManager(Object app) {
        this.app = app;
    }

    public static synchronized EMChatManager getInstance() {
        Object app = EMChat.currentApp();
        if (instance == null || instance.app != app) {
            instance = new EMChatManager(app);
        }
        return instance;
    }

    /**
     * Logs the user in; the callback comes on a worker thread. Once the app has called
     * setAppInited (which holds for the app's whole run), the events and notices waiting for him
     * go out at once to the listeners registered then.
     */
    public void login(String username, String password, final EMCallBack callback) {
        final boolean valid = !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
        if (valid) {
            currentUser = username;
        }
        EMChat.inBackground(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    callback.onSuccess();
                } else {
                    callback.onError(ERROR_LOGIN, "user name or password is empty");
                }
            }
        });
        if (valid) {
            deliverWaiting();
            EMGroupManager.getInstance().deliverWaiting();
        }
    }

    /** The logged-in user's name, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    /** Keeps only the latest page of each of the user's conversations in memory. */
    public synchronized void loadAllConversations() {
        for (EMConversation conversation : mine().values()) {
            conversation.keepLatestInMemory(PAGE);
        }
    }

    /** The logged-in user's conversations by user name or group id (the store's own table). */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return mine();
    }

    /** The conversation with that user or group, made if there is none yet. */
    public synchronized EMConversation getConversation(String username) {
        EMConversation.EMConversationType type = EMGroupManager.getInstance().exists(username)
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        return conversationOf(mine(), username, type);
    }

    public synchronized EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        return conversationOf(mine(), username, type);
    }

    /** Removes the conversation and its messages; false when there was none. */
    public synchronized boolean deleteConversation(String username) {
        return mine().remove(username) != null;
    }

    /** Empties the conversation; false when there was none. */
    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = mine().get(username);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    /** Joins an open group, as EMGroupManager.joinGroup. */
    public void joinGroup(String groupId) throws EaseMobException {
        EMGroupManager.getInstance().joinGroup(groupId);
    }

    /** The listener gets every event. */
    public void registerEventListener(EMEventListener listener) {
        registerEventListener(listener, null);
    }

    /** The listener gets the events of those kinds only. */
    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        unregisterEventListener(listener);
        listeners.add(new Registration(listener, events == null ? null : Arrays.asList(events)));
    }

    public void unregisterEventListener(EMEventListener listener) {
        for (Registration registration : listeners) {
            if (registration.listener == listener) {
                listeners.remove(registration);
            }
        }
    }

    /**
     * Sends the message from the logged-in user: records it in his conversation with the
     * receiver and delivers it (see the class comment). The callback comes on a worker thread:
     * onSuccess, or onError when no one is logged in, the message names no receiver, or a group
     * message goes to a group that does not exist or that the sender is not in.
     */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        String sender = currentUser;
        List<String> receivers = null;
        if (sender != null && message.getTo() != null) {
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                receivers = EMGroupManager.getInstance().receiversOf(message.getTo(), sender);
            } else {
                receivers = new ArrayList<String>(Arrays.asList(message.getTo()));
            }
        }
        final boolean sent = receivers != null;
        if (sent) {
            message.from = sender;
            message.direct = EMMessage.Direct.SEND;
            synchronized (this) {
                if (message.type == EMMessage.Type.TXT) {
                    conversationOf(mine(), message.getTo(), typeOf(message)).addMessage(message);
                }
                for (String receiver : receivers) {
                    deliver(receiver, message.receivedCopy());
                }
            }
            deliverWaiting();
        }
        EMChat.inBackground(new Runnable() {
            @Override
            public void run() {
                if (sent) {
                    callback.onSuccess();
                } else {
                    callback.onError(ERROR_SEND, "the message has no receiver it can reach");
                }
            }
        });
    }

    /** Posts the events waiting for the logged-in user once the app has called setAppInited. */
    void deliverWaiting() {
        List<EMNotifierEvent> events;
        synchronized (this) {
            if (currentUser == null || !EMChat.getInstance().appInited) {
                return;
            }
            events = waiting.remove(currentUser);
        }
        if (events == null) {
            return;
        }
        for (final EMNotifierEvent event : events) {
            EMChat.onMainThread(new Runnable() {
                @Override
                public void run() {
                    for (Registration registration : listeners) {
                        if (registration.events == null || registration.events.contains(event.getEvent())) {
                            registration.listener.onEvent(event);
                        }
                    }
                }
            });
        }
    }

    private void deliver(String receiver, EMMessage copy) {
        EMNotifierEvent.Event event;
        if (copy.type == EMMessage.Type.CMD) {
            event = EMNotifierEvent.Event.EventNewCMDMessage;
        } else {
            String with = copy.getChatType() == EMMessage.ChatType.GroupChat ? copy.getTo() : copy.getFrom();
            conversationOf(conversationsOf(receiver), with, typeOf(copy)).addMessage(copy);
            event = receiver.equals(currentUser)
                    ? EMNotifierEvent.Event.EventNewMessage : EMNotifierEvent.Event.EventOfflineMessage;
        }
        List<EMNotifierEvent> events = waiting.get(receiver);
        if (events == null) {
            events = new ArrayList<EMNotifierEvent>();
            waiting.put(receiver, events);
        }
        events.add(new EMNotifierEvent(event, copy));
    }

    private static EMConversation.EMConversationType typeOf(EMMessage message) {
        return message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
    }

    private static EMConversation conversationOf(Hashtable<String, EMConversation> table, String username,
                                                 EMConversation.EMConversationType type) {
        EMConversation conversation = table.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username, type);
            table.put(username, conversation);
        }
        return conversation;
    }

    private Hashtable<String, EMConversation> mine() {
        return conversationsOf(currentUser == null ? "" : currentUser);
    }

    private Hashtable<String, EMConversation> conversationsOf(String user) {
        Hashtable<String, EMConversation> table = conversations.get(user);
        if (table == null) {
            table = new Hashtable<String, EMConversation>();
            conversations.put(user, table);
        }
        return table;
    }

    private static class Registration {
        final EMEventListener listener;
        final List<EMNotifierEvent.Event> events;

        Registration(EMEventListener listener, List<EMNotifierEvent.Event> events) {
            this.listener = listener;
            this.events = events;
        }
    }
}
