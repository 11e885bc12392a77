/*
 * Channel labels, used both as menu keys and to pick the share platform.
 */
package com.caltatia.utility.share;

/**
 * 分享常量类
 */
public interface ShareConstant {

	// 分享渠道 
	String SHARE_FRIENDS = "分享给好友";
	String SHARE_QQ = "分享给QQ好友";
	String SHARE_WECHAT_Moments = "分享到微信朋友圈";
	String SHARE_WECHAT = "分享给微信好友";
	String SHARE_SINA = "分享到新浪微博";
}
