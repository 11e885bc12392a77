/*
 * Row linking one AVExpert to three user pointers, user1 to user3, with an order column. Each
 * getter casts its pointer to the expected type.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

@AVClassName("SecondUser")
public class AVSecondUser extends AVObject {

	public static final String ORDER = "order";
	
	public static final String EXPERT = "expert";
	
	public static final String USER1 = "user1";
	
	public static final String USER2 = "user2";
	
	public static final String USER3 = "user3";
	
	/**
	 * Throws ClassCastException if the expert column holds something other than an AVExpert.
	 */
	public AVExpert getExpert() {
		return (AVExpert) this.getAVObject(EXPERT);
	}
	
	public AVUser getUser1() {
		return (AVUser) this.getAVObject(USER1);
	}
	
	public AVUser getUser2() {
		return (AVUser) this.getAVObject(USER2);
	}
	
	public AVUser getUser3() {
		return (AVUser) this.getAVObject(USER3);
	}
}
