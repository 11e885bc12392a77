/*
 * Plain bean for one area row: setters fill it, and getters give back its id, name, parent and
 * type.
 */
package com.caltatia.data;

/**
 * 地区: a province, city or district.
 */
public class Area extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String areaid;
	private String name;
	/**
	 * Links this area to the area above it, which is how the levels nest.
	 */
	private String parentId;
	private String type;
	/**
	 * These two can only be set; no getter reads the pinyin or shortpinyin back.
	 */
	private String pinyin;
	private String shortpinyin;

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setShortpinyin(String shortpinyin) {
		this.shortpinyin = shortpinyin;
	}
}
