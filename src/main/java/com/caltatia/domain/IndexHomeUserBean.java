/*
 * Holds the home page's featured users as a list of IndexHomeUserDataBean; data starts empty
 * rather than null until setData replaces it.
 */
package com.caltatia.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页精选的达人区
 */
public class IndexHomeUserBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private List<IndexHomeUserDataBean> data = new ArrayList<IndexHomeUserDataBean>();

	public List<IndexHomeUserDataBean> getData() {
		return data;
	}

	public void setData(List<IndexHomeUserDataBean> data) {
		this.data = data;
	}
}
