package com.caltatia.view.fragment.bbs.message2.entity;

/**
 * 文本消息
 * 群信息 + 用户信息 + 定义的消息内容 + 文本
 */
public class TxtMessageEntity extends BaseMessageEntity2{
	// msgBody
	public String content;


}
