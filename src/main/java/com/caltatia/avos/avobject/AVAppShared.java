/*
 * Typed view of AppShared rows, reading the type and imgUrl columns as strings through the
 * inherited AVObject getter.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("AppShared")
public class AVAppShared extends AVObject {

	public static final String AVCLASSNAME = "AppShared";

	public static String TYPE = "type";
	
	public static String IMAGEURL = "imgUrl";
    
	public String getImgUrl() {
		return this.getString(IMAGEURL);
	}
	
	public String getType() {
		return this.getString(TYPE);
	}
}
