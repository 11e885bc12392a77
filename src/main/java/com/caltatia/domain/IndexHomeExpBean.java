/*
 * Holds the experience section as a list of IndexHomeExpDataBean items.
 */
package com.caltatia.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页精选的心得区
 */
public class IndexHomeExpBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/**
	 * The list starts empty, so a section with no items reads back as an empty list unless setData
	 * has stored null.
	 */
	private List<IndexHomeExpDataBean> data = new ArrayList<IndexHomeExpDataBean>();

	public List<IndexHomeExpDataBean> getData() {
		return data;
	}

	public void setData(List<IndexHomeExpDataBean> data) {
		this.data = data;
	}
}
