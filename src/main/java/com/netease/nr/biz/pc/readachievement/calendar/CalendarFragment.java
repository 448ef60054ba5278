/*
 * Shows a reading-history calendar that switches between a one-week strip and a month grid, with a
 * list under it of the records read on the selected day. onCreate starts CalendarDataLoader, which
 * fetches a map of recent records. onDataReady builds the week and month pager adapters from that
 * map and then starts a CalendarLoadTask for today's list. Taps and long taps on days update
 * selectedDate, selectedPage, selectedRow and currentPageIndex, restart the record task and
 * retitle the header. The list below lets the user open or delete a record. Month pages are
 * treated as 0 to 2, with 2 the current month, and week pages are counted from two months back.
 */
package com.netease.nr.biz.pc.readachievement.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.db.tableManager.BeanNewsReaderCalendar;
import com.netease.nr.base.fragment.BaseLoaderContentFragment;
import com.netease.nr.base.misc.ReadHistory;
import com.netease.nr.biz.pc.main.ProfileManager;
import com.netease.util.data.JsonUtils;
import com.netease.util.fragment.FragmentAsyncTask;
import com.netease.util.system.StatusBarTint;
import com.netease.util.system.SystemUtils;
import com.netease.util.task.TaskExecutor;
import com.netease.util.theme.ThemeManager;
import com.netease.util.common.DateUtils2;
import com.nineoldandroids.animation.IntEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nt.topline.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读记录日历碎片
 */
public class CalendarFragment extends BaseLoaderContentFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CellClickListener {
    /**
     * Holds the selected day's reading records; its adapter wraps the records field.
     */
    private ListView recordList;
    private CalendarCardPager pager;
    private View toggleView;
    /**
     * The day whose records are listed and which both pager adapters are given as the selection.
     * It starts as today in onViewCreated.
     */
    private Date selectedDate;
    /**
     * Week-pager page of selectedDate, as returned by getWeekPosition. The week view shows item
     * selectedPage - 1.
     */
    private int selectedPage;
    /**
     * Written by getWeekPosition and passed to WeekPagerAdapter. It equals selectedPage except
     * when the date is a Sunday, where it is one larger.
     */
    private int selectedRow;

    /**
     * Screen width in pixels, used as the base for both pager heights.
     */
    private int unitHeight;
    private Dialog longClickDialog;
    private WeekPagerAdapter weekAdapter;
    private MonthPagerAdapter monthAdapter;
    /**
     * At most one record load runs at a time: each new start cancels the previous task first.
     */
    private CalendarLoadTask recordLoadTask;

    /**
     * Final because this same list instance is handed to CalendarAdapter. It is only cleared,
     * refilled or shrunk in place, never replaced.
     */
    private final List<BeanNewsReaderCalendar> records = new ArrayList<>();

    /**
     * Header title format, showing the year and month.
     */
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年 MM 月", Locale.getDefault());
    private boolean weekMode = true;
    /**
     * Month-pager page to show, where 2 is the current month, 1 the previous month and 0 the one
     * before that.
     */
    private int currentPageIndex = 2;
    private CalendarAdapter listAdapter;

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableThemeTracking();
        enableAsyncLoad();
        // Starts CalendarDataLoader. onDataReady later reads selectedDate, selectedRow and
        // toggleView, which are set in onViewCreated.
        executeTask();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // a3f steps the pager back one page and a3g forward one page; both are handled in onClick.
        view.findViewById(R.id.a3f).setOnClickListener(this);
        view.findViewById(R.id.a3g).setOnClickListener(this);

        recordList = (ListView) view.findViewById(R.id.a3z);

        recordList.setDivider(null);
        recordList.setOnItemClickListener(this);
        recordList.setOnItemLongClickListener(this);
        // The adapter reads the shared records list, so setRecords and deleteRecord only need to
        // notify it.
        listAdapter = new CalendarAdapter(getContext(), records);
        recordList.setAdapter(listAdapter);

        selectedDate = new Date();
        pager = (CalendarCardPager) view.findViewById(R.id.a3p);
        toggleView = view.findViewById(R.id.a3s);
        TextView monthView = (TextView) view.findViewById(R.id.a3e);
        monthView.setText(monthFormat.format(selectedDate));

