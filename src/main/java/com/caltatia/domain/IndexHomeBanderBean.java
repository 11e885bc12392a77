/*
 * Holds the banner section as a list of IndexHomeBanderDataBean items.
 */
package com.caltatia.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页精选的banner区
 */
public class IndexHomeBanderBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/**
	 * The list starts empty, so getData is non-null unless setData has stored null.
	 */
	private List<IndexHomeBanderDataBean> data = new ArrayList<IndexHomeBanderDataBean>();

	public List<IndexHomeBanderDataBean> getData() {
		return data;
	}

	public void setData(List<IndexHomeBanderDataBean> data) {
		this.data = data;
	}
}
