/*
 * One comment on a post: its id, text, creation time and author, plus whether it answers another
 * user.
 */
package com.caltatia.domain.publish;

import com.caltatia.domain.BabyUser;
import java.io.Serializable;

/**
 * 发布内容的评论; retry 1 when it answers retryUser's comment, 0 when it comments the post.
 */
public class PublishCommentEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String objectId;
	private String content;
	private String createdAt;
	private BabyUser user;
	/**
	 * An int field, so a comment whose retry was never set reads 0 and is treated as a comment on
	 * the post itself.
	 */
	private int retry;
	/**
	 * Read this only when retry is 1; otherwise it has no role.
	 */
	private BabyUser retryUser;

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

	public BabyUser getUser() {
		return user;
	}

	public void setUser(BabyUser user) {
		this.user = user;
	}

	public int getRetry() {
		return retry;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}

	public BabyUser getRetryUser() {
		return retryUser;
	}

	public void setRetryUser(BabyUser retryUser) {
		this.retryUser = retryUser;
	}
}
