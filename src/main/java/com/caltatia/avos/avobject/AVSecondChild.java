/*
 * Row linking an IndexTag to an Experience, with a cast in each pointer getter.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("SecondChild")
public class AVSecondChild extends AVObject {

	public static final String INDEXTAG = "indexTag";
	
	public static final String EXP = "exp";
	
	/**
	 * Dotted path exp.user, reaching the user pointer inside the linked experience.
	 */
	public static final String EXP_USER = EXP + "." + "user";
	
	public static String CREATEDAT = "createdAt";
	
	public AVIndexTag getIndexTag() {
		return (AVIndexTag) this.getAVObject(INDEXTAG);
	}
	
	public AVExperience getExp() {
		return (AVExperience) this.getAVObject(EXP);
	}
}
