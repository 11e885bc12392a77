/*
 * Recipient's nickname, id and avatar and a baby's birthday and sex, all empty strings by default.
 */
package com.caltatia.view.fragment.bbs.message.entity;

public class ToUserInfoEntity {

	public String toUserNick = "";
	public String toUserId = "";
	public String toUserAvatar = "";
	public String toBabyBirthday = "";
	public String toBabySex = "";

}
