/*
 * Write-only bean for one comment on an experience: setters store the ids, text, time and author,
 * and no getter is declared here.
 */
package com.caltatia.data;

import java.util.Date;

/**
 * 心得评论
 */
public class ExpComment extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String objectId;
	/**
	 * Id of the experience the comment belongs to.
	 */
	private String expId;
	private String content;
	private Date createAt;
	private User user;

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setExpId(String expId) {
		this.expId = expId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateAt(Date createAt) {
		this.createAt = createAt;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
