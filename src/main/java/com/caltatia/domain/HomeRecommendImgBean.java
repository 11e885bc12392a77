/*
 * Serializable holder for a single image URL; it implements Serializable directly rather than
 * extending BaseBean.
 */
package com.caltatia.domain;

import java.io.Serializable;

/**
 * 首页推荐图片
 */
public class HomeRecommendImgBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
