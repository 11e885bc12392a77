// Stand-in for the EaseMob chat UI demo's invitation notice (com.easemob.chatuidemo.domain.InviteMessage).
package com.easemob.chatuidemo.domain;

/** A group notice kept by InviteMessgeDao: who, which group, why, when, and what it is. */
public class InviteMessage {

    public enum InviteMesageStatus {
        /** Someone invited the user into a group. */
        BEINVITEED,
        /** Someone applied to join the user's group. */
        BEAPPLYED,
        /** The owner let the user into the group he applied to. */
        BEAGREED
    }

    private int id;
    private String from;
    private String fromNick;
    private String fromAvatar;
    private String groupId;
    private String groupName;
    private String reason;
    private long time;
    private InviteMesageStatus status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFromNick() {
        return fromNick;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public InviteMesageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMesageStatus status) {
        this.status = status;
    }
}
