/*
 * Plain holder of a user's nickname, id and avatar and a baby's birthday and sex, each empty by
 * default.
 */
package com.caltatia.view.fragment.bbs.message.entity;

/**
 * Description:用于发帖用户信息
 */
public class PostUserEntity {

	public String userNick = "";
	public String userId = "";
	public String userAvatar = "";
	public String babyBirthday = "";
	public String babySex = "";

}
