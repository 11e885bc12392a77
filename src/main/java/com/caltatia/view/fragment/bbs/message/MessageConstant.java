/*
 * Constants that route chat messages. String codes go into the "type" extension attribute. Int ids
 * name the sent and received row layouts. Further keys name the extension attributes, and
 * MESSAGE_CATEGORY selects a renderer in MessageFactory. The string codes and the int ids are
 * separate number spaces: "3" is the friend-circle code, while int 3 is the friend-circle send
 * row. The int ids come in send and receive pairs, except group-add, which has the single id 13;
 * image has a string code but no int ids. MessageController and MessageFactory implement this
 * interface so they can use the names unqualified.
 */
package com.caltatia.view.fragment.bbs.message;

/**
 * 定义消息的路由和常量
 * 
 */
public interface MessageConstant {
    
	/** 普通文本消息标志符 */
	static final String BABY_MESSAGE_TXT_NORMAL = "1";
	/** 普通发送文本 */
	static final int BABY_MESSAGE_TXT_NORMAL_SEND = 1;
	/** 普通接收文本 */
	static final int BABY_MESSAGE_TXT_NORMAL_RECEIVE = 2;
	
	
	/** 图片标志符 */
	static final String BABY_MESSAGE_IMAGE_NORMAL = "2";
	/** 朋友圈标志符 */
	static final String BABY_MESSAGE_FIREND = "3";
	/** 朋友圈发送 */
	static final int BABY_MESSAGE_FIREND_SNED = 3;
	/** 朋友圈接收 */
	static final int BABY_MESSAGE_FIREND_RECEIVE = 4;
	/** 宝妈店标志符 */
	static final String BABY_MESSAGE_SHOP = "4";
	/** 宝妈店发送 */
	static final int BABY_MESSAGE_SHOP_SNED = 5;
	/** 宝妈店接收 */
	static final int BABY_MESSAGE_SHOP_RECEIVE = 6;
	
	/** 活动发送 */
	static final int BABY_MESSAGE_ACTIVITY_SEND = 7;
	/** 活动接收 */
	static final int BABY_MESSAGE_ACTIVITY_RECEIVE = 8;
	/** 活动 */
	static final String BABY_MESSAGE_ACTIVITY = "5";
	/** 问答 */
	static final String BABY_MESSAGE_FAQ = "6";
	/** 宝贝市场 */
	static final String BABY_MESSAGE_SECOND_HAND = "7";
	/** 圈子加入成员 */
	static final String BABY_MESSAGE_GROUP_ADD = "8";
	/** 圈子邀请 */
	static final String BABY_MESSAGE_GROUP_SHARE = "9";
	/** 商品 */
	static final String BABY_MESSAGE_GOODS = "10";
	/** 问答发送 */
	static final int BABY_MESSAGE_FAQ_SEND = 9;
	/** 问答接收 */
	static final int BABY_MESSAGE_FAQ_RECEIVE = 10;
	/**二手交易发送*/
	static final int BABY_MESSAGE_SECOND_HAND_SEND = 11;
	/**二手交易接收*/
	static final int BABY_MESSAGE_SECOND_HAND_RECEIVE = 12;
	/**成员圈子加入*/
	static final int BABY_MESSAGE_GROUP_ADD_ITEM = 13;
	/**圈子邀请发送*/
	static final int BABY_MESSAGE_GROUP_SHARE_SEND = 14;
	/**圈子邀请接收*/
	static final int BABY_MESSAGE_GROUP_SHARE_RECEIVE = 15;
	/** 商品 发送*/
    static final int BABY_MESSAGE_GOODS_SEND = 16;
    /** 商品 接收*/
    static final int BABY_MESSAGE_GOODS_RECEIVE = 17;
    
    
	/*环信扩展字段*/
	public static final String KEY_MESSAGE_AVATAR = "KEY_MESSAGE_AVATAR";
	/**
	 * Carries the sender's username next to the JSON payload; sendTxtMessage sets it from the
	 * current user.
	 */
	public static final String KEY_MESSAGE_USERNAME = "KEY_MESSAGE_USERNAME";
	/**
	 * Holds one of the string codes above, chosen by the entity's class in sendTxtMessage.
	 */
	public static final String KEY_MESSAGE_TYPE = "type";
	/**
	 * Holds the whole entity serialized as JSON, including the sender's userInfo.
	 */
	public static final String KEY_MESSAGE_INFO = "info";
	
	
	/**
	 * Nested in an interface, so the enum is implicitly public and static; MessageFactory maps
	 * each value to a renderer.
	 */
	enum MESSAGE_CATEGORY {
		/** 文本 */
		TXT, 
		/** 图片 */
		IMAGE, 
		/** 店铺推荐 */
		SHOP, 
		/**朋友圈**/
		FRIEND,
		/**活动**/
		ACTIVITY,
		/**问答**/
		FAQ,
		/**宝贝市场**/
		SECOND_HAND,
		/**圈子加入**/
		GROUP_ADD,
		/**圈子邀请**/
		GROUP_SHARE,
		/**商品**/
		GOODS;
	}
}
