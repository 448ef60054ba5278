/*
 * Reports an ad event by appending query parameters to the given URL and sending it as a GET
 * through TrackingTask.track.
 */
package com.netease.newad.track;

import android.text.TextUtils;

import com.netease.newad.em.MonitorAction;
import com.netease.newad.em.MonitorTracking;
import com.netease.newad.model.AdItem;
import com.netease.newad.model.AdMonitor;
import com.netease.newad.prefs.AdConfig;
import com.netease.newad.util.AdLogger;
import com.netease.newad.util.StringUtil;

public class YpEvent extends TrackingTask {

	/**
	 * Parameters are appended with "&" only, so baseUrl must already carry a query string, and tag
	 * is appended as is, without URL encoding. Example: a preloaded ad with tag "a" and PLAY_PAUSE
	 * at 1200 gives base + "&cache=1&tag=a&vpt=1200".
	 */
	public void sendEvent(String baseUrl, MonitorAction action, AdItem adData ,AdMonitor.MonitorItem monitorItem, String tag, long duration){
		if(!MonitorTracking.YP.checkTracking(AdConfig.trackingFlags)){
			return;
		}
        AdLogger.logInfo("YpAdEvent 曝光");
		if(TextUtils.isEmpty(baseUrl) || adData==null || monitorItem == null){
			return;
		}
		
		if(adData.isPreloaded()){
			baseUrl += "&cache=1";
		}else{
			baseUrl += "&cache=0";
		}
		if (!StringUtil.isEmpty(tag)) {
			baseUrl += "&tag=" + tag;
		}

		switch (action) {
			case PLAY_PAUSE:
				baseUrl += "&vpt=" + duration;
				break;
			case VIDEO_QUIT_INTERVAL:
				baseUrl += "&vq=" + duration;
				break;
			case SKIP_INTERVAL:
				baseUrl += "&vs=" + duration;
				break;
			default:
				break;
		}

		super.track(baseUrl);
	}
	
}
