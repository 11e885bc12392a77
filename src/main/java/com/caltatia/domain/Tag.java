package com.caltatia.domain;

/**
 * 心得的标签: what an experience names, by type (1 tag, 2 place, 3 brand, 4 kind), id and name.
 */
public class Tag extends BaseBean {

	private static final long serialVersionUID = 1L;
	private int type;
	private String tagId;
	private String tagName;

	public Tag(int type, String tagId, String tagName) {
		this.type = type;
		this.tagId = tagId;
		this.tagName = tagName;
	}

	public int getType() {
		return type;
	}

	public String getTagId() {
		return tagId;
	}

	public String getTagName() {
		return tagName;
	}
}
