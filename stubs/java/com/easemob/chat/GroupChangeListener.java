// Stand-in for the EaseMob chat SDK 2.x group listener (com.easemob.chat.GroupChangeListener).
package com.easemob.chat;

/**
 * Registered with EMGroupManager.addGroupChangeListener; called on the main thread for what the
 * group calls did to the logged-in user (see EMGroupManager). No call of the app declines,
 * destroys or accepts an invitation by hand, so onApplicationDeclined, onInvitationAccpted,
 * onInvitationDeclined and onGroupDestroy are never called.
 */
public interface GroupChangeListener {

    void onInvitationReceived(String groupId, String groupName, String inviter, String reason);

    void onInvitationAccpted(String groupId, String invitee, String reason);

    void onInvitationDeclined(String groupId, String invitee, String reason);

    void onUserRemoved(String groupId, String groupName);

    void onGroupDestroy(String groupId, String groupName);

    void onApplicationReceived(String groupId, String groupName, String applyer, String reason);

    void onApplicationAccept(String groupId, String groupName, String accepter);

    void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);
}
