/*
 * A TimerTask that, each time its timer fires it, calls ProxyMonitor.runMonitor with the Context
 * given at construction and the monitor config fetched from SettingsManager at that moment.
 */
package com.netease.cloud.nos.android.monitor;

import android.content.Context;

import java.util.TimerTask;

import com.netease.cloud.nos.android.core.SettingsManager;
import com.netease.cloud.nos.android.util.LogUtil2;

public class MonitorTask extends TimerTask {
	private static final String logTag = LogUtil2.getTag(MonitorTask.class);
	private Context context;

	public MonitorTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		LogUtil2.log(logTag, "run MonitorTask");
		// getMonitorConfig is called anew on every run rather than cached in a field, so each tick
		// works with whatever SettingsManager returns then.
		ProxyMonitor.runMonitor(context, SettingsManager.getInstance().getMonitorConfig());
	}
}
