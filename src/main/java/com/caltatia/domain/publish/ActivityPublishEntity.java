/*
 * A published activity invitation: the shared post fields plus a title, address, start time and a
 * list of categories.
 */
package com.caltatia.domain.publish;

import java.util.ArrayList;

/**
 * 发布活动邀请 (t 1)
 */
public class ActivityPublishEntity extends BasePublishInfoEntity {

	private static final long serialVersionUID = 1L;
	private String title;
	private String address;
	private String startTime;
	/**
	 * This field has no initializer, so it stays null until setCategory, unlike the lists in the
	 * home beans.
	 */
	private ArrayList<CategoryEntity> category;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public ArrayList<CategoryEntity> getCategory() {
		return category;
	}

	public void setCategory(ArrayList<CategoryEntity> category) {
		this.category = category;
	}
}
