/*
 * Index row holding a user pointer; the name, icon and background getters read those columns off
 * the pointed user, not off this row.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

@AVClassName("IndexUser")
public class AVIndexUser extends AVObject {

	public static final String OBJECTID = "objectId";
	
	public static final String ORDER = "order";
	
	public static final String USER = "user";

	private static final String USERNAME = "username";
	
	private static final String ICONURL = "iconUrl";
	
	private static final String BACKGROUNDURL = "backgroundUrl";
	
	public static final String CREATEDAT = "createdAt";
	
	public AVUser getUser() {
		return (AVUser)this.getAVObject(USER);
	}
	
	/**
	 * getUser must return a non-null user, else these three getters throw NullPointerException.
	 */
	public String getUserName() {
		return this.getUser().getString(USERNAME);
	}
	
	public String getIconUrl() {
		return this.getUser().getString(ICONURL);
	}
	
	public String getBackgroundUrl() {
		return this.getUser().getString(BACKGROUNDURL);
	}
}
