package com.caltatia.utility;

import android.content.Context;

import com.caltatia.domain.LocationCity;
import com.example.contactscall.entity.SortModel;

/**
 * The user's city (chosen in the city list, or the located one) and the last located position.
 */
public class BabyCityManager {

	private static final String KEY_CITY_CODE = "city_code";
	private static final String KEY_CITY_NAME = "city_name";
	private static final String KEY_LATITUDE = "location_latitude";
	private static final String KEY_LONGITUDE = "location_longitude";
	private static final String KEY_ADDRESS = "location_address";
	private static final String KEY_DISTRICT = "location_district";

	/**
	 * The saved city; before any was saved, a model whose code and name are null.
	 */
	public static SortModel getCityModel(Context context) {
		SortModel model = new SortModel();
		model.setCityCode(emptyToNull(SharePreferencesUtils.getString(context, KEY_CITY_CODE)));
		model.setName(emptyToNull(SharePreferencesUtils.getString(context, KEY_CITY_NAME)));
		return model;
	}

	public static void saveCityModel(Context context, SortModel model) {
		SharePreferencesUtils.putString(context, KEY_CITY_CODE, model.getCityCode());
		SharePreferencesUtils.putString(context, KEY_CITY_NAME, model.getName());
	}

	/**
	 * The city posts and searches are placed in: the saved city's code and name.
	 */
	public static LocationCity getLocationCity(Context context) {
		SortModel model = getCityModel(context);
		LocationCity city = new LocationCity();
		city.setCityCode(model.getCityCode());
		city.setCityName(model.getName());
		return city;
	}

	/**
	 * Keeps the last located position.
	 */
	public static void saveLocation(Context context, double latitude, double longitude, String address,
			String district) {
		SharePreferencesUtils.putString(context, KEY_LATITUDE, String.valueOf(latitude));
		SharePreferencesUtils.putString(context, KEY_LONGITUDE, String.valueOf(longitude));
		SharePreferencesUtils.putString(context, KEY_ADDRESS, address);
		SharePreferencesUtils.putString(context, KEY_DISTRICT, district);
	}

	private static String emptyToNull(String value) {
		return value == null || value.length() == 0 ? null : value;
	}
}
