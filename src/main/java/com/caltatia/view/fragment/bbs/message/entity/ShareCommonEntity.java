package com.caltatia.view.fragment.bbs.message.entity;

/**
 * 分享基础类
 */
public class ShareCommonEntity extends BaseMessageEntity {

	

	/** 帖子ID */
	public String			POST_ID							= "";
	/** 帖子内容 */
	public String			POST_CONTENT					= "";
	/** 帖子发表时间 */
	public String			POST_TIME						= "";
	/** 帖子看次数 */
	public String			POST_LOOK_COUNT					= "";
	/** 帖子评论次数 */
	public String			POST_COMMENT_COUNT					= "";
	/** 帖子图片 */
	public String			POST_IMAGES	= "";


}
