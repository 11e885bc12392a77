/*
 * Flags a repeat click: returns true when under 500 ms have passed since the last recorded click,
 * without updating that time; otherwise it records now and returns false.
 */
package com.caltatia.utility;

import android.util.Log;

public class ClickEffectUtil {
	
	private static long lastClickTime;
	
	public static boolean isEffectiveClick(){
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		Log.d("ClickEffectUtil","timeD:"+timeD);
	    if ( 0<timeD && timeD< 500) {   
	        return true;   
	    }   
	    lastClickTime = time;   
	    return false;
	}
}
