package com.netease.nr.base.activity;

import android.app.Application;
import android.content.Context;

import com.netease.nr.base.misc.location.LocationHelper;
import com.netease.nr.base.misc.location.LocationInfo;
import com.netease.nr.base.startup.task.StartupTaskRunner;

/**
 * The application: the app-wide Context, and the helpers every screen shares (location, start-up tasks).
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    private LocationHelper locationHelper;
    private StartupTaskRunner startupTaskRunner;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static BaseApplication a() {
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
        startupTaskRunner = new StartupTaskRunner();
    }

    public StartupTaskRunner getStartupTaskRunner() {
        return startupTaskRunner;
    }

    protected void setLocationHelper(LocationHelper helper) {
        locationHelper = helper;
    }

    public LocationHelper getLocationHelper() {
        return locationHelper;
    }

    public LocationHelper getLocationProvider() {
        return locationHelper;
    }

    public LocationHelper getLocationService() {
        return locationHelper;
    }

    public LocationHelper getLocationManager() {
        return locationHelper;
    }

    /**
     * The last location fix of this process, or null before the first one.
     */
    public LocationInfo getLocationInfo() {
        return locationHelper != null ? locationHelper.getLocation() : null;
    }

    public LocationInfo getCachedLocation() {
        return getLocationInfo();
    }
}
