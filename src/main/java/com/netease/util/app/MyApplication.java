package com.netease.util.app;

import com.netease.nr.base.activity.BaseApplication;

/**
 * The Application the manifest names. Its onCreate starts the app-wide services that nothing else starts.
 */
public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