        // Week page of today. The call also sets selectedRow for the week adapter built in
        // onDataReady.
        selectedPage = getWeekPosition(selectedDate);
        // Month cards are unitHeight*3/4*6/7 tall and week cards unitHeight/7. For example, a
        // width of 1080 gives 694 and 154.
        unitHeight = (int) Math.floor(SystemUtils.getScreenWidth());

        // Week-page counts of the two previous months, computed once here. onPageSelected uses
        // them as page boundaries when it picks the header month.
        final int monthRowCount1 = getWeekRowCount(-2);
        final int monthRowCount2 = getWeekRowCount(-1);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (getView() == null) {
                    return;
                }
                Calendar calendar = Calendar.getInstance();
                if (weekMode) {
                    // Week pages up to monthRowCount1 belong to two months ago, the next
                    // monthRowCount2 pages to last month, and the rest to this month. For example,
                    // with counts 4 and 4, page 6 is titled with last month.
                    if (position <= monthRowCount1) {
                        calendar.add(Calendar.MONTH, -2);
                        ((TextView) getView().findViewById(R.id.a3e)).setText(monthFormat.format(calendar.getTime()));
                    }
                    else if (position <= monthRowCount1 + monthRowCount2) {
                        calendar.add(Calendar.MONTH, -1);
                        ((TextView) getView().findViewById(R.id.a3e)).setText(monthFormat.format(calendar.getTime()));
                    }
                    else {
                        ((TextView) getView().findViewById(R.id.a3e)).setText(monthFormat.format(calendar.getTime()));
                    }
                }
                else {
                    // In month mode page 2 is the current month, so page 0 shows the month two
                    // months back.
                    calendar.add(Calendar.MONTH, position - 2);
                    ((TextView) getView().findViewById(R.id.a3e)).setText(monthFormat.format(calendar.getTime()));
                    // Only month mode shows the arrows, so they are refreshed here.
                    updateArrowVisibility(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 计算相对当前月偏移i个月的月份在周视图中所占的页数
     */
    private int getWeekRowCount(int i) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.add(Calendar.MONTH, i);//偏移i个月
        // Works on the month that is i months from now: calendar1 moves to that month's last day
        // and calendar2 to its first day.
        Calendar calendar2 = (Calendar) calendar1.clone();
        calendar1.set(Calendar.DATE, calendar1.getActualMaximum(Calendar.DATE));
        // WEEK_OF_MONTH depends on the Calendar's first day of the week for the default locale.
        int weekCount = calendar1.get(Calendar.WEEK_OF_MONTH);
        calendar2.set(Calendar.DATE, 1);
        // A month that starts on a Sunday but ends on another day gets one week added back.
        if (calendar1.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && calendar2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            weekCount++;
        }
        // The result is one less than the last day's week of month, plus the Sunday adjustment.
        // For example, with Sunday as the first weekday, a 31-day month running from Wednesday to
        // Friday ends in week 5 and returns 4.
        weekCount--;
        return weekCount;
    }

    /**
     * 计算date所在周在周视图中的页码（从两个月前的月份起算），同时记录到selectedRow
     */
    private int getWeekPosition(Date date) {
        selectedRow = 0;
        int monthStart = -2;

        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = (Calendar) calendar1.clone();

        calendar1.add(Calendar.MONTH, monthStart);//前两个月
        calendar2.setTime(date);
        // Month distance from two months ago to date, wrapped across a year end. For example, with
        // now in January, two months ago is November (10), so a January date gives 0 - 10 + 12 =
        // 2.
        int monthDiff = calendar2.get(Calendar.MONTH) - calendar1.get(Calendar.MONTH);//两个月份之差
        if (monthDiff < 0) {
            monthDiff += 12;//跨年了
        }
        int essentialWeekCount = 0;
        // Adds the week-page counts of every month before date's month, starting two months back.
        // A difference of 0 adds nothing, 1 adds one month and 2 (the current month) adds two
        // months.
        for (int i = monthStart; i < monthDiff - 2; i++) {
            essentialWeekCount += getWeekRowCount(i);
        }
        // Then adds date's week within its own month. selectedRow keeps this total without the
        // Sunday-date decrement below.
        essentialWeekCount += calendar2.get(Calendar.WEEK_OF_MONTH);
        selectedRow = essentialWeekCount;
        // A date that falls on a Sunday counts one page earlier.
        if (calendar2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            essentialWeekCount--;
        }
        calendar2.set(Calendar.DATE, 1);
        // When date's month begins on a Sunday, both the page and selectedRow move one later.
        if (calendar2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            essentialWeekCount++;
            selectedRow++;
        }
        // Example: with earlier counts of 4 and 4 and a Wednesday in week 3 of a month that does
        // not start on Sunday, this returns 11 and selectedRow is 11. The week view then shows
        // item 10.
        return essentialWeekCount;
    }

    /**
     * 计算date所在月份在月视图中的页码，当前月为2，上月为1，以此类推，并保存到currentPageIndex
     */
    private int getMonthOffset(Date date) {
        int essentialMonthCount;
        Calendar nowCalender = Calendar.getInstance();
        Calendar targetCalendar = (Calendar) nowCalender.clone();
        targetCalendar.setTime(date);
        // Months back from now to date, wrapped across a year end.
        int monthDiff = nowCalender.get(Calendar.MONTH) - targetCalendar.get(Calendar.MONTH);//两个月份之差
        essentialMonthCount = 0;
        if (monthDiff < 0) {
            monthDiff += 12;//跨年了
        }
        essentialMonthCount += monthDiff;
        // For example, a date last month gives 2 - 1 = 1, and a date in the current month gives 2.
        currentPageIndex = 2 - essentialMonthCount;
        return currentPageIndex;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gt;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a3f:
                // Going back stops at page 0; going forward relies on ViewPager clamping to its
                // last page.
                if (pager.getCurrentItem() > 0) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                }
                break;
            case R.id.a3g:
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                break;
            case R.id.a3s:
                // Flips the mode and rebuilds the pager before the toggle update. This order lets
                // updateArrowVisibility read the current item set by the new adapter.
                weekMode = !weekMode;
                updateCardLayout();
                updateToggleView();
                break;
        }
    }

    /**
     * 更新周、月切换开关视图
     */
    private void updateToggleView() {
        View view = getView();
        if (view != null) {
            if (weekMode) {
                // INVISIBLE rather than GONE keeps the space of both arrows in week mode.
                view.findViewById(R.id.a3f).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.a3g).setVisibility(View.INVISIBLE);
                ((ImageView) view.findViewById(R.id.a3s)).setImageDrawable(getResources().getDrawable(R.drawable.oy));
            }
            else {
                // Month mode shows the arrows according to the current month page.
                updateArrowVisibility(pager.getCurrentItem());
                ((ImageView) view.findViewById(R.id.a3s)).setImageDrawable(getResources().getDrawable(R.drawable.p3));

            }
        }
    }

    @Override
    protected FragmentAsyncTask createTask() {
        return new CalendarDataLoader(getContext());
    }

    /**
     * 计算数据
     */
    static class CalendarDataLoader extends FragmentAsyncTask {
        private CalendarDataLoader(Context context) {
            super(context);
        }

        @Override
        public Object computeResult() {
            // Computes the map that onDataReady later receives as its result.
            return loadCalendarMap();
        }

        public Map<String, Object> loadCalendarMap() {
            // The map of recent reading records from ReadHistory, handed to both pager adapters.
            return ReadHistory.getRecentRecordsMap();
        }
    }

    @Override
    public void onDataReady(Object result) {
        // The result from CalendarDataLoader, a map of recent records.
        Map<String, Object> dataMap = (Map<String, Object>) result;
        // Both adapters share the same map. The week adapter also needs selectedRow from
        // getWeekPosition.
        weekAdapter = new WeekPagerAdapter(getContext(), dataMap, selectedDate, this, selectedRow);
        monthAdapter = new MonthPagerAdapter(getContext(), dataMap, selectedDate, this);
        // The toggle becomes clickable only after both adapters exist, because updateCardLayout
        // dereferences them.
        toggleView.setOnClickListener(this);
        updateToggleView();
        updateCardLayout();

        // Loads today's list. cancel(true) also keeps a stale result out of setRecords, because
        // AsyncTask skips onPostExecute once a task is cancelled.
        if (recordLoadTask != null) {
            recordLoadTask.cancel(true);
        }
        Date date = new Date();
        recordLoadTask = new CalendarLoadTask(date, this);
        TaskExecutor.getInstance().execute(recordLoadTask);
    }

    private void updateCardLayout() {
        if (getView() == null) {
            return;
        }
        if (!weekMode) {
            ((LinearLayout.LayoutParams) pager.getLayoutParams()).height = unitHeight * 3 / 4 * 6 / 7;
            // The target height is written first. The animation then drives the same layout
            // parameter from the week height up to it.
            animateCardHeight(pager, unitHeight / 7, unitHeight * 3 / 4 * 6 / 7);
            // The month adapter receives the current selection before it is attached, and the
            // pager then jumps to currentPageIndex.
            monthAdapter.setSelectDate(selectedDate);
            pager.setAdapter(monthAdapter);
            pager.setCurrentItem(currentPageIndex);
        }
        else {
            ((LinearLayout.LayoutParams) pager.getLayoutParams()).height = unitHeight / 7;
            animateCardHeight(pager, unitHeight * 3 / 4 * 6 / 7, unitHeight / 7);
            pager.setAdapter(weekAdapter);
            weekAdapter.notifyDataSetChanged();
            // The adapter is refreshed before the jump, so it reflects the latest selectedDate.
            pager.setCurrentItem(selectedPage - 1);
        }
    }

    private void animateCardHeight(final CalendarCardPager pager, final int from, final int to) {
        // Animates an integer from 1 to 100 over 300 ms and maps each value to a fraction between
        // from and to. For example, going from 154 to 694, the value 50 gives 154 + 0.5 * 540 =
        // 424. The first frame lands at 1 percent, not 0.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private final IntEvaluator evaluator = new IntEvaluator();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int value = ((Integer) animation.getAnimatedValue());
                float fraction = value / 100.0f;
                pager.getLayoutParams().height = evaluator.evaluate(fraction, from, to);
                // Changing layout params alone does not re-measure the view; requestLayout makes
                // the new height take effect.
                pager.requestLayout();
            }
        });
        valueAnimator.setDuration(300).start();
    }

    /**
     * 根据卡片当前所在页码，刷新左右切换箭头的可见情况
     */
    private void updateArrowVisibility(int position) {
        View view = getView();
        if (view != null) {
            // Page 0 hides the back arrow, page 2 hides the forward arrow and page 1 shows both.
            // Any other position leaves the arrows as they are.
            if (position == 0) {
                view.findViewById(R.id.a3f).setVisibility(View.GONE);
                view.findViewById(R.id.a3g).setVisibility(View.VISIBLE);
            }
            else if (position == 1) {
                view.findViewById(R.id.a3f).setVisibility(View.VISIBLE);
                view.findViewById(R.id.a3g).setVisibility(View.VISIBLE);
            }
            else if (position == 2) {
                view.findViewById(R.id.a3f).setVisibility(View.VISIBLE);
                view.findViewById(R.id.a3g).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击日历中的某一天
     *
     * @param day
     */
    @Override
    public void onCellClick(View view, com.netease.nr.biz.pc.readachievement.calendar.CalendarDayItem day) {
        Date date = day.getCalendar().getTime();
        // Only a different day changes anything; tapping the day that is already selected does
        // nothing.
        if (date != null && !date.equals(selectedDate)) {
            selectedDate = date;
            // Stores the pager's current item as currentPageIndex, which updateCardLayout uses
            // when month mode is shown.
            currentPageIndex = pager.getCurrentItem();
            selectedPage = getWeekPosition(selectedDate);
            weekAdapter.setSelectDate(selectedDate);

            if (recordLoadTask != null) {
                recordLoadTask.cancel(true);
            }
            // Reloads the list for the tapped day, replacing any load that is still running.
            recordLoadTask = new CalendarLoadTask(selectedDate, this);
            TaskExecutor.getInstance().execute(recordLoadTask);

            // Each day tap flips between week and month mode, just as the toggle button does.
            weekMode = !weekMode;
            updateToggleView();
            updateCardLayout();

            updateDateTitle(date);
        }
    }

    @Override
    public void onCellLongClick(View view, CalendarDayItem day) {
        Date date = day.getCalendar().getTime();
        // A long press selects the day without switching mode. Both adapters get the date, the
        // week view is redrawn, the records reload, and both page indices are recomputed for the
        // next layout.
        if (date != null && !date.equals(selectedDate)) {
            selectedDate = date;
            monthAdapter.setSelectDate(selectedDate);
            weekAdapter.setSelectDate(selectedDate);
            weekAdapter.notifyDataSetChanged();

            if (recordLoadTask != null) {
                recordLoadTask.cancel(true);
            }
            recordLoadTask = new CalendarLoadTask(selectedDate, this);
            TaskExecutor.getInstance().execute(recordLoadTask);
            currentPageIndex = getMonthOffset(selectedDate);
            selectedPage = getWeekPosition(selectedDate);

            updateDateTitle(date);
        }
    }

    /**
     * Sets the header to date's year and month. format receives the time in milliseconds, which
     * DateFormat accepts as a Number.
     */
    private void updateDateTitle(Date date) {
        View view = getView();
        if (view != null) {
            ((TextView) view.findViewById(R.id.a3e)).setText(monthFormat.format(date.getTime()));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions outside records, such as header or footer rows.
        if (records != null && position >= 0 && position < records.size()) {
            ReadHistory.openRecord(getActivity(), records.get(position));
        }
    }

    /**
     * 长按列表中的某个item，删除阅读记录
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Asks for confirmation; the positive button deletes the record at the long-pressed
        // position. Returning true consumes the long press, so onItemClick does not also fire.
        longClickDialog = new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.a4n)
                .setPositiveButton(R.string.a21, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteRecord(position);
                        dismissDialog(longClickDialog);
                        // Cleared so that the finished dialog is not kept.
                        longClickDialog = null;
                    }
                }).setNegativeButton(R.string.a1w, null).show();
        return true;
    }

    private void deleteRecord(int position) {
        // Checked again because the list may have been reloaded while the dialog was open.
        if (records != null && position >= 0 && position < records.size()) {
            // Deletes the record from history in the background by its ID, then removes it locally
            // so the list and count update at once.
            ReadHistory.deleteRecordAsync(String.valueOf(records.get(position).getID()));
            records.remove(position);
            listAdapter.notifyDataSetChanged();
            updateRecordCountView();
        }
    }

    private void dismissDialog(Dialog dlg) {
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
    }

    /**
     * 根据文字内容、高亮部分起始位置、长度以及字号构建高亮文字
     */
    private SpannableStringBuilder buildHighlightedText(String text, int begin, int length, int size) {
        // Both spans cover begin to begin + length, and setSpan throws if that runs past the
        // text's end. A size of 0 means colour only.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(text);
        if (size != 0)
            builder.setSpan(new AbsoluteSizeSpan(size), begin, begin + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.m2)), begin, begin + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    private void setRecords(List<BeanNewsReaderCalendar> recordsTemp) {
        // Replaces the contents in place. Null or empty input leaves an empty list, which shows
        // the empty state.
        records.clear();
        if (recordsTemp != null && !recordsTemp.isEmpty()) {
            records.addAll(recordsTemp);
        }
        listAdapter.notifyDataSetChanged();
        updateRecordCountView();
    }

    private void updateRecordCountView() {
        View view = getView();
        if (view != null) {
            // Counts through the adapter, so the figure matches what the list shows.
            int count = listAdapter.getCount();
            if (count == 0) {
                ((TextView) view.findViewById(R.id.a3t)).setText("");
                view.findViewById(R.id.a3a).setVisibility(View.VISIBLE);
                view.findViewById(R.id.a3u).setVisibility(View.GONE);
                view.findViewById(R.id.a3v).setVisibility(View.GONE);
                view.findViewById(R.id.a3y).setVisibility(View.GONE);
                updatePromoEntry(view, true);
            }
            else {
                String num = String.valueOf(count);
                // Highlights the count, assuming it starts at character 4 of the formatted a4k
                // string. For example, 12 records colour characters 4 to 6.
                SpannableStringBuilder builder = buildHighlightedText(getString(R.string.a4k, num), 4, num.length(), 0);
                ((TextView) view.findViewById(R.id.a3t)).setText(builder);
                view.findViewById(R.id.a3u).setVisibility(View.VISIBLE);
                view.findViewById(R.id.a3a).setVisibility(View.GONE);

                updatePromoEntry(view, false);
            }
        }
    }

    private void updatePromoEntry(View view, boolean isEmpty) {
        if (view != null) {
            View enterView = view.findViewById(R.id.a3v);
            // The promo settings come as a JSON string with promo_end, promo_url and promo_text.
            String str = ServerConfigCache.getInstance().getCharityText();
            if (!TextUtils.isEmpty(str)) {
                try {
                    JSONObject json = new JSONObject(str);
                    Map<String, Object> map = JsonUtils.toMap(json);
                    String time = JsonUtils.getString(map, "promo_end");
                    final String url = JsonUtils.getString(map, "promo_url");
                    String enterStr = JsonUtils.getString(map, "promo_text");
                    // Both promo forms are hidden when isNotExpired rejects promo_end or when the
                    // text or URL is empty.
                    if (!DateUtils2.isNotExpired(time) || TextUtils.isEmpty(enterStr) || TextUtils.isEmpty(url)) {
                        enterView.setVisibility(View.GONE);
                        view.findViewById(R.id.a3c).setVisibility(View.GONE);
                    }
                    else if (isEmpty && getThemeHelper() != null) {
                        getThemeHelper().applyImageDrawable((ImageView)view.findViewById(R.id.a3b),R.drawable.zt);
                        view.findViewById(R.id.a3c).setVisibility(View.VISIBLE);

                        view.findViewById(R.id.a3c).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProfileManager.openLink(url, getContext());
                                // Both forms open the same URL and report the same entrance event.
                                GalaxyEventReporter.reportEntrance("公益活动入口");
                            }
                        });
                    }
                    else {
                        enterView.setVisibility(View.VISIBLE);
                        view.findViewById(R.id.a3y).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.a3w)).setText(enterStr);
                        enterView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProfileManager.openLink(url, getContext());
                                GalaxyEventReporter.reportEntrance("公益活动入口");
                            }
                        });
                    }
                }
                catch (JSONException e) {
                    // Malformed JSON leaves the promo views as they were.
                    e.printStackTrace();
                }
            }
            else {
                // With no promo settings, both forms are hidden.
                enterView.setVisibility(View.GONE);
                view.findViewById(R.id.a3c).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops a pending record load so its result is not delivered after destruction.
        if (recordLoadTask != null) {
            recordLoadTask.cancel(true);
            recordLoadTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops the references to views and the list adapter and empties records, so the destroyed
        // view hierarchy is not kept alive.
        if (pager != null) {
            pager = null;
        }
        if (recordList != null) {
            recordList = null;
        }
        if (listAdapter != null) {
            listAdapter = null;
        }
        if (records != null) {
            records.clear();
        }
        super.onDestroyView();
    }

    @Override
    protected void onApplyTheme(ThemeManager appThemeManager, View parent) {
        super.onApplyTheme(appThemeManager, parent);
        // Reapplies themed colours and drawables to the header, the seven text views a3h to a3n,
        // the arrows, the toggle and the promo views.
        appThemeManager.applyBackgroundColor(parent.findViewById(R.id.a3_), R.color.m0);
        appThemeManager.applyBackgroundColor(parent.findViewById(R.id.a3d), R.color.m4);
        appThemeManager.applyBackgroundColor(parent.findViewById(R.id.a3q), R.color.ly);
        appThemeManager.applyTextColor(((TextView) parent.findViewById(R.id.a3e)), R.color.lv);
        appThemeManager.applyTextColor(((TextView) parent.findViewById(R.id.a3e)), R.color.lv);
        appThemeManager.applyTextColor(((TextView) parent.findViewById(R.id.a3h)), R.color.m3);
        appThemeManager.applyTextColor(((TextView) parent.findViewById(R.id.a3i)), R.color.m3);
        appThemeManager.applyTextColor(((TextView) parent.findViewById(R.id.a3j)), R.color.m3);
        appThemeManager.applyTextColor(((TextView) parent.findViewById(R.id.a3k)), R.color.m3);
        appThemeManager.applyTextColor(((TextView) parent.findViewById(R.id.a3l)), R.color.m3);
        appThemeManager.applyTextColor(((TextView) parent.findViewById(R.id.a3m)), R.color.m3);
        appThemeManager.applyTextColor(((TextView) parent.findViewById(R.id.a3n)), R.color.m3);
        appThemeManager.applyTextColor(((TextView) parent.findViewById(R.id.a3t)), R.color.lv);
        appThemeManager.applyBackground(parent.findViewById(R.id.a3s), R.drawable.p5);
        appThemeManager.applyBackground(parent.findViewById(R.id.a3r), R.drawable.p4);
        appThemeManager.applyCompoundDrawables((TextView) parent.findViewById(R.id.a3f), R.drawable.oz, 0, 0, 0);
        appThemeManager.applyCompoundDrawables((TextView) parent.findViewById(R.id.a3g), 0, 0, R.drawable.p2, 0);
        appThemeManager.applyTextColor(((TextView) parent.findViewById(R.id.a3f)), R.color.m1);
        appThemeManager.applyTextColor(((TextView) parent.findViewById(R.id.a3g)), R.color.m1);
        appThemeManager.applyImageDrawable(((ImageView) parent.findViewById(R.id.a3o)), R.drawable.b5);
        appThemeManager.applyImageDrawable(((ImageView) parent.findViewById(R.id.a3u)), R.drawable.b5);
        appThemeManager.applyBackground(parent.findViewById(R.id.a3x), R.drawable.xw);
        appThemeManager.applyTextColor(((TextView) parent.findViewById(R.id.a3x)), R.color.m8);
        appThemeManager.applyTextColor(((TextView) parent.findViewById(R.id.a3w)), R.color.lv);
        appThemeManager.applyBackgroundColor(parent.findViewById(R.id.a3y), R.color.m5);
        appThemeManager.applyBackground(parent.findViewById(R.id.a3c), R.drawable.fu);
        appThemeManager.applyTextColor(((TextView) parent.findViewById(R.id.a3c)), R.color.m8);
        appThemeManager.applyBackground(parent.findViewById(R.id.a3v), R.drawable.gg);

        // Tints the status bar with the default colour of b1.
        StatusBarTint tint = getStatusBarTint();
        if (tint != null) {
            ColorStateList stateList = appThemeManager.getColorStateList(getActivity(), R.color.b1);
            tint.setTintColor(stateList.getDefaultColor());
        }

        // Themes the flat action bar's background and up indicator, then shows the a4j message in
        // the default colour of x8.
        if (getActionBarFlat() != null) {
            getActionBarFlat().setBackgroundDrawable(appThemeManager.getDrawable(getContext(), R.drawable.an));
            getActionBarFlat().setHomeAsUpIndicator(appThemeManager.getDrawable(getContext(), R.drawable.q7));
            String msg = getActivity().getString(R.string.a4j);
            ColorStateList colorStateList = getThemeHelper().getColorStateList(getContext(), R.color.x8);
            showMessage(msg, colorStateList.getDefaultColor(), getActionBarFlat());

        }

    }


    /**
     * Loads one day's records off the main thread. onPostExecute, which runs on the main thread,
     * then passes them to the fragment through setRecords.
     */
    private static class CalendarLoadTask extends AsyncTask<Void, Void, List<BeanNewsReaderCalendar>> {

        /**
         * A weak reference, so a pending task does not keep a destroyed fragment alive. When the
         * fragment is gone, the result is dropped.
         */
        private final WeakReference<CalendarFragment> fragmentRef;
        /**
         * The day whose records are fetched, fixed when the task is created.
         */
        private final Date date;

        public CalendarLoadTask(Date date, CalendarFragment fragment) {
            this.date = date;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected List<BeanNewsReaderCalendar> doInBackground(Void... voids) {
            return loadRecords(voids);
        }

        @Override
        protected void onPostExecute(List<BeanNewsReaderCalendar> beanNewsReaderCalendars) {
            onRecordsLoaded(beanNewsReaderCalendars);
        }

        protected List<BeanNewsReaderCalendar> loadRecords(Void... voids) {
            return ReadHistory.getRecordsByDate(date);
        }

        protected void onRecordsLoaded(List<BeanNewsReaderCalendar> records2) {
            CalendarFragment fragment = getFragment();
            if (fragment != null) {
                fragment.setRecords(records2);
            }
        }

        private CalendarFragment getFragment() {
            return fragmentRef.get();
        }
    }

}
