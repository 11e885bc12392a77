/*
 * Typed view of Experience rows, reading content, styling, image, counters and the author pointer
 * through inherited getters. Most key names are public so queries and other row types can name the
 * same columns. UPDATETIME stays private and is read only by getUpdateTime.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

@AVClassName("Experience")
public class AVExperience extends AVObject {

	public static String AVCLASSNAME = "Experience";

	public static String OBJECTID = "objectId";

	public static String POIUID = "poiUid";

	public static String CONTENT = "content";
	
	public static String CONTENTCOLOR = "contentColor";
	
	public static String IMGURL = "imgUrl";
	
	public static String READCOUNT = "readCount";
	
	public static String JOINCOUNT = "joinCount";
	
	private static String UPDATETIME = "updateTime";

	public static String USER = "user";

	public static String ISDEL = "isDel";

	public static String CREATEDAT = "createdAt";
	
	
	

	/**
	 * The cast fails with ClassCastException if the user column holds something other than an
	 * AVUser.
	 */
	public AVUser getUser() {
		return ((AVUser) this.getAVObject(USER));
	}

	public String getPOIUid() {
		return this.getString(POIUID);
	}

	public String getContent() {
		return this.getString(CONTENT);
	}

	public String getContentColor() {
		return this.getString(CONTENTCOLOR);
	}

	public String getImgUrl() {
		return this.getString(IMGURL);
	}
	
	public int getReadCount() {
		return this.getInt(READCOUNT);
	}
	
	public int getJoinCount() {
		return this.getInt(JOINCOUNT);
	}
	
	public static final String HISTORY = "history";
	
	/**
	 * updateTime is read as an int, while createdAt is only a key name here with no getter.
	 */
	public int getUpdateTime() {
		return this.getInt(UPDATETIME);
	}
	
	public String getHistory() {
		return this.getString(HISTORY);
	}
}
