package com.caltatia.utility;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

import cn.belvadex.qinzi.utils.regex_pattern;

/**
 * String checks and formats; isEmpty/isNotEmpty are the qinzi tree's.
 */
public class StringUtils extends cn.belvadex.qinzi.utils.StringUtils {

	private static final Pattern MOBILE_NO = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");

	/**
	 * True when the array holds at least one non-empty string.
	 */
	public static boolean isNotEmpty(String[] strings) {
		if (strings != null) {
			for (String s : strings) {
				if (isNotEmpty(s)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Eleven digits starting with 1 (the qinzi rule). null gives false.
	 */
	public static boolean isMobile(String phone) {
		return regex_pattern.isMobile(phone);
	}

	/**
	 * A number of the 13x, 15x (not 154) and 18x ranges. null gives false.
	 */
	public static boolean isMobileNO(String phone) {
		return phone != null && MOBILE_NO.matcher(phone).matches();
	}

	/**
	 * An amount with two decimals: 12.5 gives "12.50".
	 */
	public static String getDouble(double value) {
		return getMoneyDouble(value);
	}

	/**
	 * A distance in metres: under a kilometre "850m", else kilometres with one decimal, "1.2km".
	 */
	public static String getMeter(double meter) {
		if (meter < 1000) {
			return (int) meter + "m";
		}
		return new DecimalFormat("#0.0").format(meter / 1000) + "km";
	}
}
