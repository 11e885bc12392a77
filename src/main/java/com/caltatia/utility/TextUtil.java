/*
 * Maps an index to one of five fixed hex text colours, returned either as a string or as a parsed
 * int.
 */
package com.caltatia.utility;

import android.graphics.Color;

public class TextUtil {

	private static final String[] COLORS = { "#6e6e6e", "#3cb915", "#f29049", "#249cd7", "#f968ad" };

	private final static int COLOR_LEN = 5;

	public static final int getColorLen() {
		return COLOR_LEN;
	}

	public static String getTextColorStringByIndex(int index) {
		String color = null;
		// Indexes 1 to 4 pick their own colour; 0, negatives, and 5 or more fall back to the
		// first.
		if (index > 0 && index < COLOR_LEN) {
			color = COLORS[index];
		} else {
			color = COLORS[0];
		}
		return color;
	}

	public static int getTextColorByIndex(int index) {
		return Color.parseColor(TextUtil.getTextColorStringByIndex(index));

	}
}
