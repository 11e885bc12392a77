/*
 * A post announcing a created group: the shared post fields plus the group's id, name and category
 * id, all strings that stay null until set.
 */
package com.caltatia.domain.publish;

/**
 * 创建群组 (t 2)
 */
public class CreateGroupPublishEntity extends BasePublishInfoEntity {

	private static final long serialVersionUID = 1L;
	private String groupid;
	private String groupname;
	private String groupCategoryId;

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getGroupCategoryId() {
		return groupCategoryId;
	}

	public void setGroupCategoryId(String groupCategoryId) {
		this.groupCategoryId = groupCategoryId;
	}
}
