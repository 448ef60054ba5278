/*
 * Builds CalendarCardMonth views in a plain activity and reads their day cells to check the
 * layout, the read marks and which days can be picked. Each test sets the displayed month, the
 * selected date and, optionally, a map of read days keyed by date text, then calls refresh before
 * reading cells. cells flattens the week rows under the grid row by row. Day d of a month
 * therefore sits at index blanks + d - 1, where blanks is the number of cells before the 1st in a
 * Monday-first week.
 */
package com.netease.nr.biz.pc.readachievement.calendar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.nt.topline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The month card of the reading calendar: the days of the month in week rows from Monday, a mark
 * under each day the read history has, and no day after today to pick.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarCardMonthTest {

    @Test
    public void theDaysWithReadingAreMarkedInTheirWeekColumns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar february = Calendar.getInstance();
        // set changes only the date fields and keeps the current time of day.
        february.set(2020, Calendar.FEBRUARY, 1);
        Calendar picked = (Calendar) february.clone();
        picked.set(Calendar.DATE, 10);
        Map<String, Object> history = new HashMap<>();
        // The key is the date as text in the form 2020-02-10, and the card's marks are expected to
        // follow these keys.
        history.put("2020-02-10", "read");

        CalendarCardMonth card = new CalendarCardMonth(activity);
        card.setDateDisplay(february);
        card.setmSelectDate(picked.getTime());
        card.setEvents(history);
        card.refresh(activity);

        List<CheckableLayout> cells = cells(card);
        // 1 February 2020 is a Saturday: five blank cells come first
        for (int i = 0; i < 5; i++) {
            // In February 2020 those five leading cells are hidden, not removed, so later indexes
            // still count them.
            assertEquals(View.INVISIBLE, cells.get(i).getVisibility());
        }
        // Index 5 + 9 = 14 is the 10th, because the five blanks take 0 to 4 and days 1 to 9 take 5
        // to 13.
        CheckableLayout tenth = cells.get(5 + 9);
        assertEquals(10, ((CalendarDayItem) tenth.getTag()).getDay().intValue());
        // Child 1 of a cell is expected to be visible on a day in the history and hidden on the
        // 11th, which is not in it.
        assertEquals(View.VISIBLE, tenth.getChildAt(1).getVisibility());
        assertTrue(tenth.isChecked());
        CheckableLayout eleventh = cells.get(5 + 10);
        // The next check's index, 5 + 28 = 33, is 29 February, the last day of that leap month.
        assertEquals(View.INVISIBLE, eleventh.getChildAt(1).getVisibility());
        // a month before this one: every day can be picked
        assertTrue(cells.get(5 + 28).isEnabled());
    }

    @Test
    public void noDayAfterTodayCanBePicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar today = Calendar.getInstance();
        CalendarCardMonth card = new CalendarCardMonth(activity);
        card.setDateDisplay((Calendar) today.clone());
        card.setmSelectDate(today.getTime());
        card.refresh(activity);

        List<CheckableLayout> cells = cells(card);
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DATE, 1);
        // Calendar counts Sunday as 1 through Saturday as 7, so adding 5 and taking mod 7 gives
        // Monday 0, Saturday 5 (12 mod 7) and Sunday 6.
        int blanks = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int day = today.get(Calendar.DATE);
        assertTrue(cells.get(blanks + day - 1).isEnabled());
        // On the month's last day there is no later day in the card to check.
        if (day < today.getActualMaximum(Calendar.DATE)) {
            assertFalse(cells.get(blanks + day).isEnabled());
        }
    }

    /**
     * Cell order follows the children of view a40 and then each row's children. Every child is
     * cast, so a child that is not a CheckableLayout throws.
     */
    private static List<CheckableLayout> cells(CalendarCardMonth card) {
        List<CheckableLayout> cells = new ArrayList<>();
        ViewGroup rows = (ViewGroup) card.findViewById(R.id.a40);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                cells.add((CheckableLayout) row.getChildAt(j));
            }
        }
        return cells;
    }
}
