/*
 * Groups one Expert category with three fixed user slots, user1 to user3, plus a separate total
 * count.
 */
package com.caltatia.data;

/**
 * 一个达人类别和它的前三位达人
 */
public class ExpertUserList extends BaseBean {

	private static final long serialVersionUID = 1L;
	private Expert expert;
	private User user1;
	private User user2;
	private User user3;
	/**
	 * Set apart from the three slots, so this total is not tied to how many slots are filled.
	 */
	private int userCount;

	public void setExpert(Expert expert) {
		this.expert = expert;
	}

	public User getUser1() {
		return user1;
	}

	public void setUser1(User user1) {
		this.user1 = user1;
	}

	public User getUser2() {
		return user2;
	}

	public void setUser2(User user2) {
		this.user2 = user2;
	}

	public User getUser3() {
		return user3;
	}

	public void setUser3(User user3) {
		this.user3 = user3;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
}
