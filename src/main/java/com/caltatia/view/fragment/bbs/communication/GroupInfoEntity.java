/*
 * Serializable holder for one group's details. Every field is a String defaulting to empty,
 * including the counts and level, so numeric use needs parsing.
 */
package com.caltatia.view.fragment.bbs.communication;

import java.io.Serializable;

public class GroupInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    //服务器id
    public String groupIdServer = "";
    //群名称
    public String groupname = "";
    //群描述
    public String desc = "";
    //获取群分类id
    public String groupCategoryId = "";
    //最大群用户数
    public String maxusers = "";
    //环信群id
    public String groupIdHx = "";

    //当前群成员数
    public String groupMemberCount = "";
    //群级别
    public String grouplevel = "";
}
