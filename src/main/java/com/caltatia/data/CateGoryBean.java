/*
 * Bean holding one category's objectId, name and pid, filled through its setters.
 */
package com.caltatia.data;

/**
 * 发布分类, as the category lists give it.
 */
public class CateGoryBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String objectId;
	private String name;
	/**
	 * The pid is kept as given; nothing here checks it against any objectId.
	 */
	private String pid;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
