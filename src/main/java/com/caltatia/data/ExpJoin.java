package com.caltatia.data;

import java.util.Date;

/**
 * 心得互动: a comment or a praise of an experience, by its time.
 */
public class ExpJoin extends BaseBean {

	private static final long serialVersionUID = 1L;
	private Date timeAt;
	private int type;
	private User user;

	public void setTimeAt(Date timeAt) {
		this.timeAt = timeAt;
	}

	public void setType(int type) {
		this.type = type;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * The time in milliseconds, 0 when none is set.
	 */
	public long getTime() {
		return timeAt != null ? timeAt.getTime() : 0;
	}
}
