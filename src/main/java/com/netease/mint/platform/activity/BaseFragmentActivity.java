/*
 * Base page that first starts the module's configuration, then runs the subclass's setup steps in
 * a fixed order, and tracks whether setup finished and the page is still alive.
 */
package com.netease.mint.platform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.netease.mint.platform.callback.AppConfig;

/**
 * 直播模块页面的基类：onCreate 中依次调用 initData、initViews、initListeners
 */
public abstract class BaseFragmentActivity extends AppCompatActivity implements View.OnClickListener {
    private boolean created;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the init steps so that they can rely on the module being set up.
        AppConfig.init(this);
        initData();
        initViews();
        initListeners();
        // Set last, so isCreated stays false while the init steps run.
        created = true;
    }

    protected abstract void initData();

    protected void initViews() {
    }

    protected abstract void initListeners();

    /** True once onCreate has run, until the page finishes. */
    public boolean isCreated() {
        return created && !isActivityInvalid(this);
    }

    /** True for a missing activity or one that is finishing or destroyed. */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, so isCreated is already false during teardown.
        created = false;
        super.onDestroy();
    }
}
