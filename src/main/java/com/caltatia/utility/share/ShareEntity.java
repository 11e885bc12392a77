/*
 * Plain holder for one share's title, text, link and image.
 */
package com.caltatia.utility.share;

/**
 * 分享内容实体类
 */
public class ShareEntity{
	public String title;
	public String content;
	public String shareUrl;
	public String imgUrl;
	public String imgPath;
}
