/*
 * Stand-in for the com.sijla HBee usage-statistics SDK (not served). It keeps what the app hands it - whether
 * its service was started and with which channel, the page on screen, the last location - and sends nothing.
 */
package com.sijla;

import android.app.Activity;
import android.content.Context;

import com.amap.api.location.AMapLocation;

public class HBee {

    private static final HBee INSTANCE = new HBee();

    private boolean serviceStarted;
    private String channel;
    private String currentPage;
    private AMapLocation lastLocation;

    private HBee() {
    }

    public static HBee getInstance() {
        return INSTANCE;
    }

    public synchronized void startService(Context context, String channel) {
        this.serviceStarted = true;
        this.channel = channel;
    }

    public synchronized void pageStart(Activity activity) {
        currentPage = activity != null ? activity.getClass().getName() : null;
    }

    public synchronized void pageStop(Activity activity) {
        if (activity != null && activity.getClass().getName().equals(currentPage)) {
            currentPage = null;
        }
    }

    public synchronized void onLocationChanged(Context context, AMapLocation location) {
        lastLocation = location;
    }
}
