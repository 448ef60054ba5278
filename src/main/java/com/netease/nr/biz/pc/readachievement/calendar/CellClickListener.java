/*
 * Receives taps and long presses on a calendar cell, with its day item.
 */
package com.netease.nr.biz.pc.readachievement.calendar;

import android.view.View;

public interface CellClickListener {
	void onCellClick(View v, CalendarDayItem item);

	void onCellLongClick(View v, CalendarDayItem item);
}
