/*
 * One row of recommended topics that carries two tags. Each tag is an objectId, a title and a url.
 * Fields with suffix 1 belong to the first tag and suffix 2 to the second.
 */
package com.caltatia.domain;

/**
 * 首页推荐话题: two tags side by side.
 */
public class IndexHomeTagDataBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/**
	 * Nothing links the two tags, so the second tag's fields stay null when only one tag is set.
	 */
	private String objectId1;
	private String title1;
	private String url1;
	private String objectId2;
	private String title2;
	private String url2;

	public String getObjectId1() {
		return objectId1;
	}

	public void setObjectId1(String objectId1) {
		this.objectId1 = objectId1;
	}

	public String getTitle1() {
		return title1;
	}

	public void setTitle1(String title1) {
		this.title1 = title1;
	}

	public String getUrl1() {
		return url1;
	}

	public void setUrl1(String url1) {
		this.url1 = url1;
	}

	public String getObjectId2() {
		return objectId2;
	}

	public void setObjectId2(String objectId2) {
		this.objectId2 = objectId2;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getUrl2() {
		return url2;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}
}
