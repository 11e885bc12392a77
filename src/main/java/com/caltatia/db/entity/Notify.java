/*
 * Plain holder for one notify row; only jsonArray has a getter, while the id, user, title and
 * contents are only set.
 */
package com.caltatia.db.entity;

/**
 * 推送通知, one row of the notify table.
 */
public class Notify {

	private int id;
	private String userId;
	private String title;
	private String content;
	private String customContent;
	/**
	 * A JSON array kept as its raw string; nothing in this class parses it.
	 */
	private String jsonArray;

	public void setId(int id) {
		this.id = id;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCustomContent(String customContent) {
		this.customContent = customContent;
	}

	public String getJsonArray() {
		return jsonArray;
	}

	public void setJsonArray(String jsonArray) {
		this.jsonArray = jsonArray;
	}
}
