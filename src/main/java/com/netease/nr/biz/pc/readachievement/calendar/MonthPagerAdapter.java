/*
 * Supplies a ViewPager with exactly three month pages, each a new CalendarCardMonth built in
 * instantiateItem. Every card gets its month, the shared events map, the selected date and the
 * click listener, and is then refreshed. The selected date stored by setSelectDate reaches only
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

public class MonthPagerAdapter extends PagerAdapter {
	private static final String TAG = MonthPagerAdapter.class.getSimpleName();
	private final Context context;
	private final Map<String, Object> events;
	private Date selectDate;

	private final CellClickListener cellClickListener;

	public MonthPagerAdapter(Context context, Map<String, Object> events,
			Date selectDate, CellClickListener cellClickListener) {
		this.context = context;
		this.events = events;
		this.selectDate = selectDate;
		this.cellClickListener = cellClickListener;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Page p shows the month p - 2 months from now: with today in March, pages 0, 1 and 2 show
		// January, February and March.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, position - 2);

		CalendarCardMonth month = new CalendarCardMonth(context);

		month.setDateDisplay(calendar);
		month.setEvents(events);
		month.setmSelectDate(selectDate);
		month.refresh(context);
		if (month.getOnCellItemClick() == null) {
			month.setOnCellItemClick(cellClickListener);
		}
		container.addView(month, 0);
		return month;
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
		return 3;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged,
		// which is how a new selected date reaches cards already shown.
		return POSITION_NONE;
	}

	public void setSelectDate(Date selectDate) {
		this.selectDate = selectDate;
	}
}
