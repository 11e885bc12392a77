/*
 * Row tying one AVPOI to a count and three Experience pointers in columns exp1, exp2 and exp3. The
 * EXPn_USER keys are dotted paths reaching each experience's user pointer, and ORDER names the
 * order column. Each getter casts the stored object, so a value of the wrong type throws
 * ClassCastException.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("SecondPOI")
public class AVSecondPOI extends AVObject {

	public static final String POI = "poi";
	
	private static final String COUNT = "count";
	
	public static final String EXP1 = "exp1";
	
	public static final String EXP2 = "exp2";
	
	public static final String EXP3 = "exp3";
	
	public static final String EXP1_USER = EXP1 + "." + "user";
	
	public static final String EXP2_USER = EXP2 + "." + "user";
	
	public static final String EXP3_USER = EXP3 + "." + "user";
	
	public static final String ORDER = "order";
	
	public AVPOI getPOI() {
		return (AVPOI) this.getAVObject(POI);
	}
	
	public int getCount() {
		return this.getInt(COUNT);
	}
	
	public AVExperience getExp1() {
		return (AVExperience) this.getAVObject(EXP1);
	}
	
	public AVExperience getExp2() {
		return (AVExperience) this.getAVObject(EXP2);
	}
	
	public AVExperience getExp3() {
		return (AVExperience) this.getAVObject(EXP3);
	}
}
