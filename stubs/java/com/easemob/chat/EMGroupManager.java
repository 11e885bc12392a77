// Stand-in for the EaseMob chat SDK 2.x group manager (com.easemob.chat.EMGroupManager).
package com.easemob.chat;

import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The groups of the local store, in place of the chat service's. Every call acts as the
 * logged-in user and throws EaseMobException when no one is, when the group does not exist, or
 * when the user may not do it. Each user also has a local cache of groups (getGroup reads it;
 * loadAllGroups, createOrUpdateLocalGroup, creating and joining fill it).
 *
 * What a call does to another user reaches him as a group notice: an invitation
 * (onInvitationReceived; invitations are taken at once, so he is a member already), an
 * application to the group he owns (onApplicationReceived), its acceptance
 * (onApplicationAccept), his removal (onUserRemoved). Notices wait until that user is logged
 * in and the app has called EMChat.setAppInited, and are then posted to the main thread.
 *
 * A group the store does not have yet is looked up at the chat service (ChatServer), where the
 * app's backend made it; from then on the store keeps it.
 */
public class EMGroupManager {

    private static final int ERROR_GROUPS = -1;

    private static EMGroupManager instance;

    private final Object app;
    private long lastGroupId = System.currentTimeMillis();
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private final Map<String, Map<String, EMGroup>> cached = new HashMap<String, Map<String, EMGroup>>();
    private final Map<String, List<String[]>> waiting = new HashMap<String, List<String[]>>();
    private final List<GroupChangeListener> listeners = new CopyOnWriteArrayList<GroupChangeListener>();

    private EMGroupManager(Object app) {
        this.app = app;
    }

    public static synchronized EMGroupManager getInstance() {
        Object app = EMChat.currentApp();
        if (instance == null || instance.app != app) {
            instance = new EMGroupManager(app);
        }
        return instance;
    }

    public void addGroupChangeListener(GroupChangeListener listener) {
        listeners.add(listener);
    }

    public void removeGroupChangeListener(GroupChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * A group anyone may find, owned by the logged-in user. With needApprovalRequired one joins
     * it by applying, else by joinGroup. The members named are invited (see the class comment).
     * The store keeps no description: nothing reads one.
     */
    public synchronized EMGroup createPublicGroup(String groupName, String desc, String[] members,
                                                  boolean needApprovalRequired, int maxUsers) throws EaseMobException {
        return create(new EMGroup(String.valueOf(++lastGroupId), groupName, me(), true,
                needApprovalRequired, false, maxUsers), members);
    }

    /** A group one joins only by invitation; with allowInvite its members may invite too. */
    public synchronized EMGroup createPrivateGroup(String groupName, String desc, String[] members,
                                                   boolean allowInvite, int maxUsers) throws EaseMobException {
        return create(new EMGroup(String.valueOf(++lastGroupId), groupName, me(), false, true,
                allowInvite, maxUsers), members);
    }

    /** The group as the store has it. */
    public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        me();
        return group(groupId);
    }

    /** The group from the logged-in user's local cache, or null. */
    public synchronized EMGroup getGroup(String groupId) {
        return cacheOf(EMChatManager.getInstance().currentUser).get(groupId);
    }

    public synchronized void createOrUpdateLocalGroup(EMGroup group) {
        cacheOf(EMChatManager.getInstance().currentUser).put(group.getGroupId(), group);
    }

    /** Puts every group the logged-in user is in into his local cache. */
    public synchronized void loadAllGroups() {
        String me = EMChatManager.getInstance().currentUser;
        if (me == null) {
            return;
        }
        for (EMGroup group : groups.values()) {
            if (group.hasMember(me)) {
                cacheOf(me).put(group.getGroupId(), group);
            }
        }
    }

