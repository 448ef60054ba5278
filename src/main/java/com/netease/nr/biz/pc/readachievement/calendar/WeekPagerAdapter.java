/*
 * Supplies a ViewPager with one CalendarCardWeek page per week, starting from the first day of the
 * month two months back. Each new card gets its week, the selected date, the shared events map and
 * the click listener, and is then refreshed. As with the month adapter, setSelectDate only reaches
 * cards built afterwards.
 */
package com.netease.nr.biz.pc.readachievement.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class WeekPagerAdapter extends PagerAdapter {
	private static final String TAG = WeekPagerAdapter.class.getSimpleName();
	private final Context context;
	private final Map<String, Object> events;
	private Date selectDate;

	private final CellClickListener cellClickListener;

	private final int weekCount;

	public WeekPagerAdapter(Context context, Map<String, Object> events,
			Date selectDate, CellClickListener cellClickListener, int weekCount) {
		this.context = context;
		this.events = events;
		this.selectDate = selectDate;
		this.cellClickListener = cellClickListener;
		this.weekCount = weekCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Calendar calendar = Calendar.getInstance();
		CalendarCardWeek week = new CalendarCardWeek(context);
		// Steps back two months, moves to day 1, then adds position weeks. Example: with today in
		// March, page 0 starts at January 1 and page 3 at January 22; later pages run on into
		// following months.
		calendar.add(Calendar.MONTH, -2);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.WEEK_OF_MONTH, position);

		week.setDateDisplay(calendar);
		week.setmSelectDate(selectDate);
		week.setEvents(events);
		week.refresh(context);
		if (week.getOnCellItemClick() == null) {
			week.setOnCellItemClick(cellClickListener);
		}
		container.addView(week, 0);
		return week;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// A weekCount of 0 still yields one page.
		return weekCount == 0 ? 1 : weekCount;
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces every page to be rebuilt on notifyDataSetChanged, so a new selected date is
		// shown.
		return POSITION_NONE;
	}

	public void setSelectDate(Date selectDate) {
		this.selectDate = selectDate;
	}
}
