/*
 * Holds the home page's featured places as a list of IndexHomePoiDataBean; data starts empty
 * rather than null until setData replaces it.
 */
package com.caltatia.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页精选的地点区
 */
public class IndexHomePoiBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private List<IndexHomePoiDataBean> data = new ArrayList<IndexHomePoiDataBean>();

	public List<IndexHomePoiDataBean> getData() {
		return data;
	}

	public void setData(List<IndexHomePoiDataBean> data) {
		this.data = data;
	}
}
