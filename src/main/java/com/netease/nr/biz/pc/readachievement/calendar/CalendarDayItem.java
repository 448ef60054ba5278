/*
 * Holds one calendar cell's day number, an enabled flag that starts true, and an optional
 * Calendar. The day is fixed by the constructor; the public setters return this so calls can be
 * chained.
 */
package com.netease.nr.biz.pc.readachievement.calendar;

import java.util.Calendar;

public class CalendarDayItem {

	private boolean enabled;
	private Integer day;
	private Calendar calendar;

	public CalendarDayItem(Integer day) {
		enabled = true;
		this.setDay(day);
	}

	public Integer getDay() {
		return day;
	}

	private CalendarDayItem setDay(Integer day) {
		this.day = day;
		return this;
	}

	public CalendarDayItem setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public CalendarDayItem setCalendar(Calendar calendar) {
		this.calendar = calendar;
		return this;
	}

}
