/*
 * A friend-circle post: the shared post fields plus one image address, a list of tag strings and
 * the current user's praise.
 */
package com.caltatia.domain.publish;

import java.util.ArrayList;

/**
 * 发布朋友圈 (t 3); follow is the current user's praise (0 none).
 */
public class FriendCirlePublishEntity extends BasePublishInfoEntity {

	private static final long serialVersionUID = 1L;
	private String imgUrl;
	private ArrayList<String> tags;
	/**
	 * This is an int, so a post whose follow was never set reads 0, meaning not praised.
	 */
	private int follow;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	public int getFollow() {
		return follow;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}
}
