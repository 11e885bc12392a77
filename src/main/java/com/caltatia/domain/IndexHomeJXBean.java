/*
 * Describes one entry of the home feed: a title, a type code, and one sub-bean for each kind of
 * content. Every sub-bean is created up front, so no getter returns null unless a setter was given
 * null.
 */
package com.caltatia.domain;

public class IndexHomeJXBean extends BaseBean{
	/**
	 * Codes for the type field; the class itself does not check that type matches the sub-bean
	 * that actually holds data.
	 */
	public static final int TYPE_BANNER = 0;
	public static final int TYPE_TAG = 1;
	public static final int TYPE_USER = 2;
	public static final int TYPE_POI = 3;
	public static final int TYPE_EXP = 4;
	
	private String title;
	/**
	 * Defaults to 0, which equals TYPE_BANNER, until setType is called.
	 */
	private int type;
	IndexHomeBanderBean bander = new IndexHomeBanderBean();
	IndexHomeTagBean tag = new IndexHomeTagBean();
	IndexHomeUserBean user = new IndexHomeUserBean();
	IndexHomePoiBean poi = new IndexHomePoiBean();
	IndexHomeExpBean exp = new IndexHomeExpBean();
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public IndexHomeBanderBean getBander() {
		return bander;
	}
	public void setBander(IndexHomeBanderBean bander) {
		this.bander = bander;
	}
	public IndexHomeTagBean getTag() {
		return tag;
	}
	public void setTag(IndexHomeTagBean tag) {
		this.tag = tag;
	}
	public IndexHomeUserBean getUser() {
		return user;
	}
	public void setUser(IndexHomeUserBean user) {
		this.user = user;
	}
	public IndexHomePoiBean getPoi() {
		return poi;
	}
	public void setPoi(IndexHomePoiBean poi) {
		this.poi = poi;
	}
	public IndexHomeExpBean getExp() {
		return exp;
	}
	public void setExp(IndexHomeExpBean exp) {
		this.exp = exp;
	}
}
