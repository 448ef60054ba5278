/*
 * Runs the startup work tied to the splash ad fragment. onCreate requests server config, starts
 * the application's startup task runner, adds one to this version's open counter, and then hands
 * broadcasts, the HBee service, the update check and first-run tasks to a background thread.
 * onDestroyView reports a launch event whose label depends on whether the fragment got an ad.
 * ServerConfigCallback applies the cached server config to Sentry, HTTP DNS and scheduled alarms.
 * The remaining lifecycle hooks do nothing.
 */
package com.netease.nr.biz.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.android.volley.Request;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.httpdns.HttpDnsConfig;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.config.serverconfig.ServerConfigData;
import com.netease.nr.base.config.serverconfig.ServerConfigLoader;
import com.netease.nr.base.config.serverconfig.item.custom.HttpDNSCfgItem;
import com.netease.nr.base.fragment.FragmentHelper;
import com.netease.nr.base.startup.task.StartupTaskRunner;
import com.netease.nr.biz.exchange.ExchangeAppManager;
import com.netease.nr.biz.update.UpdateHelper;
import com.netease.thirdsdk.sentry.SentryReporter;
import com.netease.util.alarm.AlarmHelper;
import com.netease.util.common.VersionUtils;
import com.netease.util.launcher.LauncherUtils;
import com.netease.util.system.SystemUtils;
import com.sijla.HBee;

/**
 * 开屏广告
 */
public class AdStartupPresenter implements FragmentHelper {

    public AdFragment fragment;

    public AdStartupPresenter(AdFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Config loading is requested first, then the task runner, which is skipped when the
     * application has none; the counter update runs on the calling thread before any background
     * work is queued.
     */
    @Override
    public void onCreate() {
        // 更新数据
        ServerConfigLoader.load(new ServerConfigCallback());
        // 启动任务
        StartupTaskRunner runner = BaseApplication.getInstance().getStartupTaskRunner();
        if (runner != null) {
            runner.start();
        }

        // 打开次数加一
        incrementOpenTimes();

        // 启动后台任务
        startBackgroundTasks();
    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void onDestroyView() {
        // 打点
        GalaxyEventReporter.reportLv(fragment.adBean == null ? "启动_空白" : "启动");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {

    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * 打开次数加一
     */
    private void incrementOpenTimes() {
        // A missing count reads as 0, so the first open of a version stores 1.
        int openTimes = ConfigDefault.getCurrentVersionOpenTimes(0);
        ConfigDefault.setCurrentVersionOpenTimes(openTimes + 1);
    }

    /**
     * 启动后台任务
     */
    private void startBackgroundTasks() {
        // fragment is checked once at the start of the pool task; the broadcast is skipped when
        // the fragment has no context at that moment.
        ThreadPool.execute(new Runnable() {
            public void run() {

                if (fragment == null)
                    return;

                Context context = fragment.getContext();
                if (context != null) {
                    // 反馈系统
                    context.sendBroadcast(new Intent("com.netease.newsreader.feedback.FEEDBACK_RECEIVED"));
                }

                // startHBeeService catches any Exception itself, so a failure there does not stop
                // the version check and first-run tasks below.
                startHBeeService();

                // 版本检查
                VolleyManager.addRequest((Request) UpdateHelper.requestVersionUpdate());

                // ExchangeAppManager.fetch and LauncherUtils.check both run only on the first start
                // of this version.
                if (VersionUtils.isFirstStartAfterUpgrade()) {
                    ExchangeAppManager.fetch(3, null);
                }

                if (VersionUtils.isFirstStartAfterUpgrade()) {
                    LauncherUtils.check(fragment.getContext());
                }

            }
        });
    }

    /**
     * 启动HBee
     */
    private void startHBeeService() {
        try {
            if (fragment != null) {
                // Started with the fragment's activity and the app channel from SystemUtils.
                HBee.getInstance().startService(fragment.getActivity(), SystemUtils.getChannel());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the callback holds no reference to the presenter or its fragment while the config
     * load is pending.
     */
    private static class ServerConfigCallback implements ServerConfigLoader.ConfigCallback<ServerConfigData> {

        @Override
        public void onResult(boolean success, ServerConfigData element) {
            // 更新 sentry dsn
            SentryReporter.setDsn(ServerConfigCache.getInstance().getSentryDsn());

            // 更新 HTTPDNS缓存
            HttpDNSCfgItem.HttpDNSBean config = ServerConfigCache.getInstance().getHttpDnsBean();
            // With no HTTP DNS bean, the current enabled flag and host list are left as they are.
            if (config != null) {
                HttpDnsConfig.setEnabled(config.isHttpDNSEnabled());
                HttpDnsConfig.setHosts(config.getHosts());
            }

            // 更新定时任务
            AlarmHelper.schedule();
        }

    }

}
