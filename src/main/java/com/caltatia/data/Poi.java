/*
 * Plain bean mirroring the seven string fields of a POI record; only uid can be read back, and the
 * rest are only set.
 */
package com.caltatia.data;

/**
 * 地点
 */
public class Poi extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String uid;
	private String poiAddress;
	/**
	 * The age is kept as a string, as the record gives it, so no numeric range is checked.
	 */
	private String poiAge;
	private String poiInfo;
	private String poiName;
	private String poiOpenTime;
	private String poiUrl;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setPoiAddress(String poiAddress) {
		this.poiAddress = poiAddress;
	}

	public void setPoiAge(String poiAge) {
		this.poiAge = poiAge;
	}

	public void setPoiInfo(String poiInfo) {
		this.poiInfo = poiInfo;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public void setPoiOpenTime(String poiOpenTime) {
		this.poiOpenTime = poiOpenTime;
	}

	public void setPoiUrl(String poiUrl) {
		this.poiUrl = poiUrl;
	}
}
