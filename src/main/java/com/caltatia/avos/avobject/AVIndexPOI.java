/*
 * Typed view of IndexPOI rows: content, url and poiId strings and an int count, read through
 * private key names. Only ORDER is public.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("IndexPOI")
public class AVIndexPOI extends AVObject {

	private static String CONTENT = "content";
	
	private static String COUNT = "count";
	
	private static String URL = "url";
	
	private static String POIID = "poiId";
	
	public String getContent() {
		return this.getString(CONTENT);
	}
	
	public int getCount() {
		return this.getInt(COUNT);
	}
	
	public String getUrl() {
		return this.getString(URL);
	}
	
	public String getPoiId() {
		return this.getString(POIID);
	}
	
	public static final String ORDER = "order";
}
