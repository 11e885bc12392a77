/*
 * Group chat entry adding the group's name, server id, the user's role and the category id.
 */
package com.caltatia.view.fragment.bbs.message;

public class BBSChatGroupEntity extends BBSChatEntity {
    public String groupName = "";
    public String groupIdFromServer = "";
    //角色
    public String roleInGroup = "";
    public String groupCategoryid = "";
}
