package com.caltatia.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the screens show and compare them.
 */
public class DateUtil {

	private static final String[] CHINESE_MONTHS = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月",
			"九月", "十月", "十一月", "十二月"};

	/**
	 * "yyyy-MM-dd", zero-padded, so two such texts compare as their dates do.
	 */
	public static String getFormatDate(Date date) {
		return new SimpleDateFormat(CalendarUtil.TRANSFORM_USER_DATE_FORMAT).format(date);
	}

	/**
	 * The milliseconds of a "yyyy-MM-dd HH:mm:ss" text; 0 when it can't be read.
	 */
	public static long formatTimeMinmills(String time) {
		try {
			return new SimpleDateFormat(CalendarUtil.TRANSFORM_DATE_FORMAT).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * "刚刚", "5分钟前", "3天前"... for a time given as milliseconds in text or as a
	 * "yyyy-MM-dd[ HH:mm:ss]" date.
	 */
	public static String formatCurrentTimeAgo(String time) {
		if (time != null && time.matches("\\d+")) {
			return formatCurrentTimeAgo(Long.parseLong(time));
		}
		return CalendarUtil.friendly_time(time);
	}

	public static String formatCurrentTimeAgo(long millis) {
		return CalendarUtil.friendly_time(new Date(millis));
	}

	/**
	 * The Chinese name of a Calendar.MONTH value: 0 gives "一月", 11 "十二月".
	 */
	public static String GetChineseByNum(int month) {
		return CHINESE_MONTHS[month];
	}
}
