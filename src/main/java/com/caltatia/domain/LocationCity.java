/*
 * The city that location lookup resolved to, as a code plus a display name; both are null until
 * set.
 */
package com.caltatia.domain;

/**
 * 定位到的城市
 */
public class LocationCity extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String cityCode;
	private String cityName;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
