/*
 * Holds shared integer type codes 0 to 4 and string keys for account removal, list-item user names
 * and call message attributes.
 */
package com.caltatia.utility;

/**
 * 常量类
 *
 */
public class Constant {
	
	/**
	 * 二手商品
	 */
	public final static int SECOND_HAND = 0;
	
	/**
	 * 活动邀请
	 */
	public final static int ACTIVITY_INVITE = 1;
	
	/**
	 * 创建群组
	 */
	public final static int CREATE_GROUP = 2;
	
	/**
	 * 朋友圈
	 */
	public final static int FRIEND_CICLE = 3;
	
	/**
	 * 帮助
	 */
	public final static int FAQ = 4;
	
    public static final String ACCOUNT_REMOVED = "account_removed";

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";

	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

}
