/*
 * Bean for one expert category: objectId can be read back, while name is only set.
 */
package com.caltatia.data;

/**
 * 达人类别
 */
public class Expert extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String objectId;
	private String name;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setName(String name) {
		this.name = name;
	}
}
