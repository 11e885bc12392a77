package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * 心得与标签的关联: one experience (exp) under one tag (tag), with the age range it suits
 * (beginAge, endAge).
 */
@AVClassName(AVExpAndTag.CLASSNAME)
public class AVExpAndTag extends AVObject {

	public static final String CLASSNAME = "ExpAndTag";

	private static final String EXP = "exp";

	private static final String TAG = "tag";

	public AVExperience getExp() {
		return (AVExperience) this.getAVObject(EXP);
	}

	public AVTag getTag() {
		return (AVTag) this.getAVObject(TAG);
	}
}
