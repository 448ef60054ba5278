/*
 * Renders a month as a Monday-first grid of checkable day cells. initView inflates the grid and
 * inserts a day-number view into each cell. It also registers a single-selection click handler
 * that reports the tapped cell's CalendarDayItem to the listener, and collects the cells in
 * row-major order. Callers set the displayed calendar, the events map and the selected date, then
 * call refresh. refresh hides the previous month's leading days and the next month's trailing
 * days, numbers this month's days, and checks the selected day. It marks days that have events and
 * disables days after today. The view measures itself square.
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
import java.util.Locale;
import java.util.Map;

public class CalendarCardMonth extends RelativeLayout {

    /**
     * Keyed by yyyy-MM-dd day strings; a non-null value shows that day's bottom line.
     */
    private Map<String, Object> events;
    /**
     * Must be set before refresh, because fillCells formats it for every day and needs a non-null
     * value.
     */
    private Date selectedDate;

    private ThemeManager themeHelper;
    public CalendarCardMonth(Context context,
                             AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CalendarCardMonth(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CalendarCardMonth(Context context) {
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
                R.layout.gx, null, false);
        // Defaults to the current date, so without setDateDisplay the grid shows this month.
        if (this.calendar == null)
            this.calendar = Calendar.getInstance();
        rowContainer = (LinearLayout) calendarCard
                .findViewById(R.id.a40);
        LayoutInflater inf = LayoutInflater.from(context);
        // 填充日期格子
        for (int i = 0; i < rowContainer.getChildCount(); i++) {
            LinearLayout rowLayout = (LinearLayout) rowContainer.getChildAt(i);
            for (int j = 0; j < rowLayout.getChildCount(); j++) {
                CheckableLayout cellLayout = (CheckableLayout) rowLayout
                        .getChildAt(j);
                cellLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Unchecks every cell before checking the tapped one, so at most one cell
                        // is checked after a tap.
                        for (CheckableLayout layout : cellLayouts) {
                            layout.setChecked(false);
                        }
                        ((CheckableLayout) v).setChecked(true);

                        if (getOnCellItemClick() != null) {
                            // The tag is the CalendarDayItem set by fillCells; before the first
                            // refresh it is null.
                            getOnCellItemClick().onCellClick(v, (CalendarDayItem) v.getTag());
                        }
                    }
                });
                // Inserting at index 0 pushes the cell's existing child to index 1, where the code
                // below and fillCells expect the bottom line.
                cellLayout.addView(
                                inf.inflate(cellLayoutRes, cellLayout, false), 0);

                TextView num = (TextView)cellLayout.getChildAt(0);
                themeHelper.applyTextColor(num,R.color.a0e);
                View bottomLine = cellLayout.getChildAt(1);//固定布局，1 是bottomLine
                themeHelper.applyBackgroundColor(bottomLine,R.color.lw);
                cellLayouts.add(cellLayout);
            }
        }
        addView(calendarCard);
        // Only writes the day number. Enabled, checked and visible state are set separately by
        // fillCells.
        cellRenderer = new CellCheckListener() {

            @Override
            public void onCellChecked(CheckableLayout cellLayout,
                                      CalendarDayItem item) {
                TextView cellText = (TextView) cellLayout.getChildAt(0);
                cellText.setText(item.getDay().toString());
            }
        };

    }

    /**
     * 转化日历中一行中对应的位置。 日历排列为一行7个格子，是按照周一到周日排列。 传入 Calendar.DAY_OF_WEEK 返回 格子是中的位置
     * <p/>
     * 1 (Sunday) to 7 (Saturday)
     */
    private int toWeekColumn(int dayOfWeek) {
        // Maps Calendar.DAY_OF_WEEK to a Monday-first column: Monday (2) gives 0, Saturday (7)
        // gives 5, Sunday (1) gives 6.
        if ((Calendar.SUNDAY == dayOfWeek))
            return 6;
        return dayOfWeek - Calendar.MONDAY;
    }

    /**
     * 本月最后一天之后需要补齐的格子数
     */
    private int columnsAfter(int dayOfWeek) {
        // Computed from the month's last day: Monday (2) gives 7 - 2 + 1 = 6 cells, and Saturday
        // (7) gives 1.
        return Calendar.SATURDAY - dayOfWeek + 1;
    }

    /**
     * 填充每一个格子。每有一个item被填充，计数器加one
     */
    private void fillCells(Context context) {
        // Works on a clone so moving through the month never changes the stored calendar.
        Calendar calendar;
        if (this.calendar == null)
            calendar = Calendar.getInstance();
        else
            calendar = (Calendar) this.calendar.clone();

        calendar.getFirstDayOfWeek();
        int i = 0;

        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // A month whose first day is Wednesday (4) gets column 2, so two leading cells are filled
        // from the previous month.
        int columnsBefore = toWeekColumn(calendar.get(Calendar.DAY_OF_WEEK));
        if (columnsBefore > 0) {// 向前填充日期，到本月第一天的前一个一天为止
            Calendar dPre = (Calendar) calendar.clone();
            dPre.add(Calendar.MONTH, -1);
            // Starts at the previous month's last columnsBefore days: with a 31-day previous month
            // and 2 leading cells, it starts at day 30 and then 31.
            dPre.set(Calendar.DATE, dPre.getActualMaximum(Calendar.DATE)
                    - columnsBefore + 1);
            for (; i < columnsBefore; i++) {
                CheckableLayout cellLayout = cellLayouts.get(i);
                CalendarDayItem preDayItem = new CalendarDayItem(dPre.get(Calendar.DATE));

                cellLayout.setTag(preDayItem.setEnabled(false));
                cellLayout.setEnabled(false);
                cellLayout.setChecked(false);
                // Invisible rather than gone, so the cell still takes its grid slot and keeps the
                // month's days in the right columns.
                cellLayout.setVisibility(View.INVISIBLE);

                cellRenderer.onCellChecked(cellLayout, (CalendarDayItem) cellLayout.getTag());

                dPre.add(Calendar.DATE, 1);
            }
        }
        // Always 1 here, since the day of month was set to 1 above.
        int startMonth = calendar.get(Calendar.DATE);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
        // Exclusive upper bound: a 30-day month gives 31, so the loop covers days 1 to 30.
        int endMonth = calendar.get(Calendar.DATE) + 1;

        // Stays true until today's cell has been styled; every later day of the month is then
        // disabled and greyed.
        boolean fulfil = true;
        String currDateStr = dateFormat.format(new Date());//当天的日期字符串
        for (int day = startMonth; day < endMonth; day++) {

            calendar.set(Calendar.DATE, day);
            Calendar dateItem = (Calendar) calendar.clone();
            CheckableLayout cellLayout = cellLayouts.get(i);
            cellLayout.setTag(new CalendarDayItem(day).setEnabled(true).setCalendar(dateItem));
            cellLayout.setVisibility(View.VISIBLE);
            cellLayout.setChecked(false);
            cellRenderer.onCellChecked(cellLayout, (CalendarDayItem) cellLayout.getTag());

            // Compares whole-day strings, so the time of day in selectedDate is ignored.
            if( dateFormat.format(calendar.getTime()).equals(dateFormat.format(selectedDate))){
                cellLayout.setChecked(true);
            }

            // i keeps counting across the loops, so after this loop it points at the first
            // trailing cell.
            i++;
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
            // DateFormat.format(Object) accepts a Number as epoch milliseconds, giving the same
            // yyyy-MM-dd key form used by events.
            String dateItemStr = dateFormat.format(Long.valueOf(dateItem.getTimeInMillis()));
            if (events != null && events.get(dateItemStr) != null) {
                cellLayout.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                cellLayout.getChildAt(1).setVisibility(View.INVISIBLE);
            }
            // Both strings have the same fixed length, so endsWith acts as equality. fulfil flips
            // after today's cell is styled, so today stays enabled and only later days are
            // disabled.
            fulfil = dateItemStr.endsWith(currDateStr) ? false : fulfil;//当月的日期 <= 当前日期
        }
        // Rebuilds the month's last day from a fresh copy of the stored calendar to find how many
        // trailing cells follow it.
        Calendar realCalendar;
        if (this.calendar == null) {
            realCalendar = Calendar.getInstance();
        } else {
            realCalendar = (Calendar) this.calendar.clone();
        }
        realCalendar.set(Calendar.DAY_OF_MONTH, realCalendar.getActualMaximum(Calendar.DATE));
        // A month ending on Thursday (5) gives 7 - 5 + 1 = 3 trailing cells, numbered 1 to 3.
        int columnsAfter = columnsAfter(realCalendar.get(Calendar.DAY_OF_WEEK));
        if (columnsAfter > 0) {// 向后填充到下月第一天
            for (int j = 0; j < columnsAfter; j++) {
                CheckableLayout cellLayout = cellLayouts.get(i);
                CalendarDayItem calendarDayItem = new CalendarDayItem(j + 1);
                calendarDayItem.setEnabled(false);
                cellLayout.setTag(calendarDayItem);
                cellLayout.setEnabled(false);
                cellLayout.setVisibility(View.INVISIBLE);
                TextView dayTv = (TextView)cellLayout.getChildAt(0);
                dayTv.setTextColor(getResources().getColor(R.color.lx));
                cellRenderer.onCellChecked(cellLayout,
                        (CalendarDayItem) cellLayout.getTag());
                i++;
            }
        }
    }

    /**
     * Cell content layout inflated into each grid cell; its root must be the TextView read as
     * child 0.
     */
    private int cellLayoutRes = R.layout.gv;//每个cell的布局

    private LinearLayout rowContainer;
    private Calendar calendar;
    private CellCheckListener cellRenderer;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.getDefault());

    /**
     * Filled once in initView. The layout must supply enough cells for leading days, the month's
     * days and trailing days together, or fillCells indexes past the end.
     */
    private final ArrayList<CheckableLayout> cellLayouts = new ArrayList<CheckableLayout>();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is set equal to the given width, making the grid square.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // 让日历的每个一个格子为边长为正方形
        setMeasuredDimension(w, w);
    }

    /**
     * Only stored; the grid changes on the next refresh, and fillCells reads it through clones.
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

    /**
     * Rebuilds every cell from the current calendar, events and selected date; call it after the
     * setters.
     */
    public void refresh(Context context) {
        fillCells(context);
    }

    public void setmSelectDate(Date mSelectDate) {
        this.selectedDate = mSelectDate;
    }
}