    /** The groups the logged-in user is in, also put into his cache; on a worker thread. */
    public void asyncGetGroupsFromServer(final EMValueCallBack<List<EMGroup>> callback) {
        EMChat.inBackground(new Runnable() {
            @Override
            public void run() {
                String me = EMChatManager.getInstance().currentUser;
                if (me == null) {
                    callback.onError(ERROR_GROUPS, "not logged in");
                    return;
                }
                List<EMGroup> mine = new ArrayList<EMGroup>();
                List<EMGroup> made = ChatServer.joined(me);
                synchronized (EMGroupManager.this) {
                    for (EMGroup group : made) {
                        if (!groups.containsKey(group.getGroupId())) {
                            groups.put(group.getGroupId(), group);
                        }
                    }
                    for (EMGroup group : groups.values()) {
                        if (group.hasMember(me)) {
                            cacheOf(me).put(group.getGroupId(), group);
                            mine.add(group);
                        }
                    }
                }
                callback.onSuccess(mine);
            }
        });
    }

    /** Joins a public group that takes members without approval. */
    public synchronized void joinGroup(String groupId) throws EaseMobException {
        String me = me();
        EMGroup group = group(groupId);
        if (group.hasMember(me)) {
            return;
        }
        if (!group.isPublic || group.membersOnly) {
            throw new EaseMobException("group " + groupId + " takes members by application or invitation");
        }
        addMember(group, me);
    }

