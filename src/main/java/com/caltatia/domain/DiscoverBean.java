/*
 * Holds the brand and kind lists of a discover result; both lists start empty, so the getters
 * return an empty list, not null, until a setter replaces them.
 */
package com.caltatia.domain;

import java.util.ArrayList;
import java.util.List;

public class DiscoverBean extends BaseBean{
	List<DiscoverBrandsBean> brands = new ArrayList<DiscoverBrandsBean>();
	List<DiscoverKindsBean> kinds = new ArrayList<DiscoverKindsBean>();
	public List<DiscoverBrandsBean> getBrands() {
		return brands;
	}
	public void setBrands(List<DiscoverBrandsBean> brands) {
		this.brands = brands;
	}
	public List<DiscoverKindsBean> getKinds() {
		return kinds;
	}
	public void setKinds(List<DiscoverKindsBean> kinds) {
		this.kinds = kinds;
	}
}
