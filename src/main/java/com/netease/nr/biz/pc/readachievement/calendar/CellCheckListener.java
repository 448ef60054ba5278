/*
 * Receives a checked CheckableLayout cell together with its day item.
 */
package com.netease.nr.biz.pc.readachievement.calendar;

public interface CellCheckListener {
	void onCellChecked(CheckableLayout v, CalendarDayItem item);
}
