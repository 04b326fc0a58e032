/*
 * Turns date strings and epoch times into display pieces. It produces epoch millis for a
 * yyyy-MM-dd date at midnight in GMT+08, HH:mm from epoch seconds, a year-month label, the day of
 * month and a weekday name. The three label methods return "" for null or empty input. Only
 * parseDateToMillis shares a static formatter; the others build their own.
 */
package com.bralerio.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
	
	/**
	 * SimpleDateFormat keeps parse state, so this shared instance must not be used by several
	 * threads at once.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * 获取毫秒时间
	 */
	public static Long parseDateToMillis(String date) {
			
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));

		// Expects yyyy-MM-dd input and parses it as midnight GMT+08. On a parse failure it returns
		// the current time instead.
		String d = date + " 00:00:00";
		long millis = new Date().getTime();
		try {  
		      Date d2 = dateFormat.parse(d);  
		      millis = d2.getTime();
		 } catch (ParseException e) {
		      e.printStackTrace();
		 }
			 
		return millis;
		
	}
	
	public static String formatTimeOfDay(long time) {
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		
		// time is in epoch seconds, e.g. 3600 is 01:00 UTC and formats as 09:00 in GMT+08.
		Date date = new Date(time*1000);
		
		return dateFormat.format(date);
		
	}
	
	public static String formatYearMonth(String date) {
		
		if(TextUtils.isEmpty(date)) {
			return "";
		}
		
		String d = date + " 00:00:00";
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
		Date  myDate = dateFormat.parse(d, new ParsePosition(0));  
		
		dateFormat = new SimpleDateFormat("yyyy年MM月");
		
		return dateFormat.format(myDate);
		
	}

	public static String formatDayOfMonth(String date) {
		
		if(TextUtils.isEmpty(date)) {
			return "";
		}
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date  myDate = dateFormat.parse(date, new ParsePosition(0));  
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(myDate);
		
		// Gives the day without a leading zero, e.g. the fifth day yields "5".
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		date = day+"";
		
		return date;
		
	}
	
	public static String formatWeekday(String date) {
		
		if(TextUtils.isEmpty(date)) {
			return "";
		}
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date  myDate = dateFormat.parse(date, new ParsePosition(0));  
		if(myDate == null)
			return "";
		
		
		String[] week = new String[] {"周日", "周一", "周二", "周三",
				"周四", "周五", "周六" };
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(myDate);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
		// array, which starts at Sunday.
		int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		
		return week[index];
		
	}
}
