/*
 * Formats dates and times as strings for display and requests: current values go through shared
 * static SimpleDateFormat fields, and epoch-second values get a new zh-locale formatter on each
 * call. getLimitstr builds one greeting sentence from AmorPm, the current month and day, and
 * getweeks. getweeks passes its result through the static field mWay before returning it.
 */
package cn.net.lordalix.common.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具类
 */

public class DateUtil {
	private static String mWay;
	private static String mYear;
	private static String mMonth;
	private static String mDay;
	private static final SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss"); // 时间
	private static final SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd"); // 日期
	private static final String formatStr2 = "HH:mm:ss";
	private static final String formatStr3 = "yyyy-MM-dd";
	private static final String formatStr4 = "EE MMM dd HH:mm:ss Z yyyy";
	private static final DateFormat sdf4 = new SimpleDateFormat(formatStr4);

	/**
	 * Uses Date.toString(), so the layout and zone follow the device defaults rather than any
	 * pattern here.
	 */
	public static String getCurrenDate() {
		return new Date().toString();
	}

	// 时间格式
	public static final String getNowtime() {
		Date currDate = new Date(System.currentTimeMillis()); // 获取当前日期
		String currTime = sdf3.format(currDate); // 格式化 日期
		Log.i("<<<<<<<<<<<<<<<<<时间", currTime);
		return currTime;
	}


	public static String getDateToString(long time) {
		// The argument is in seconds, and multiplying by 1000 gives the milliseconds Date expects;
		// for example, 90 becomes 90,000 ms.
		Date d = new Date(time * 1000);
		SimpleDateFormat sf = new SimpleDateFormat(
				"yyyy年MM月dd日", new Locale("zh"));
		return sf.format(d);
	}
	public static String getDateToStringLine(long time) {
		Date d = new Date(time * 1000);
		SimpleDateFormat sf = new SimpleDateFormat(
				"yyyy-MM-dd", new Locale("zh"));
		return sf.format(d);
	}
	public static String getDateToStringLineTime(long time) {
		Date d = new Date(time * 1000);
		SimpleDateFormat sf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm", new Locale("zh"));
		return sf.format(d);
	}
	/**
	 * 格式化手机时间; time is in seconds, as getDateToString takes it.
	 */
	public static final String getBlogtime(String time) {
		// Long.valueOf throws NumberFormatException for a non-numeric string, and the parsed
		// seconds are scaled to milliseconds before formatting.
		String currTime = sdf4.format(new Date(Long.valueOf(time) * 1000)); // 格式化 时间
		Log.i("<<<<<<<<<<<<<<<<<时间", currTime);
		return currTime;
	}

	public static final String getCurrDatetime() {
		// Date and time are joined by "%20", the URL-encoded space, while getCurrDatetimes joins
		// them with a literal space.
		Date currDate = new Date(System.currentTimeMillis()); // 获取当前日期 +
																// HHmmss
		String currTime = sdf3.format(currDate) + "%20" + sdf2.format(currDate); // 格式化
																					// 时间
		Log.i("<<<<<<<<<<<<<<<<<时间", currTime);
		return currTime;
	}

	/**
	 * 获取当前时间
	 */
	public static final String getCurrDatetimes() {
		Date currDate = new Date(System.currentTimeMillis()); // 获取当前日期 +
																// HHmmss
		String currTime = sdf3.format(currDate) + " " + sdf2.format(currDate); // 格式化
																				// 时间
		Log.i("<<<<<<<<<<<<<<<<<时间", currTime);
		return currTime;
	}

	/**
	 * 获取星期
	 */
	public static final String getweeks() {
		final Calendar c = Calendar.getInstance();
		// Fixes the zone at GMT+8, so the weekday follows that offset whatever the device zone is.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and each value maps to its Chinese day
		// character: 1 to 日, 2 to 一, and so on.
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			mWay = "日";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}
		return "星期" + mWay;
	}

	public static final String AmorPm(int i) {
		String result = "";
		// Expects a Calendar.AM_PM value: 0 gives the morning greeting, 1 the afternoon one, and
		// any other value an empty string.
		if (i == 0) {
			result = "上午好";
		}
		if (i == 1) {
			result = "下午好";
		}
		return result;
	}

	/**
	 * 计算两个日期相差的天数
	 */
	public static final int getGapCount(Date startDate, Date endDate) {

		// Both ends are truncated to midnight so only calendar days count; 23:00 one day to 01:00
		// the next gives 86,400,000 ms, which is 1 day.
		Calendar fromCalendar = Calendar.getInstance();
		fromCalendar.setTime(startDate);
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);
		fromCalendar.set(Calendar.MILLISECOND, 0);

		Calendar toCalendar = Calendar.getInstance();
		toCalendar.setTime(endDate);
		toCalendar.set(Calendar.HOUR_OF_DAY, 0);
		toCalendar.set(Calendar.MINUTE, 0);
		toCalendar.set(Calendar.SECOND, 0);
		toCalendar.set(Calendar.MILLISECOND, 0);

		// Integer division truncates toward zero, and an end before the start yields a negative
		// count.
		return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime()
				.getTime()) / (1000 * 60 * 60 * 24));
	}

	public static final String getLimitstr() {
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH) + 1; // Calendar 的月份从0开始，所以要+1
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Supplies 0 or 1 to AmorPm.
		int amOrpm = c.get(Calendar.AM_PM);
		String currTime = AmorPm(amOrpm) + ","
				+ "今天是" + month + "月" + day + "日" + "," + getweeks();
		return currTime;
	}
}
