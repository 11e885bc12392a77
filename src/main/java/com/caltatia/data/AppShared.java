package com.caltatia.data;

/**
 * 应用分享图片: one image of a share platform (type "1" QQ, "2" Sina).
 */
public class AppShared extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String imgUrl;
	private String type;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
