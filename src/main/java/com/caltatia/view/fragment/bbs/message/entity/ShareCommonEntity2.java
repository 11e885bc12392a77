/*
 * Common post card payload: post id, poster, time, title, content, and lists of images and
 * categories; the poster and the lists start null.
 */
package com.caltatia.view.fragment.bbs.message.entity;

import java.util.List;

public class ShareCommonEntity2 extends BaseMessageEntity{
	public String postId = "";
	public UserInfoEntity postUserInfo;
	public String postTime = "";
	public String postTitle = "";
	public String postContent = "";
	public List<String> postImages;
	public List<String> postTypes;
}
