/*
 * Keeps a static reference to the single Application object and exposes it under three getter
 * names; attachBaseContext sets it, so it is there before onCreate. onCreate reads a private
 * preference flag to detect the first launch after install, writes the flag at once, and makes the
 * StartupTaskRunner. The LocationHelper is made lazily, under the instance lock, on first request;
 * until a caller makes it, clearCache and release do nothing and getLocationInfo returns null.
 */
package com.netease.nr.base.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.nr.base.location.GaodeLocation;
import com.netease.nr.base.misc.location.LocationHelper;
import com.netease.nr.base.misc.location.LocationInfo;
import com.netease.nr.base.startup.task.StartupTaskRunner;

/**
 * The application: the app-wide Context, and the helpers every screen shares (location, start-up tasks).
 */
public class BaseApplication extends Application {

    /**
     * Null until attachBaseContext runs; every static getter returns this same object.
     */
    private static BaseApplication instance;

    private LocationHelper locationHelper;
    private StartupTaskRunner startupTaskRunner;
    private boolean firstLaunch;
    private boolean reuseAdState;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static BaseApplication getAppContext() {
        return instance;
    }

    public static BaseApplication getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferences prefs = getSharedPreferences("base_application", MODE_PRIVATE);
        // For example, on the first run "launched" is absent, so firstLaunch is true and the flag
        // is saved; every later process reads true and gets false. The write is asynchronous, but
        // this process keeps its own value anyway.
        firstLaunch = !prefs.getBoolean("launched", false);
        if (firstLaunch) {
            prefs.edit().putBoolean("launched", true).apply();
        }
        startupTaskRunner = new StartupTaskRunner();
    }

    /**
     * Whether this process runs the first launch of the app after its install.
     */
    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    /**
     * Whether the user's data still has to be synced with the server: on the first launch after
     * the install.
     */
    public boolean needsSync() {
        return firstLaunch;
    }

    /**
     * Forgets what the process keeps in memory for the next screens: the last location fix.
     */
    public void clearCache() {
        if (locationHelper != null) {
            locationHelper.reset();
        }
    }

    /**
     * Stops the app-wide services when the main screen closes.
     */
    public void release() {
        if (locationHelper != null) {
            locationHelper.stop();
        }
    }

    public StartupTaskRunner getStartupTaskRunner() {
        return startupTaskRunner;
    }

    /**
     * Synchronized so that two threads asking at the same time share one helper.
     */
    public synchronized LocationHelper getLocationHelper() {
        // made on first use: the AMap client is built when a page first asks for the location
        if (locationHelper == null) {
            locationHelper = new LocationHelper(new GaodeLocation());
        }
        return locationHelper;
    }

    /**
     * These three names all return the same lazily made helper.
     */
    public LocationHelper getLocationProvider() {
        return getLocationHelper();
    }

    public LocationHelper getLocationService() {
        return getLocationHelper();
    }

    public LocationHelper getLocationManager() {
        return getLocationHelper();
    }

    /**
     * The last location fix of this process, or null before the first one.
     */
    public LocationInfo getLocationInfo() {
        // Reads the field directly instead of calling getLocationHelper, so asking for the
        // location never creates the helper.
        return locationHelper != null ? locationHelper.getLocation() : null;
    }

    public LocationInfo getCachedLocation() {
        return getLocationInfo();
    }

    /**
     * Whether the news lists keep the ads they already placed across a full refresh.
     */
    public void setReuseAdState(boolean reuse) {
        reuseAdState = reuse;
    }

    /**
     * Sets the flag back to false, the value it has when the process starts.
     */
    public void resetAdState() {
        reuseAdState = false;
    }

    /**
     * The app's ad manager, or null while ads are kept off.
     */
    public AdManager getAdManager() {
        // The argument passed to getInstance is always false here.
        return AdManager.getInstance(false);
    }
}
