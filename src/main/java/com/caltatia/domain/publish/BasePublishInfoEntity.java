/*
 * Fields shared by every kind of post. ActivityPublishEntity, CreateGroupPublishEntity and
 * FriendCirlePublishEntity extend it, each with its own serialVersionUID.
 */
package com.caltatia.domain.publish;

import com.caltatia.domain.BabyUser;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发布的内容: what every kind of post has.
 */
public class BasePublishInfoEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String objectId;
	private String content;
	private String createdAt;
	private String userId;
	/**
	 * The album address list stays null, not empty, until set, so readers must handle null.
	 */
	private ArrayList<String> albums;
	/**
	 * Both counts are ints and read 0 when never set.
	 */
	private int followCount;
	private int viewCount;
	/**
	 * Java serialization of a post also writes user, so BabyUser has to be Serializable for that
	 * to succeed.
	 */
	private BabyUser user;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ArrayList<String> getAlbums() {
		return albums;
	}

	public void setAlbums(ArrayList<String> albums) {
		this.albums = albums;
	}

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public BabyUser getUser() {
		return user;
	}

	public void setUser(BabyUser user) {
		this.user = user;
	}
}
