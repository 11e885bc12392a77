/*
 * Typed view of Expert rows, reading the name column; OBJECTID is exposed for queries while NAME
 * stays private.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("Expert")
public class AVExpert extends AVObject {

	public static final String OBJECTID = "objectId";

	private static final String NAME = "name";
	

	public String getName() {
		return this.getString(NAME);
	
	}
}
