package com.caltatia.view.fragment.bbs.message2.entity;

/**
 * 群聊天记录分享
 */
public class GroupShareEntity extends BaseMessageEntity2{
}
