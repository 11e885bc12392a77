/*
 * Write-only bean for one status message: setters record the comment id, text, time, experience,
 * type code and source user.
 */
package com.caltatia.data;

import java.util.Date;

/**
 * 状态消息: a comment (messageType 1) or a like (2) of an experience, from its source user.
 */
public class Status extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String commentId;
	private String content;
	private Date createdAt;
	private Experience exp;
	/**
	 * This is a plain int, and nothing here limits it to the two type values named above.
	 */
	private int messageType;
	private User source;

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public void setExp(Experience exp) {
		this.exp = exp;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setSource(User source) {
		this.source = source;
	}
}
