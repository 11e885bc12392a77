/*
 * Receives a chosen Date; subclasses may also override the cancel callback, which does nothing by
 * default.
 */
package com.caltatia.view.customview.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {
	
	public void onDateTimeCancel() {}
	
	public abstract void onDateTimeSet(Date date);
	
}
