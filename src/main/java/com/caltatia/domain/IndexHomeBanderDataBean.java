/*
 * One banner item: an objectId and a url, both strings with a getter and setter, and the url is
 * not checked.
 */
package com.caltatia.domain;

/**
 * 首页banner
 */
public class IndexHomeBanderDataBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String objectId;
	private String url;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
