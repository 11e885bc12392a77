/*
 * Carries a search result as a list of brands and a list of experience data; both start as empty
 * ArrayLists, so callers can read or add to them before any setter runs.
 */
package com.caltatia.domain;

import java.util.ArrayList;
import java.util.List;

public class DiscoverSearchBean extends BaseBean{
	List<DiscoverBrandsBean> brands = new ArrayList<DiscoverBrandsBean>();
	List<DiscoverExpDataBean> exps = new ArrayList<DiscoverExpDataBean>();
	public List<DiscoverBrandsBean> getBrands() {
		return brands;
	}
	public void setBrands(List<DiscoverBrandsBean> brands) {
		this.brands = brands;
	}
	public List<DiscoverExpDataBean> getExps() {
		return exps;
	}
	public void setExps(List<DiscoverExpDataBean> exps) {
		this.exps = exps;
	}
	
}
