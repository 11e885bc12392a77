package com.caltatia.view.fragment.bbs.message2.entity;

import com.caltatia.view.fragment.bbs.communication.GroupInfoEntity;

import java.io.Serializable;

/**
 * 消息信息
 * 群信息 + 用户信息 + 定义的消息内容
 */
public class BaseMessageEntity2 implements Serializable{

	/**
	 * This fixed version id covers every message subclass, so field changes here alter all of
	 * their serialized forms.
	 */
	private static final long serialVersionUID = 1L;
	// 消息是发给某一个人的时候显示
	public String toUserName;
	// 群组entity
	public GroupInfoEntity groupInfo;
	// to entity
	public ToUserInfoEntity toUserInfo;
	// user entity
	public UserInfoEntity userInfo;
}
