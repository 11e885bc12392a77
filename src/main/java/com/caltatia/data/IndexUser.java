package com.caltatia.data;

/**
 * 首页推荐用户, and whether the current user follows them.
 */
public class IndexUser extends BaseBean {

	private static final long serialVersionUID = 1L;
	private User user;
	private boolean followed;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}
}
