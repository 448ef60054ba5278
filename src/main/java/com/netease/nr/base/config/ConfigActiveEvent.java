/*
 * Records the days on which the app was opened and measures how many recorded active days ago
 * certain events happened. The days are kept as up to six day-start timestamps, newest first, in
 * one underscore-joined preference string. setOpenAppTime must run on each launch to add today's
 * value. getDayInterval then finds a saved event day in that list and counts from today's
 * position. The open-comment, send-comment and popup setters store today's day-start, and their
 * getters turn it into an interval through getDayInterval.
 */
package com.netease.nr.base.config;

import android.text.TextUtils;

import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.number.NumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ConfigActiveEvent implements IPatchBean {

	private static PreferenceStore prefs = new PreferenceStore(
			BaseApplication.getInstance(), 1,
			"config_group_active_event");

	public static void setOpenAppTime() {
		String ts = getActiveTimestamp();
		// With no history yet, the stored list becomes just today's value.
		if (TextUtils.isEmpty(ts)) {
			Long todayTs = getTodayTimestamp();
			prefs.put("active_timestamp", String.valueOf(todayTs));
		} else {
			Long todayTs = getTodayTimestamp();

			char sp = '_';
			String[] tsArray = ts.split(String.valueOf(sp));
			List<String> list = Arrays.asList(tsArray);

			// Repeated launches on the same day leave the list unchanged.
			if (!list.contains(String.valueOf(todayTs))) {
				List<Long> resultList = new ArrayList<Long>();
				for (String t : list) {
					resultList.add(NumberUtils.parseLong(t));
				}
				resultList.add(todayTs);
				// The values are sorted ascending and the loop below reads them from the end, so
				// the stored string runs newest first; for example "300_200_100" plus today 400 is
				// written as "400_300_200_100".
				Collections.sort(resultList);
				StringBuilder newTs = new StringBuilder();
				// Only the six newest days are kept, so a seventh entry pushes out the oldest.
				for (int i = 1; i <= 6; i++) {
					if (i > resultList.size()) {
						break;
					}
					newTs.append(
							String.valueOf(resultList.get(resultList.size() - i)))
							.append('_');
				}
				// Drops the trailing underscore left by the loop.
				prefs.put("active_timestamp", newTs.substring(0, newTs.length() - 1));
			}
		}
	}

	private static String getActiveTimestamp() {
		return prefs.get("active_timestamp", "");
	}

	private static long getTodayTimestamp() {
		long now = System.currentTimeMillis();
		// Truncates to the start of the current UTC day; for example 2*86400000 + 5000 becomes
		// 172800000.
		long todayZeor = now - (now % 86400000L);
		return todayZeor;
	}

	/**
	 * Counts list positions from today to ts; for example, with "400_300_200" and today 400 at
	 * index 0, a ts of 200 at index 2 gives 2. It returns -1 when there is no history or ts comes
	 * before today's entry in the list.
	 */
	private static int getDayInterval(long ts) {
		int interval = -1;
		String tslist = getActiveTimestamp();
		if (!TextUtils.isEmpty(tslist)) {
			char sp = '_';
			String[] tsArray = tslist.split(String.valueOf(sp));
			List<String> list = Arrays.asList(tsArray);
			int todayIndex = list.indexOf(String.valueOf(getTodayTimestamp()));
			if (todayIndex == -1) {
				// If today is not in the list yet because setOpenAppTime has not run today,
				// counting starts from the newest entry.
				todayIndex = 0;
			}
			if (list.contains(String.valueOf(ts))) {
				interval = list.indexOf(String.valueOf(ts)) - todayIndex;
				if (interval < 0) {
					interval = -1;
				}
			} else {
				// A ts that is not in the list, such as the default 0 or a day older than the six
				// kept, counts as at least as far back as the oldest entry.
				interval = list.size() - todayIndex;
			}
		}
		return interval;
	}

	// /////////打开哪家跟贴时间//////
	public static void setOpenCommentTime() {
		prefs.put("open_comment", getTodayTimestamp());
	}

	public static int getLastOpenCommentTimeInterval() {
		// The default 0 never matches a recorded day, so a never-set value takes the list-size
		// branch of getDayInterval.
		long ts = prefs.get("open_comment", 0L);
		return getDayInterval(ts);
	}

	// /////////发送哪家跟贴时间//////
	public static int getLastSendCommentTimeInterval() {
		long ts = prefs.get("send_comment", 0L);
		return getDayInterval(ts);
	}

	public static void setSendCommentTime() {
		prefs.put("send_comment", getTodayTimestamp());
	}

	// 显示弹窗时间
	public static int getLastShowPopupTimeInterval() {
		long ts = prefs.get("show_popup_time", 0L);
		return getDayInterval(ts);
	}

	public static void setShowPopupTime() {
		prefs.put("show_popup_time", getTodayTimestamp());
	}

}
