/*
 * Formats the current date in the device's default time zone as a year-month-day string.
 */
package com.netease.util.system;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {
	/**
	 * 返回当前日期
	 * 
	 * @return yyyy-MM-dd
	 */
	public static String getTimeString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(new Date());
	}
}
