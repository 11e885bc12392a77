/*
 * Holds the home page's featured topics as a list of IndexHomeTagDataBean rows; data starts empty
 * rather than null until setData replaces it.
 */
package com.caltatia.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页精选的话题区
 */
public class IndexHomeTagBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private List<IndexHomeTagDataBean> data = new ArrayList<IndexHomeTagDataBean>();

	public List<IndexHomeTagDataBean> getData() {
		return data;
	}

	public void setData(List<IndexHomeTagDataBean> data) {
		this.data = data;
	}
}
