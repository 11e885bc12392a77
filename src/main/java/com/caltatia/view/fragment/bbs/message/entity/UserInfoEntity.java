/*
 * User's nickname, id, avatar and level and a baby's birthday and sex, each empty by default.
 */
package com.caltatia.view.fragment.bbs.message.entity;

public class UserInfoEntity {

	public String userNick = "";
	public String userId = "";
	public String userAvatar = "";
	public String babyBirthday = "";
	public String babySex = "";
	public String userLevel = "";

}
