// Stand-in for the EaseMob chat SDK 2.x group (com.easemob.chat.EMGroup).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A group of the local store. EMGroupManager changes it; the same object is in the store and in
 * each user's local cache, so a cached group is always up to date.
 */
public class EMGroup {

    private final String groupId;
    private final String groupName;
    private final String owner;
    final boolean isPublic;
    final boolean membersOnly;
    final boolean allowInvites;
    private final int maxUsers;
    /** The owner first, then the others in the order they came in. */
    final List<String> members = new ArrayList<String>();
    /** Members who blocked the group's messages. */
    final Set<String> blocked = new HashSet<String>();

    EMGroup(String groupId, String groupName, String owner, boolean isPublic, boolean membersOnly,
            boolean allowInvites, int maxUsers) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.isPublic = isPublic;
        this.membersOnly = membersOnly;
        this.allowInvites = allowInvites;
        this.maxUsers = maxUsers;
        members.add(owner);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    /** Whether one joins only by the owner's approval or by invitation. */
    public boolean isMembersOnly() {
        return membersOnly;
    }

    /** The members, the owner first. */
    public List<String> getMembers() {
        synchronized (members) {
            return new ArrayList<String>(members);
        }
    }

    boolean hasMember(String user) {
        synchronized (members) {
            return members.contains(user);
        }
    }
}
