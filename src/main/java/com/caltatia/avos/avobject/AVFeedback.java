/*
 * Declares only key names for the feedback class; it has no accessors of its own.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("feedback")
public class AVFeedback extends AVObject {

	public static final String USERID = "userId";
	
	public static final String CONTENT = "content";
}
