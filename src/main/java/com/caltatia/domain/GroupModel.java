/*
 * Plain mutable holder pairing the groupidFromHx id with a group name. Setters store values as
 * given, null included, with no checks.
 */
package com.caltatia.domain;

public class GroupModel {

	private String groupidFromHx;
	private String groupName;

	public String getGroupidFromHx() {
		return groupidFromHx;
	}

	public void setGroupidFromHx(String groupidFromHx) {
		this.groupidFromHx = groupidFromHx;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
