/*
 * Sends a GET only when the MZ check on AdConfig.trackingFlags passes and the URL is non-empty,
 * replacing each __TS__ with current epoch milliseconds.
 */
package com.netease.newad.track;

import com.netease.newad.em.MonitorTracking;
import com.netease.newad.prefs.AdConfig;
import com.netease.newad.util.StringUtil;

public class MzTracker extends TrackingTask{
    
    @Override
    public void track(String baseUrl) {
        if(MonitorTracking.MZ.checkTracking(AdConfig.trackingFlags)&& !StringUtil.isEmpty(baseUrl)){
            baseUrl = baseUrl.replace("__TS__",""+System.currentTimeMillis());
            super.track(baseUrl);
        }
    }
}
