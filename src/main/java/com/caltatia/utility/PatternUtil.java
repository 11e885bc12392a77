/*
 * Validates strings and text views with regular expressions and grades a blood pressure value into
 * levels. The pattern checks use matches(), so the whole string must fit the pattern, and most of
 * them return false for null or empty input.
 */
package com.caltatia.utility;

import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtil {

	/**
	 * The level values double as the lower bounds judgePressureLevel tests from 110 downwards. MAX
	 * and MIN are exclusive outer limits.
	 */
	public static final int PRESSURE_LEVEL_INVALID = -1;
	public static final int PRESSURE_LEVEL_INTERMEDIATE = 100;
	public static final int PRESSURE_LEVEL_MILD = 90;
	public static final int PRESSURE_LEVEL_HIGH = 85;
	public static final int PRESSURE_LEVEL_NORMAL = 80;
	public static final int PRESSURE_LEVEL_SEVERITY = 110;
	public static final int PRESSURE_LEVEL_MAX = 300;
	public static final int PRESSURE_LEVEL_MIN = 32;

	// 判断字符串是数字，并且在一个区间内
	public static boolean isNumberInScope(String string, int leftMargin,
			int rightMargin) {
		// Both margins are exclusive, and the string must not be null. A digit string beyond int
		// range makes Integer.valueOf throw NumberFormatException. "5" with margins 0 and 10 is
		// true, "10" is false.
		boolean isQualifiedNumber = false;
		String pattern = "^-?[0-9]+$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(string);
		if (m.matches()) {
			int number = Integer.valueOf(string);
			if (number > leftMargin && number < rightMargin) {
				isQualifiedNumber = true;
			} else {
				isQualifiedNumber = false;
			}
		}
		return isQualifiedNumber;
	}

	// 判断合法的手机号码
	public static boolean isTelephoneNumber(String call) {
		boolean lb_return = false;
		if (null != call && !call.equals("")) {
			// Eleven digits starting with 13 and any digit, 15 and any digit but 4, or 18 and 0 or
			// 5 to 9: "13812345678" passes and "15412345678" fails.
			String phoneTmp = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
			Pattern p = Pattern.compile(phoneTmp);
			Matcher m = p.matcher(call);
			lb_return = m.matches();
		}
		return lb_return;
	}

	// 获得血压评估
	public static int judgePressureLevel(int pressure) {
		int pressureLevel = PRESSURE_LEVEL_INVALID;
		// 95 gives MILD (90), 105 gives INTERMEDIATE (100), 120 gives SEVERITY (110) and 84 gives
		// NORMAL (80). 32 and 300 themselves give INVALID.
		if (pressure < PRESSURE_LEVEL_MAX && pressure > PRESSURE_LEVEL_MIN) {
			if (pressure >= PRESSURE_LEVEL_SEVERITY) {
				pressureLevel = PRESSURE_LEVEL_SEVERITY;
			} else if (pressure >= PRESSURE_LEVEL_INTERMEDIATE) {
				pressureLevel = PRESSURE_LEVEL_INTERMEDIATE;
			} else if (pressure >= PRESSURE_LEVEL_MILD) {
				pressureLevel = PRESSURE_LEVEL_MILD;
			} else if (pressure >= PRESSURE_LEVEL_HIGH) {
				pressureLevel = PRESSURE_LEVEL_HIGH;
			} else {
				pressureLevel = PRESSURE_LEVEL_NORMAL;
			}
		}
		return pressureLevel;
	}

	// 判断控件是否为空
	public static boolean judgeTextEmpty(TextView text) {
		boolean lb_return = false;
		if (text.getText().toString().trim().equals("")) {
			lb_return = true;
		}
		return lb_return;
	}

	// 判断字符串是否以双引号开头并以双引号结尾
	public static boolean judgeBeginWithDoubleQuatation(String string) {
		boolean lb_return = false;
		if (null != string && !string.equals("")) {
			String stringTmp = "^\".*\"$";
			Pattern p = Pattern.compile(stringTmp);
			Matcher m = p.matcher(string);
			lb_return = m.matches();
		}
		return lb_return;
	}

	public static boolean judgeBeginWithHttp(String string) {
		boolean lb_return = false;
		if (null != string && !string.equals("")) {
			String stringTmp = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
			Pattern p = Pattern.compile(stringTmp);
			Matcher m = p.matcher(string);
			lb_return = m.matches();
		}
		return lb_return;
	}

	// 判断正确的身份证号码
	public static boolean judgeValidIDCardNumber(String string) {
		boolean lb_return = false;
		if (null != string && true && !string.equals("")) {
			// Because matches() spans the whole input, only strings of 10, 13, 15 or 18 digits
			// pass.
			String stringTmp = "\\d{10}|\\d{13}|\\d{15}|\\d{18}$";
			Pattern p = Pattern.compile(stringTmp);
			Matcher m = p.matcher(string);
			lb_return = m.matches();
		}
		return lb_return;
	}

	// 判断是否为4位数字的PIN码
	public static boolean judgeValidPincode(String string) {
		boolean lb_return = false;
		if (null != string && true && !string.equals("")) {
			String stringTmp = "^\\d{4}$";
			Pattern p = Pattern.compile(stringTmp);
			Matcher m = p.matcher(string);
			lb_return = m.matches();
		}
		return lb_return;
	}

	// 判断控件是否为空
	public static boolean judgeEditTextEmpty(EditText causeMsgView) {
		boolean lb_return = true;
		if (null == causeMsgView || null == causeMsgView.getText()) {

		} else {
			lb_return = causeMsgView.getText().toString().trim().equals("");
		}
		return lb_return;
	}

	public static String rmQuotation(String response) {
		StringBuilder response_tmp = new StringBuilder(response);
		// Strips one quote from each end only when both are present, so quoted abc becomes abc. A
		// lone quote is kept because the pattern needs two characters. response must not be null.
		if (PatternUtil.judgeBeginWithDoubleQuatation(response)) {
			response_tmp.replace(0, 1, "");
			response_tmp.replace(response_tmp.length() - 1,
					response_tmp.length(), "");
		}
		return response_tmp.toString();
	}

}
