/*
 * Renders a single Monday-first week as a row of checkable day cells. initView inflates the strip,
 * inserts a day-number view into each cell of the first row, and sets a single-selection click
 * handler. That handler reports the tapped cell's CalendarDayItem through the listener's
 * onCellLongClick. refresh fills seven consecutive days, Monday to Sunday, for the week containing
 * the stored calendar date. It marks days with events, disables and greys days after today, and
 * checks the day matching the selected date, which must be set first. Height is one sixth of the
 * width.
 */
package com.netease.nr.biz.pc.readachievement.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class CalendarCardWeek extends RelativeLayout {
    private Date selectedDate;

    /**
     * Keyed by yyyy-MM-dd day strings; a non-null value shows that day's bottom line.
     */
    private Map<String, Object> events;
    private ThemeManager themeHelper;
    public CalendarCardWeek(Context context,
                            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CalendarCardWeek(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CalendarCardWeek(Context context) {
        super(context);
        initView(context);
    }



    /**
     * In edit mode this returns after the theme lookup, so no cells are collected and cellRenderer
     * stays null.
     */
    private void initView(Context context) {
        themeHelper = ThemeManager.getInstance();
        if (this.isInEditMode())
            return;
        View calendarCard = LayoutInflater.from(context).inflate(
                R.layout.gy, null, false);
        if (this.calendar == null)
            this.calendar = Calendar.getInstance();
        LinearLayout daysRow = (LinearLayout) calendarCard
                .findViewById(R.id.a40);
        LayoutInflater inf = LayoutInflater.from(context);
        // 填充日期格子
        LinearLayout rowLayout = (LinearLayout) daysRow.getChildAt(0);
        for (int j = 0; j < rowLayout.getChildCount(); j++) {
            CheckableLayout cellLayout = (CheckableLayout) rowLayout
                    .getChildAt(j);
            cellLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    for (CheckableLayout layout : cellLayouts) {
                        layout.setChecked(false);
                    }
                    ((CheckableLayout) v).setChecked(true);

                    if (getOnCellItemClick() != null) {
                        // Taps are reported through the listener's onCellLongClick with the tag
                        // set by fillCells, which is null before the first refresh.
                        getOnCellItemClick().onCellLongClick(v, (CalendarDayItem) v.getTag());
                    }
                }
            });
            // Inserting at index 0 moves the cell's existing child to index 1, where the bottom
            // line is expected.
            cellLayout.addView(
                    inf.inflate(R.layout.gv, cellLayout,
                            false), 0);
            TextView num = (TextView)cellLayout.getChildAt(0);
            themeHelper.applyTextColor(num,R.color.a0e);
            View bottomLine = cellLayout.getChildAt(1);//固定布局，1 是bottomLine
            themeHelper.applyBackgroundColor(bottomLine,R.color.lw);
            cellLayouts.add(cellLayout);
        }
        addView(calendarCard);
        cellRenderer = new CellCheckListener() {

            @Override
            public void onCellChecked(CheckableLayout cellLayout,
                                      CalendarDayItem item) {
                TextView cellText = (TextView) cellLayout.getChildAt(0);
                cellText.setText(item.getDay().toString());
            }
        };

    }

    private void fillCells(Context context) {
        Calendar calendar;
        if (this.calendar == null)
            calendar = Calendar.getInstance();
        else
            calendar = (Calendar) this.calendar.clone();
        // Days back to the Sunday before this week's Monday: Wednesday (4) gives 3. Sunday (1)
        // gives 0, raised to 7 so a Sunday date stays in the week that ends on it.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (day == 0) {
            day += 7;
        }
        // Lands one day before Monday, because the loop adds a day before filling each cell.
        calendar.add(Calendar.DAY_OF_MONTH, -day);
        boolean fulfil = true;
        // Reads cellLayouts indices 0 to 6, so the row needs at least seven cells.
        for (int i = 0; i < 7; i++) {
            CheckableLayout cellLayout = cellLayouts.get(i);
            calendar.add(Calendar.DATE, 1);
            Calendar dateItem = (Calendar) calendar.clone();
            cellLayout.setTag(new CalendarDayItem(dateItem.get(Calendar.DATE))
                    .setCalendar(dateItem).setEnabled(true));
            cellLayout.setVisibility(View.VISIBLE);
            cellRenderer.onCellChecked(cellLayout,
                    (CalendarDayItem) cellLayout.getTag());
            String dateItemStr = dateFormat.format(calendar.getTime());
            if (events != null && events.get(dateItemStr) != null) {
                cellLayout.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                cellLayout.getChildAt(1).setVisibility(View.INVISIBLE);
            }
            // fulfil is still true until today's cell is passed; later days in the week are
            // disabled and greyed.
            if (fulfil) {
                cellLayout.setEnabled(true);
                themeHelper.applyTextColor((TextView) cellLayout.getChildAt(0), R.color.a0e);
            } else {
                cellLayout.setEnabled(false);
                if(themeHelper.isNightMode()){
                    ((TextView)cellLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.night_lx));
                }else{
                    ((TextView)cellLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.lx));
                }

            }
            // Compares whole-day strings and requires a non-null selectedDate. Unlike the month
            // card, this explicitly unchecks every non-matching cell.
            if( dateFormat.format(calendar.getTime()).equals(dateFormat.format(selectedDate))){
                cellLayout.setChecked(true);
            } else {
                cellLayout.setChecked(false);
            }

            // Same-length yyyy-MM-dd strings, so endsWith acts as equality. Today is recomputed
            // for each cell, and only cells after today's are disabled.
            fulfil = dateItemStr.endsWith(dateFormat.format(new Date())) ? false : fulfil;
        }
    }

    private Calendar calendar;
    private CellCheckListener cellRenderer;
    /**
     * Uses the default locale, as the plain SimpleDateFormat constructor does.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    private final ArrayList<CheckableLayout> cellLayouts = new ArrayList<CheckableLayout>();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Height is width / 6: a width of 600 gives a height of 100.
        setMeasuredDimension(w, w/6);

    }

    /**
     * Any date within the wanted week works; the strip changes on the next refresh, which reads a
     * clone.
     */
    public void setDateDisplay(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setEvents(Map<String, Object> events) {
        this.events = events;
    }

    private CellClickListener onCellItemClick;

    public CellClickListener getOnCellItemClick() {
        return onCellItemClick;
    }

    public void setOnCellItemClick(CellClickListener onCellItemClick) {
        this.onCellItemClick = onCellItemClick;
    }

    public void setmSelectDate(Date mSelectDate) {
        this.selectedDate = mSelectDate;
    }

    public void refresh(Context context) {
        fillCells(context);
    }
}
