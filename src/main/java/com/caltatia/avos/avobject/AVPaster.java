/*
 * Typed view of Paster rows, reading a type string and a paster image url; ORDER and TYPE are
 * public for queries.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("Paster")
public class AVPaster extends AVObject {

	public static final String ORDER = "order";
	
	public static String TYPE = "type";
	
	private static String PASTERURL = "pasterUrl";
	
	public String getType() {
		return this.getString(TYPE);
	}
	
	public String getPasterUrl() {
		return this.getString(PASTERURL);
	}
    
}
