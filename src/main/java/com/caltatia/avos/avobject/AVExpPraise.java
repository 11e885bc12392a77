/*
 * Typed view of ExpPraise rows, exposing key names for queries and the user pointer as an AVUser.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

@AVClassName("ExpPraise")
public class AVExpPraise extends AVObject {

	public static final String CLASSNAME = "ExpPraise";

	public static final String ISDEL = "isDel";

	public static final String EXPID = "expId";

	public static final String USER = "user";
	
	/**
	 * Throws ClassCastException if the stored object is not an AVUser.
	 */
	public AVUser getUser() {
		return (AVUser) this.getAVObject(USER);
	}
	
	
}
