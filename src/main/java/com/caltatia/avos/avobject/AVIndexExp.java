/*
 * Index row holding one Experience pointer, with an order column.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("IndexExp")
public class AVIndexExp extends AVObject {

	public static final String EXPERIENCE = "experience";
	
	/**
	 * Dotted path experience.user, reaching the user pointer inside the linked experience.
	 */
	public static final String EXPERIENCE_USER = EXPERIENCE + "." + "user";
	
	public static final String ORDER = "order";
	
	/**
	 * This getAVObject overload declares a checked exception, hence the throws clause.
	 */
	public AVExperience getExperience() throws Exception {
		return this.getAVObject(EXPERIENCE,AVExperience.class);
	}
}