    /** Asks the owner of a public group to let the logged-in user in. */
    public synchronized void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
        String me = me();
        EMGroup group = group(groupId);
        if (!group.isPublic) {
            throw new EaseMobException("group " + groupId + " takes members by invitation only");
        }
        if (!group.hasMember(me)) {
            notice(group.getOwner(), "applicationReceived", groupId, group.getGroupName(), me, reason);
        }
    }

    /** The owner lets the user in. */
    public synchronized void acceptApplication(String username, String groupId) throws EaseMobException {
        String me = me();
        EMGroup group = group(groupId);
        ownerOnly(group, me);
        if (!group.hasMember(username)) {
            addMember(group, username);
            notice(username, "applicationAccept", groupId, group.getGroupName(), me);
        }
    }

    /** The owner, or a member of a group that allows it, brings the users in. */
    public synchronized void inviteUser(String groupId, String[] newMembers, String reason) throws EaseMobException {
        String me = me();
        EMGroup group = group(groupId);
        if (!me.equals(group.getOwner()) && !(group.allowInvites && group.hasMember(me))) {
            throw new EaseMobException("no right to invite to group " + groupId);
        }
        invite(group, me, newMembers, reason);
    }

    /** The owner takes a member out. */
    public synchronized void removeUserFromGroup(String groupId, String username) throws EaseMobException {
        String me = me();
        EMGroup group = group(groupId);
        ownerOnly(group, me);
        if (username.equals(group.getOwner()) || !group.hasMember(username)) {
            throw new EaseMobException(username + " is not a member that can be removed");
        }
        synchronized (group.members) {
            group.members.remove(username);
        }
        group.blocked.remove(username);
        cacheOf(username).remove(groupId);
        ChatServer.member(groupId, username, "remove");
        notice(username, "userRemoved", groupId, group.getGroupName());
    }

    /** A member leaves; the owner cannot. */
    public synchronized void exitFromGroup(String groupId) throws EaseMobException {
        String me = me();
        EMGroup group = group(groupId);
        if (me.equals(group.getOwner()) || !group.hasMember(me)) {
            throw new EaseMobException("the owner or a non-member cannot leave group " + groupId);
        }
        synchronized (group.members) {
            group.members.remove(me);
        }
        group.blocked.remove(me);
        cacheOf(me).remove(groupId);
        ChatServer.member(groupId, me, "remove");
    }

    /** The logged-in member no longer receives the group's messages. */
    public synchronized void blockGroupMessage(String groupId) throws EaseMobException {
        memberOf(groupId).blocked.add(me());
    }

    public synchronized void unblockGroupMessage(String groupId) throws EaseMobException {
        memberOf(groupId).blocked.remove(me());
    }

    synchronized boolean exists(String groupId) {
        return groups.containsKey(groupId);
    }

    /**
     * Who gets a message the sender sends to the group: every member but him and those who
     * blocked the group; null when there is no such group or the sender is not in it.
     */
    synchronized List<String> receiversOf(String groupId, String sender) {
        EMGroup group = groups.get(groupId);
        if (group == null || !group.hasMember(sender)) {
            return null;
        }
        List<String> receivers = group.getMembers();
        receivers.remove(sender);
        receivers.removeAll(group.blocked);
        return receivers;
    }

    /** Posts the notices waiting for the logged-in user once the app has called setAppInited. */
    void deliverWaiting() {
        List<String[]> notices;
        synchronized (this) {
            String me = EMChatManager.getInstance().currentUser;
            if (me == null || !EMChat.getInstance().appInited) {
                return;
            }
            notices = waiting.remove(me);
        }
        if (notices == null) {
            return;
        }
        for (final String[] notice : notices) {
            EMChat.onMainThread(new Runnable() {
                @Override
                public void run() {
                    for (GroupChangeListener listener : listeners) {
                        tell(listener, notice);
                    }
                }
            });
        }
    }

    private static void tell(GroupChangeListener listener, String[] notice) {
        String kind = notice[0];
        if (kind.equals("invitationReceived")) {
            listener.onInvitationReceived(notice[1], notice[2], notice[3], notice[4]);
        } else if (kind.equals("applicationReceived")) {
            listener.onApplicationReceived(notice[1], notice[2], notice[3], notice[4]);
        } else if (kind.equals("applicationAccept")) {
            listener.onApplicationAccept(notice[1], notice[2], notice[3]);
        } else if (kind.equals("userRemoved")) {
            listener.onUserRemoved(notice[1], notice[2]);
        }
    }

    private EMGroup create(EMGroup group, String[] members) throws EaseMobException {
        groups.put(group.getGroupId(), group);
        cacheOf(group.getOwner()).put(group.getGroupId(), group);
        if (members != null) {
            invite(group, group.getOwner(), members, null);
        }
        return group;
    }

    private void invite(EMGroup group, String inviter, String[] users, String reason) throws EaseMobException {
        for (String user : users) {
            if (!group.hasMember(user)) {
                addMember(group, user);
                notice(user, "invitationReceived", group.getGroupId(), group.getGroupName(), inviter, reason);
            }
        }
    }

    private void addMember(EMGroup group, String user) throws EaseMobException {
        synchronized (group.members) {
            if (group.members.size() >= group.getMaxUsers()) {
                throw new EaseMobException("group " + group.getGroupId() + " is full");
            }
            group.members.add(user);
        }
        cacheOf(user).put(group.getGroupId(), group);
        ChatServer.member(group.getGroupId(), user, "add");
    }

    private void notice(String user, String... notice) {
        List<String[]> notices = waiting.get(user);
        if (notices == null) {
            notices = new ArrayList<String[]>();
            waiting.put(user, notices);
        }
        notices.add(notice);
        if (user.equals(EMChatManager.getInstance().currentUser)) {
            deliverWaiting();
        }
    }

    private String me() throws EaseMobException {
        String me = EMChatManager.getInstance().currentUser;
        if (me == null) {
            throw new EaseMobException("not logged in");
        }
        return me;
    }

    private EMGroup group(String groupId) throws EaseMobException {
        EMGroup group = groups.get(groupId);
        if (group == null && (group = ChatServer.group(groupId)) != null) { // one the app's backend made
            groups.put(groupId, group);
        }
        if (group == null) {
            throw new EaseMobException("group " + groupId + " does not exist");
        }
        return group;
    }

    private EMGroup memberOf(String groupId) throws EaseMobException {
        EMGroup group = group(groupId);
        if (!group.hasMember(me())) {
            throw new EaseMobException("not a member of group " + groupId);
        }
        return group;
    }

    private static void ownerOnly(EMGroup group, String me) throws EaseMobException {
        if (!me.equals(group.getOwner())) {
            throw new EaseMobException("only the owner of group " + group.getGroupId() + " may do this");
        }
    }

    private Map<String, EMGroup> cacheOf(String user) {
        String key = user == null ? "" : user;
        Map<String, EMGroup> cache = cached.get(key);
        if (cache == null) {
            cache = new LinkedHashMap<String, EMGroup>();
            cached.put(key, cache);
        }
        return cache;
    }
}
