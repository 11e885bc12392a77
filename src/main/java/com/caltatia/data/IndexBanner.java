/*
 * Write-only bean for one home-page banner: its id, a second object id, text, type code and URL
 * are set and not read back here.
 */
package com.caltatia.data;

/**
 * 首页banner
 */
public class IndexBanner extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String objectId;
	private String objId;
	private String content;
	private int type;
	private String url;

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
