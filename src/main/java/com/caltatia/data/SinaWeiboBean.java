/*
 * Bean for one Sina Weibo friend: id can only be set, while name and url can also be read back.
 */
package com.caltatia.data;

/**
 * 新浪微博好友
 */
public class SinaWeiboBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String url;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
