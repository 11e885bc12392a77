/*
 * Key names for Report rows: user, exp and reportType. The class has no getters.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("Report")
public class AVReport extends AVObject {

	public static final String AVCLASSNAME = "Report";
	
	public static final String USER = "user";

	public static final String EXP = "exp";

	public static final String REPORTTYPE = "reportType";
}
