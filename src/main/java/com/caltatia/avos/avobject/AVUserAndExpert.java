/*
 * Row pairing one user with one AVExpert, with key names for user, expert and createdAt. The
 * getters cast each pointer to its type.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

@AVClassName("UserAndExpert")
public class AVUserAndExpert extends AVObject {

	public static final String USER = "user";

	public static final String EXPERT = "expert";

	public static final String CREATEDAT = "createdAt";

	public AVUser getUser() {
		return (AVUser) this.getAVObject(USER);
	}

	public AVExpert getAVExpert() {
		return (AVExpert) this.getAVObject(EXPERT);
	}
}
