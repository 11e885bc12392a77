/*
 * One-to-one chat entry adding the other user's avatar, name and baby details.
 */
package com.caltatia.view.fragment.bbs.message;

public class BBSChatSingleEntity extends BBSChatEntity {
    public String userAvatar = "";
    public String babySex = "";
    public String babyAge = "";
    public String userName = "";
}
