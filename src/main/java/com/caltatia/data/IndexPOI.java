/*
 * Bean for one recommended place on the home page; only poiId can be read back, while the content,
 * count and URL are only set.
 */
package com.caltatia.data;

/**
 * 首页推荐地点
 */
public class IndexPOI extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String poiId;
	private String content;
	private int count;
	private String url;

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
