/*
 * Holds a group invitation: who invites whom, into which group, and why, with every field empty by
 * default.
 */
package com.caltatia.view.fragment.bbs.message.cmd;

public class InviteUserEntity {
	
	public String toUserId = "";//被邀请人Userid
	public String fromUserId = "";//邀请人Userid
	public String fromUserNick = "";//邀请人名字
	public String fromUserAvatar = "";
	public String groupid = "";
	public String groupName = "";
	public String reason = "";/** 邀请理由 */
}
