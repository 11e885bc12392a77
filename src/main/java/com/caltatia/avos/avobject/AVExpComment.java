/*
 * Typed view of ExpComment rows: the comment text, the id of the experience it belongs to, and a
 * pointer to the posting user.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

@AVClassName("ExpComment")
public class AVExpComment extends AVObject {

	public static final String AVCLASSNAME = "ExpComment";

	public static final String OBJECTID = "objectId";
	
	public static final String EXPID = "expId";
	
	public static final String CONTENT = "content";
	
	public static final String USER = "user";
	
	public static final String CREATEDAT = "createdAt";
	
	/**
	 * Key name only; nothing in this class reads it.
	 */
	public static final String ISDEL = "isDel";
	
	public String getExpId() {
		return this.getString(EXPID);
	}
	
	public String getContent() {
		return this.getString(CONTENT);
	}

	/**
	 * The cast requires the user column to hold an AVUser, else it throws ClassCastException.
	 */
	public AVUser getUser() {
		return (AVUser) this.getAVObject(USER);
	}
}
