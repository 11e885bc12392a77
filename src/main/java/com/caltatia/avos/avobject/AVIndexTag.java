/*
 * Typed view of IndexTag rows with two text columns, content and content1, plus tagId and url.
 * Only OBJECTID is public as a key name.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("IndexTag")
public class AVIndexTag extends AVObject {

	public static final String OBJECTID = "objectId";
	
	private static String CONTENT = "content";
	
	private static String CONTENT1 = "content1";
	
	private static String TAGID = "tagId";
	
	private static String URL = "url";
	
	public String getContent() {
		return this.getString(CONTENT);
	}
	
	/**
	 * content1 is read from its own column, separate from content.
	 */
	public String getContent1() {
		return this.getString(CONTENT1);
	}
	
	public String getTagId() {
		return this.getString(TAGID);
	}
	
	public String getUrl() {
		return this.getString(URL);
	}
	
}
