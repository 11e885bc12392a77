/*
 * Date helpers built on Calendar and shared SimpleDateFormat patterns. They give month lengths,
 * week-day indexes, a month's day strings, relative "time ago" text, an age string from a birth
 * date, and a check of whether a date lies at or after the present moment. Months are 0-based
 * throughout, as in Calendar. The formatters are static SimpleDateFormat objects, which are not
 * thread-safe, so concurrent callers must not share them.
 */
package com.caltatia.utility;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewCalendarUtil {

    private static final long ONE_MINUTE = 60000L;

    private static final long ONE_HOUR = 3600000L;

    private static final long ONE_DAY = 86400000L;

    public static final SimpleDateFormat sdf_full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static final SimpleDateFormat SDF_DAY = new SimpleDateFormat("yyyy-MM-dd");

    public static final SimpleDateFormat SDF_DAY_CUR = new SimpleDateFormat("yyyy-MM");

    public static final SimpleDateFormat SDF_DAY_NEW = new SimpleDateFormat("yyyy/MM/dd");

    public static final SimpleDateFormat sdf_hour = new SimpleDateFormat("HH:mm");

    /**
     * 获得某年某月的天数（month从0开始）
     */
    public static int getDaysOfMonth(int year, int month) {
        int days = 0;
        // Leap rule: 2000 and 2024 give 29 for February (month 1), while 1900 gives 28. A month
        // outside 0 to 11 falls to the default of 31.
        switch (month + 1) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                if (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
            default:
                days = 31;
                break;
        }

        return days;
    }

    /**
     * 将Calendar的星期值转换为以周一开头的索引0~6
     */
    public static int getIndexOfFirstDay(int first_day_of_week) {
        // Maps Calendar.SUNDAY (1) to 6 and MONDAY (2) to 0, so SATURDAY (7) becomes 5.
        if (first_day_of_week == 1) {
            first_day_of_week = 6;
        } else {
            first_day_of_week = first_day_of_week - 2;
        }

        return first_day_of_week;
    }

    // 格式化时间2013-04-06
    public static final String formatYearMonthDay(Date date) {
        return SDF_DAY.format(date);
    }

    // 格式化时间2013-04
    public static final String formatYearMonth(Date date) {
        return SDF_DAY_CUR.format(date);
    }

    public static final String getCurrDay() {
        Calendar calendar = Calendar.getInstance();
        return formatYearMonthDay(calendar.getTime());

    }

    public static String friendly_time(Date date) {
        String ftime = "";

        try {
            if (date == null) {
                return "刚刚";
            }

            // The range checks below are independent and do not overlap, so at most one assigns. A
            // month counts as 30 days and a year as 360: 5400 seconds gives "1小时前", 40 days gives
            // "1月前" and 400 days gives "1年前". A future date makes ct negative, matches no range
            // and returns "".
            int ct = (int) ((System.currentTimeMillis() - date.getTime()) / 1000);
            if (ct == 0) {
                ftime = "刚刚";
            }
            if (ct > 0 && ct < 60) {
                ftime = ct + "秒前";
            }
            if (ct >= 60 && ct < 60 * 60) {
                ftime = Math.max(ct / 60, 1) + "分钟前";
            }
            if (ct >= 60 * 60 && ct < 60 * 60 * 24) {
                ftime = (ct / (60 * 60)) + "小时前";
            }
            if (ct >= 60 * 60 * 24 && ct < 60 * 60 * 24 * 30) {
                int day = ct / (60 * 60 * 24);
                ftime = day + "天前";
            }
            if (ct >= 60 * 60 * 24 * 30 && ct < 60 * 60 * 24 * 30 * 12) {
                ftime = (ct / (60 * 60 * 24 * 30)) + "月前";
            }
            if ((ct / (60 * 60 * 24 * 30 * 12)) > 0) {
                ftime = (ct / (60 * 60 * 24 * 30 * 12)) + "年前";
            }

        } catch (Exception e) {
            e.printStackTrace();
            ftime = "Unknown";
        }
        return ftime;
    }

    public static String getAgeByDate(String date) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(date) && date.trim().length() > 0) {
            // parse from text
            try {
                Date birthDay = SDF_DAY.parse(date);
                // Counts 365-day years and 30-day months. 400 days gives "1岁1月5天". Exactly 365
                // days gives "1岁0月0天". Empty or unparsable input gives "".
                long age_in_day = (Calendar.getInstance().getTimeInMillis() - birthDay.getTime())
                        / ONE_DAY;
                // The division keeps whole days only. A future birth date gives a negative count,
                // which takes every else branch and yields "0岁0月0天".
                if (age_in_day >= 365) {
                    long years = age_in_day / 365;
                    sb.append(String.format("%d岁", years));
                    age_in_day = age_in_day % 365;
                } else {
                    sb.append("0岁");
                }
                if (age_in_day >= 30) {
                    long months = age_in_day / 30;
                    sb.append(String.format("%d月", months));
                    age_in_day = age_in_day % 30;
                } else {
                    sb.append("0月");
                }
                if (age_in_day > 0) {
                    long days = age_in_day;
                    sb.append(String.format("%d天", days));
                } else {
                    sb.append("0天");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return sb.toString();
    }

    public static List<String> getFormatDayList(int year, int month) {
        List<String> list = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        // Pins the year and month on day 1, and setting DATE then walks the month: year 2024 with
        // month 1 yields 29 strings from "2024-02-01" to "2024-02-29".
        calendar.set(year, month, 1);

        int days_of_this_month = getDaysOfMonth(year, month);
        for (int i = 1; i <= days_of_this_month; i++) {
            calendar.set(Calendar.DATE, i);
            list.add(SDF_DAY.format(calendar.getTime()));
        }
        return list;
    }

    public static boolean afterToday(int year, int month, int day) {
        LogManager.i(" -->> year=" + year + ",month=" + month + ",day=" + day);
        Calendar selectDay = Calendar.getInstance();
        // Only the date fields are set, so selectDay keeps the current time of day, and today is
        // read a moment later. The result is true when the chosen moment is not earlier than
        // today's reading, and false for any earlier date.
        selectDay.set(year, month, day);
        Calendar today = Calendar.getInstance();
        boolean afer_today = selectDay.compareTo(today) >= 0;
        LogManager.i(" -->> +是否在今天之后" + afer_today);
        return afer_today;
    }
}
