/*
 * Typed view of IndexBanner rows: an int type plus url, objId and content strings, with all key
 * names private so only these getters read them.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("IndexBanner")
public class AVIndexBanner extends AVObject {

	private static String TYPE = "type";
	
	private static String URL = "url";
	
	private static String OBJID = "objId";
	
	private static String CONTENT = "content";
	
	public int getType() {
		return this.getInt(TYPE);
	}
	
	public String getUrl() {
		return this.getString(URL);
	}
	
	public String getObjId() {
		return this.getString(OBJID);
	}
	
	public String getContent() {
		return this.getString(CONTENT);
	}
}
