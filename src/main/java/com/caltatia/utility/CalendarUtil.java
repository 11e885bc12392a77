/*
 * Static date helpers: formatting and parsing with SimpleDateFormat patterns, snapping instants to
 * local midnight, building a six-week Monday-first month grid, turning elapsed time into Chinese
 * age, relative-time and pregnancy-week strings, and a per-day store of levels. Each method builds
 * a fresh SimpleDateFormat per call, which uses the default time zone and locale. putDateLevel,
 * getDateLevel and clearLevelDatas share one static map keyed by local-midnight millis, so
 * getDateLevel returns DEFAULT_LEVEL until putDateLevel has stored a value for that day.
 * getStartDate feeds getEndDate to give the grid's first and last day.
 */
package com.caltatia.utility;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CalendarUtil {
	public static final String IETF_DATE_FORMAT = "EEE MMM dd HH:mm:ss zzzzZ yyyy";

    public static final long ONE_DAY_IN_MILLIS = 86400000;

    public static final long ONE_WEEK_IN_MILLIS = ONE_DAY_IN_MILLIS * 7;

    /**
     * Fixed-length units: a month is 30 days and a year 365 days, so getAge and getUserAge compute
     * approximate spans rather than calendar differences.
     */
    public static final long ONE_MONTH_IN_MILLIS = ONE_DAY_IN_MILLIS * 30;

    public static final long ONE_YEAR_IN_MILLIS = ONE_DAY_IN_MILLIS * 365;

    public static final String TRANSFORM_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String TRANSFORM_USER_DATE_FORMAT = "yyyy-MM-dd";
    public static final String TRANSFORM_DATE_FORMAT_1 = "yyyy-MM-dd HH:mm";

    /**
     * Creates a new formatter on each call and renders the date in the default time zone.
     */
    public static String formateDate(String formate, Date date){
    	SimpleDateFormat sdf = new SimpleDateFormat(formate);
    	return sdf.format(date);
    }
    
    /**
     * Maps local-midnight epoch millis to a level; it is static, so every caller shares it, and
     * only clearLevelDatas empties it.
     */
    private static Map<Long, Integer> levelManager = new HashMap<Long, Integer>();
    
    /**
     * Returned by getDateLevel when no level was stored for the requested day.
     */
    public static final int DEFAULT_LEVEL = -1;
    
    public static final String KEY_OF_SYSTOLIC_PRESSURE = "map_key_of_systolic_pressure";
    public static final String KEY_OF_DIASTOLIC_PRESSURE = "map_key_of_diastolic_pressure";
    public static void clearLevelDatas(){
    	levelManager.clear();
    }
    
    /**
     * Only levels from 80 to 300 inclusive are stored; others are silently dropped. The date is
     * snapped to local midnight, so a second put on the same day replaces the first whatever its
     * time of day.
     */
    public static void putDateLevel(Date date, int level){
    	if(level >= 80 && level <=300){
    		Calendar calendar = Calendar.getInstance();
    		calendar.clear();
    		calendar.setTime(date);
    		calendar.set(Calendar.HOUR_OF_DAY, 0);
    		calendar.set(Calendar.MINUTE, 0);
    		calendar.set(Calendar.SECOND, 0);
    		calendar.set(Calendar.MILLISECOND, 0);
    		levelManager.put(calendar.getTime().getTime(), level);
    	}
    }
    
    /**
     * Snaps the date to local midnight exactly as putDateLevel does, so any time on a stored day
     * finds the entry; otherwise DEFAULT_LEVEL comes back.
     */
    public static int getDateLevel(Date date){
    	int ret = DEFAULT_LEVEL;
    	
    	Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		Integer res = levelManager.get(calendar.getTime().getTime());
		long mills = calendar.getTime().getTime();
		if(res != null){
			return res;
		}
    	
    	return ret;
    }
    
    
    /**
     * Returns the Monday on or before the first of the current month, with hour, minute and second
     * set to zero while milliseconds keep their current value.
     */
    public static Calendar getStartDate(){
    	Calendar startDate = Calendar.getInstance();
    	
    	startDate.set(Calendar.DATE, 1);
    	startDate.set(Calendar.HOUR_OF_DAY, 0);
    	startDate.set(Calendar.MINUTE, 0);
    	startDate.set(Calendar.SECOND, 0);
        startDate.setFirstDayOfWeek(Calendar.MONDAY);
        // DAY_OF_WEEK runs SUNDAY=1 to SATURDAY=7, so subtracting 2 gives days since Monday, and
        // Sunday's -1 becomes 6. Example: a Thursday (5) gives iDay 3, and the date moves back
        // three days to Monday.
        int iDay = startDate.get(Calendar.DAY_OF_WEEK) - 2;
        if (iDay < 0) {
            iDay = 6;
        }
        startDate.add(Calendar.DAY_OF_WEEK, -iDay);
    	
    	return startDate;
    }
    
    /**
     * Adds 41 days to a clone of startDate, giving the last day of a 6×7 = 42-day grid that starts
     * on startDate; the argument itself is not moved.
     */
    public static Calendar getEndDate(Calendar startDate){
    	Calendar endDate = Calendar.getInstance();
    	
    	endDate = (Calendar)startDate.clone();
    	
    	endDate.add(Calendar.DATE, 7*6-1);
    	
    	return endDate;
    }
    
    /**
     * Returns the start of tomorrow: Calendar is lenient by default, so HOUR_OF_DAY 24 rolls over
     * to 00:00 of the next day.
     */
    public static long getTodayDateInMillis(){
    	Calendar today = Calendar.getInstance();
    	
    	today.set(Calendar.HOUR_OF_DAY, 24);
    	today.set(Calendar.MINUTE, 0);
    	today.set(Calendar.SECOND, 0);
    	today.set(Calendar.MILLISECOND, 0);
    	
    	return today.getTimeInMillis();
    }

	/**
	 * Local midnight at the start of the day that contains timemillis.
	 */
	public static long getTimeMillisByTodayZero(long timemillis) {
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(timemillis);
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		
		return date.getTimeInMillis();
	}

	/**
	 * Start of the day after timemillis, using the same HOUR_OF_DAY 24 rollover as
	 * getTodayDateInMillis.
	 */
	public static long getTimeMillisByTodayMidnight(long timemillis) {
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(timemillis);
		date.set(Calendar.HOUR_OF_DAY, 24);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		
		return date.getTimeInMillis();
	}
    
    /**
     * Because the finally block returns, the method always yields a string: the local-time text,
     * or empty if formatting threw.
     */
    public static String transformLong2DateStr(long millis){
    	String date_str = "";
    	try {
    		Date date = new Date(millis);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date_str = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            date_str = "";
        } finally {
            return date_str;
        }
    }
    
    
    
    /**
     * 获得用户的实际年龄
     * 
     * @return
     */
    public static String getUserAge(String date_str) {
        // Parses a yyyy-MM-dd birth date and divides the elapsed millis by a 365-day year; e.g.
        // 3,700 days gives 10. A positive result becomes the age text, zero or less gives a fixed
        // error text, and a parse failure gives an empty string.
        String age_str = "";
        try {
            if (StringUtils.isNotEmpty(date_str)) {
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar date = Calendar.getInstance();
                date.setTime(sdf.parse(date_str));
                long timeOfLiving = System.currentTimeMillis() - date.getTimeInMillis();
                long year = timeOfLiving / ONE_YEAR_IN_MILLIS;
            	
                if(year > 0){
                	age_str = year + "岁";
                }else{
                	age_str ="年龄设置不正确";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            age_str = "";
        } finally {
            return age_str;
        }
    }
    
    /**
     * 根据日期字符串返回自现在以来的时间长短
     * 格式2013-01-31 08:45:45
     * @param date_str
     * @return
     */
    public static String getAge(String date_str){
    	String age_str = "";
        try {
            // Empty input and the literal text "null" both return an empty string.
            if (!TextUtils.isEmpty(date_str) && !"null".equals(date_str)){
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            	// Ten characters is taken to mean a date-only string parsed as yyyy-MM-dd;
            	// anything else must match the full timestamp pattern.
            	if(date_str.length() == 10){
            		sdf = new SimpleDateFormat("yyyy-MM-dd");
            	}
                Calendar date = Calendar.getInstance();
                
                date.setTime(sdf.parse(date_str));
                long timeOfLiving = System.currentTimeMillis() - date.getTimeInMillis();
                long year = timeOfLiving / ONE_YEAR_IN_MILLIS;
                timeOfLiving = timeOfLiving%ONE_YEAR_IN_MILLIS;
                long month = timeOfLiving / ONE_MONTH_IN_MILLIS;
                // The day count is computed only once at least one 30-day month has passed.
                long day = 0;
                if(month > 0){
                	day = timeOfLiving % ONE_MONTH_IN_MILLIS / ONE_DAY_IN_MILLIS;
                }
                
                // Only the largest unit is shown. Example: 400 days gives year 1 with a 35-day
                // remainder (month 1, day 5), and the result is just the years text; 45 days gives
                // only the months text. Under 30 days month and day both stay 0, so the else
                // branch below yields " 1天".
                if(year > 0){
                	age_str = year + "岁";
                }
                if(month > 0 && year <= 0){
                	age_str += month + "月";
                }
                if(day > 0 ){
                	if(year <= 0 && month <= 0){
                		age_str += day + "天";
                	}
                }else{
                	if(year == 0 && month == 0){
                		age_str = " 1天";
                }
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
            age_str = "";
        } finally {
            return age_str;
        }
    }
    /**
     * 使用sdf对date_str进行日期更改操作
     * @param date_str
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param min
     * @param sec
     * @return
     */
    public static String modifyDate(String date_str, int year, int month, int day, int hour, int min, int sec){
    	String age_str = "";
        try {
            	// A parse failure returns an empty string; zero offsets are skipped.
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            	Date date = sdf.parse(date_str);
            	Calendar cal = Calendar.getInstance();
            	cal.setTime(date);
            	
            	// Offsets are added in the order year, month, day, hour, minute, second, which
            	// matters at month ends: adding one month to the 31st clamps to that month's last
            	// day before the day offset is applied.
            	if(year != 0){
            		cal.add(Calendar.YEAR, year);
            	}
            	if(month != 0){
            		cal.add(Calendar.MONTH, month);
            	}
            	if(day != 0){
            		cal.add(Calendar.DATE, day);
            	}
            	if(hour != 0){
            		cal.add(Calendar.HOUR, hour);
            	}
            	if(min != 0){
            		cal.add(Calendar.MINUTE, min);
            	}
            	if(sec != 0){
            		cal.add(Calendar.SECOND, sec);
            	}
                date = cal.getTime();
                age_str = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            age_str = "";
        } finally {
            return age_str;
        }
    }
    
    
    /**
     * 根据日期字符串返回友好日期格式
     * 格式2013-01-31 08:45:45
     * 格式2013-01-31
     * @param sdate
     * @return
     */
    public static String friendly_time(String sdate) {
    	
    	// Date-only strings get a midnight time appended so one pattern parses both forms; a parse
    	// failure leaves time null, which the Date overload turns into "Unknown".
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	
        Date time = null;
        try {
        	if(sdate.length() == 10){
        		sdate += " 00:00:00";
        	}
        	time = sdf.parse(sdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        return friendly_time(time);
    }
    
    /**
     * Parses and re-formats with the same pattern, normalizing the text (a one-digit month is
     * padded to two under MM); returns null if the text does not parse.
     */
    public static String formateTime(String formate, String time){
    	SimpleDateFormat sdf = new SimpleDateFormat(formate);
    	try {
    		Date parse = sdf.parse(time);
    		return sdf.format(parse);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * Returns null instead of throwing when the text does not match the pattern.
     */
    public static Date formateTimeReturnDate(String formate, String time){
    	SimpleDateFormat sdf = new SimpleDateFormat(formate);
    	Date parse = null;
		try {
			parse = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return parse;
    }
    /**
     * 根据一个Date对象返回友好日期格式
     * @param date
     * @return
     */
    public static String friendly_time(Date date) {
        String retString = "";
        try {
            // For a null date this sets "Unknown", then date.getTime() throws; the catch sets
            // "Unknown" again, and finally returns it.
            if (date == null) {
                retString = "Unknown";
            }
            // Elapsed whole seconds; a date in the future gives ct <= 0 and the just-now text.
            int ct = (int) ((System.currentTimeMillis() - date.getTime()) / 1000);
            
            if (ct <= 0) {
                retString = "刚刚";
            }
            
            if (ct > 0 && ct < 60) {
                retString = ct + "秒前";
            }
            
            if (ct >= 60 && ct < 60 * 60) {
                retString = Math.max(ct / 60, 1)+ "分钟前";
            }
            
            if (ct >= 60 * 60 && ct < 60 * 60 * 24) {
                retString = (ct / (60 * 60)) + "小时前";
            }
            
            if (ct >= 60 * 60 * 24 && ct < 60 * 60 * 24 * 30) {
            	int day = ct/(60*60*24);
                retString = day + "天前";
            }
            
            // Months count as 30 days and this range ends at 360 days. Example: ct = 5,000,000 s
            // (about 57.9 days) gives 5,000,000 / 2,592,000 = 1 month.
            if (ct >= 60 * 60 * 24 * 30 && ct < 360 * 24 * 60 * 60) {
                retString = (ct / (60 * 60 * 24 * 30)) + "月前";
            }
            
            // Checked last, so from 31,104,000 seconds (360 days) on it overrides every earlier
            // branch.
            if (ct / (360 * 24 * 60 * 60) > 0) {
                retString = (ct / (360 * 24 * 60 * 60)) + "年前";
            }

        } catch (Exception e) {
            e.printStackTrace();
            retString = "Unknown";
        } finally {
            return retString;
        }
    }

    /**
     * 根据日期字符串返回第几个礼拜
     * 格式2013-01-31 08:45:45
     * @param date_str
     * @return
     */
    public static String getPregnancyWeek(String date_str) {
        // The one-week text is the fallback for empty input and for parse failures.
        String week_str = "1周";
        try {
            if (StringUtils.isNotEmpty(date_str)) {
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            	if(date_str.length() == 10){
            		sdf = new SimpleDateFormat("yyyy-MM-dd");
            	}
                Calendar date = Calendar.getInstance();
                
                date.setTime(sdf.parse(date_str));
                long timeOfLiving = System.currentTimeMillis() - date.getTimeInMillis();
                // Whole weeks elapsed, e.g. 100 days gives 14; a count below 1 keeps the default
                // and anything from 42 up is capped at 42.
                long week = timeOfLiving / ONE_WEEK_IN_MILLIS;
            	
                if(week > 0){
                	week_str = week + "周";
                }
                if(week >= 42){
                	week_str ="42周";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            week_str = "1周";
        } finally {
            return week_str;
        }
    }
   
    /**
     * ThreadLocal gives each thread its own formatter, created on that thread's first get(),
     * because a SimpleDateFormat holds mutable state.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

 
}
