/*
 * Keeps a notification id per key in "biz_pref_alarm". addAlarm stores a fresh id from
 * NotificationUtils.nextPushId, getAlarm reports whether a positive id is stored, and deleteAlarm
 * removes the entry and returns the id it held.
 */
package com.netease.nr.base.config;

import com.netease.newsreader.framework.config.PreferenceStore;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.notification2.NotificationUtils;

/**
 * Alarm Preference implement
 */
public class ConfigAlarm implements IPatchBean {

	static PreferenceStore prefs = new PreferenceStore(BaseApplication.getInstance(),
			1, "biz_pref_alarm");

	public static boolean getAlarm(String idKey) {
		int count = 0;

		try {
			// A read failure is logged and treated as no alarm.
			count = prefs.get(idKey, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (count > 0) {
			return true;
		}
		return false;
	}

	public static int addAlarm(String idKey) {
		int id = NotificationUtils.nextPushId();
		prefs.put(idKey, id);
		return id;
	}

	public static int deleteAlarm(String idKey) {
		// Returns 0 when nothing was stored for the key.
		int id = prefs.get(idKey,
				0);
		prefs.remove(idKey);
		return id;
	}

}
