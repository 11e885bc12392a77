/*
 * Cycles through a fixed five-color palette: static helpers turn a digit-only string into an index
 * and an index into a color, while each instance keeps its own current index, which
 * getNextTextColor advances with wrap-around.
 */
package com.caltatia.utility;

import android.graphics.Color;
import android.text.TextUtils;

public class ExpTextColor {

	private final static String[] colors = {"#6e6e6e","#3cb915","#f29049","#249cd7","#f968ad"};
	private final static int len = colors.length;
	private int curIndex = 0;
	
	
	/**
	 * 根据指定的颜色数字获得对应的颜色，如果非数据数字字符串则返回默认颜色
	 * @param contentColor 字符串，可以是number或者非number
	 * @return
	 */
	public static int getTextColorIndex(String contentColor) {
		// Empty or non-digit input maps to index 0.
		int type = 0;
		if (!TextUtils.isEmpty(contentColor)
				&& TextUtils.isDigitsOnly(contentColor)) {
			type = Integer.parseInt(contentColor);
		}
		return type;
	}
	
	public static int getColorByIndex(int index){
		// The index is taken modulo the palette size, e.g. 7 gives 2.
		return Color.parseColor(colors[index % len]);
	}
	
	public final int getColorLen(){
		return len;
	}
	/**
	 * 最后一次取的颜色
	 * @return
	 */
	public int getCurrTextColor(){
		return Color.parseColor(colors[curIndex]);
	}
	
	/**
	 * 正序取颜色，，每次下标增一（循环)
	 * @return
	 */
	public int getNextTextColor(){
		// Increments then wraps, so index 4 is followed by 0; a fresh instance's first call
		// returns index 1.
		curIndex = ++curIndex % len;
		return Color.parseColor(colors[curIndex]);
	}
	
	public int getCurrIndex() {
		return curIndex;
	}
	
	
}
