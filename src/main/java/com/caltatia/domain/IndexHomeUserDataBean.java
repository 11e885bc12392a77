/*
 * One recommended user: id, display name, icon, the address to open for them, and an int relation
 * to the current user.
 */
package com.caltatia.domain;

/**
 * 首页推荐达人, and the current user's relation to them (0 none).
 */
public class IndexHomeUserDataBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String userId;
	private String userName;
	private String userIcon;
	private String url;
	/**
	 * This is an int, so a bean whose relation was never set reads 0, the "none" case; no other
	 * value is given a meaning here.
	 */
	private int relation;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}
}
