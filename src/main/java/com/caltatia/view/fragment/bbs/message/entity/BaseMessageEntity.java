/*
 * Serializable base of the card payloads, holding group, sender and recipient info and the
 * recipient name; these all start null.
 */
package com.caltatia.view.fragment.bbs.message.entity;

import com.caltatia.view.fragment.bbs.communication.GroupInfoEntity;

import java.io.Serializable;

public class BaseMessageEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	public GroupInfoEntity groupInfo;
	public UserInfoEntity userInfo;
	public ToUserInfoEntity toUserInfo;
	public String toUserName;
}
