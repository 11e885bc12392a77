/*
 * Pairs a point-of-interest id with a URL; both are plain strings that stay null until set.
 */
package com.caltatia.domain;

public class IndexHomePoiDataBean extends BaseBean{
	private String poiId;
	private String url;
	public String getPoiId() {
		return poiId;
	}
	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
