/*
 * Static helpers that compute date ranges and offsets from the current device time and format them
 * with SimpleDateFormat. Each method builds its own Calendar and formatter per call, so nothing is
 * shared between calls. The week and month methods return a two-element array of begin and end
 * strings. A null format falls back to yyyy-MM-dd, except in getSystemTime, where it falls back to
 * yyyy-MM-dd HH:mm:ss.
 */
package com.jalnonix.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class XDate {

	// 本周(本周首就是周日，本周末就是本周六)
	@SuppressLint("SimpleDateFormat")
	public static String[] curWeek(String format) {
		format = format == null ? "yyyy-MM-dd" : format;
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar cd = Calendar.getInstance();
		// Sunday is set as the first day of the week before moving to Sunday, so the jump stays
		// inside the current Sunday-to-Saturday week; with a Monday-first locale default, setting
		// DAY_OF_WEEK to Sunday would resolve to the following Sunday instead.
		cd.setFirstDayOfWeek(Calendar.SUNDAY);
		cd.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		String begin = formatter.format(cd.getTime());
		// getActualMaximum(DAY_OF_WEEK) is 7, which is Saturday. So if today is a Wednesday, the
		// range runs from the Sunday three days earlier to the Saturday three days later.
		cd.set(Calendar.DAY_OF_WEEK, cd.getActualMaximum(Calendar.DAY_OF_WEEK));
		String end = formatter.format(cd.getTime());
		return new String[] { begin, end };
	}

	// 上周(上周首就是周日，上周末就是上周六)
	@SuppressLint("SimpleDateFormat")
	public static String[] lastWeek(String format) {
		format = format == null ? "yyyy-MM-dd" : format;
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar cd = Calendar.getInstance();
		// Stepping back seven days first and then running the same Sunday and Saturday steps as
		// curWeek gives the previous week's range.
		cd.add(Calendar.DAY_OF_MONTH, -7);
		cd.setFirstDayOfWeek(Calendar.SUNDAY);
		cd.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		String begin = formatter.format(cd.getTime());
		cd.set(Calendar.DAY_OF_WEEK, cd.getActualMaximum(Calendar.DAY_OF_WEEK));
		String end = formatter.format(cd.getTime());
		return new String[] { begin, end };
	}

	// 下周(下周首就是周日，下周末就是下周六)
	@SuppressLint("SimpleDateFormat")
	public static String[] nextWeek(String format) {
		format = format == null ? "yyyy-MM-dd" : format;
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar cd = Calendar.getInstance();
		// Stepping forward seven days lets the curWeek steps land in the following week.
		cd.add(Calendar.DAY_OF_MONTH, 7);
		cd.setFirstDayOfWeek(Calendar.SUNDAY);
		cd.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		String begin = formatter.format(cd.getTime());
		cd.set(Calendar.DAY_OF_WEEK, cd.getActualMaximum(Calendar.DAY_OF_WEEK));
		String end = formatter.format(cd.getTime());
		return new String[] { begin, end };
	}

	// 本月
	@SuppressLint("SimpleDateFormat")
	public static String[] curMonth(String format) {
		format = format == null ? "yyyy-MM-dd" : format;
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar cd = Calendar.getInstance();
		cd.set(Calendar.DAY_OF_MONTH, 1);
		String begin = formatter.format(cd.getTime());
		// The end day is the month's actual length, for example 29 for February in a leap year.
		// Both strings keep the current time of day, which only shows if the format includes time
		// fields.
		cd.set(Calendar.DAY_OF_MONTH, cd.getActualMaximum(Calendar.DAY_OF_MONTH));
		String end = formatter.format(cd.getTime());
		return new String[] { begin, end };
	}

	// 上月
	@SuppressLint("SimpleDateFormat")
	public static String[] lastMonth(String format) {
		format = format == null ? "yyyy-MM-dd" : format;
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar cd = Calendar.getInstance();
		// On the 31st, subtracting a month clamps to the last day of the shorter month, so March
		// 31 becomes the end of February. The day is then set to 1 anyway, so the result always
		// stays in the intended month.
		cd.add(Calendar.MONTH, -1);
		cd.set(Calendar.DAY_OF_MONTH, 1);
		String begin = formatter.format(cd.getTime());
		cd.set(Calendar.DAY_OF_MONTH, cd.getActualMaximum(Calendar.DAY_OF_MONTH));
		String end = formatter.format(cd.getTime());
		return new String[] { begin, end };
	}

	// 下月
	@SuppressLint("SimpleDateFormat")
	public static String[] nextMonth(String format) {
		format = format == null ? "yyyy-MM-dd" : format;
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar cd = Calendar.getInstance();
		cd.add(Calendar.MONTH, 1);
		cd.set(Calendar.DAY_OF_MONTH, 1);
		String begin = formatter.format(cd.getTime());
		cd.set(Calendar.DAY_OF_MONTH, cd.getActualMaximum(Calendar.DAY_OF_MONTH));
		String end = formatter.format(cd.getTime());
		return new String[] { begin, end };
	}

	/** 获取当前日期 */
	@SuppressLint("SimpleDateFormat")
	public static String toDay(String format) {
		format = format == null ? "yyyy-MM-dd" : format;
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	

	/** 当前时间加上指定月数 */
	@SuppressLint("SimpleDateFormat")
	public static String addMonth(int month,String format) {
		format = format == null ? "yyyy-MM-dd" : format;
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		// A negative month subtracts. Adding one month to the 31st of a month that is followed by
		// a 30-day month clamps to the 30th.
		calendar.add(Calendar.MONTH, month);
		return formatter.format(calendar.getTime());
	}	
	
	/** 当前时间加上指定月数 */
	public static Date addMonth(int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, month);
	    return new Date(calendar.getTimeInMillis());
	}		
	
	
	/** 返回-->指定日期(结果为年月日) */
	@SuppressLint("SimpleDateFormat")
	public static String addDate(int day,String format) {
		format = format == null ? "yyyy-MM-dd" : format;
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		// DATE is the day-of-month field, so day may be negative, and the result crosses month and
		// year boundaries.
		calendar.add(Calendar.DATE, day);
		return formatter.format(calendar.getTime());
	}
	
	public static Date addDate(int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, day);
	    return new Date(calendar.getTimeInMillis());
	}	
	

	/** 返回-->当前时间加上指定小时数后的日期 */
	@SuppressLint("SimpleDateFormat")
	public static String addHour(int hour,String format) {
		// With the default date-only format, an hour offset only shows in the result when it
		// crosses midnight.
		format = format == null ? "yyyy-MM-dd" : format;
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR_OF_DAY, hour);
		return formatter.format(calendar.getTime());
	}
	
	/** 返回-->当前时间加上指定小时数后的日期 */
	public static Date addHour(int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR_OF_DAY, hour);
	    return new Date(calendar.getTimeInMillis());
	}	
	

	/** 时间戳(秒) 按指定格式转化成字符串 */
	@SuppressLint("SimpleDateFormat")
	public static String timeStemp2String(Long time,String format) {
		// The timestamp is in seconds, so it is multiplied by 1000; for example, 60 becomes 60000
		// milliseconds, shown in the device time zone.
		Date date = new Date(time * 1000);// 时间戳转化成毫秒
		format = format == null ? "yyyy-MM-dd" : format;
		SimpleDateFormat sf = new SimpleDateFormat(format);
		return sf.format(date);
	}

	

	/** 时间 转化成 --> 返回时间戳 */
	@SuppressLint("SimpleDateFormat")
	public static Long string2TimeStemp(String date) {
		// A string without a colon is taken as a date only and set to midnight, so a yyyy-MM-dd
		// value still matches the full pattern.
		if (!date.contains(":")){
			date +=" 00:00:00";	
		}
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// d starts as the current time, so when parsing fails the stack trace is printed and the
		// current time in seconds is returned instead of an exception.
		Date d = new Date();
		try {
			d = sf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d.getTime() / 1000;// 时间戳单位是秒
	}

	

	/** 获取系统当前时间 13:26:20 */
	@SuppressLint("SimpleDateFormat")
	public static String getSystemCurrentTime() {
	    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
	    return format.format(new Date());
	}

	/** 获取系统当前时间 2011-09-08 15:13:21 */
	@SuppressLint("SimpleDateFormat")
	public static String getSystemTime(String format) {
		SimpleDateFormat formats = new SimpleDateFormat(format == null ? "yyyy-MM-dd HH:mm:ss" : format);
		return formats.format(new Date());
	}

	/** 当前时间戳(单位：秒) */
	public static Long getNowTime() {
		// Integer division drops the milliseconds; for example, 1500 ms gives 1.
		return System.currentTimeMillis() / 1000;
	}

}
