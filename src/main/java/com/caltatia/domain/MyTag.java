package com.caltatia.domain;

/**
 * 筛选条件: a code and its label; a null code stands for no restriction (不限).
 */
public class MyTag extends BaseBean {

	private static final long serialVersionUID = 1L;
	private Integer tagId;
	private String tagName;

	public MyTag(Integer tagId, String tagName) {
		this.tagId = tagId;
		this.tagName = tagName;
	}

	public Integer getTagId() {
		return tagId;
	}

	public String getTagName() {
		return tagName;
	}
}
