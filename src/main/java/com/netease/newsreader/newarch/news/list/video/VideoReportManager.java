/*
 * Sends video playback monitoring reports (first-frame load time, stall count, playback failure)
 * to a monitoring endpoint. Each public report method validates its input and queues a ReportTask
 * on ThreadPool with a report type of 0, 1 or 2. The task builds a bean with device, network,
 * system, version, player and optional DNS data, adds the fields for its type, and serializes it
 * to JSON. It then URL-encodes the JSON into the query string of the matching endpoint and hands
 * it to sendReport. sendReport fires the request through the fragment's own pipeline or the shared
 * Volley queue and ignores the response.
 */
package com.netease.newsreader.newarch.news.list.video;

import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.httpdns.HttpDnsResolver;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.net.request.parser.PassThroughParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.util.AppInfoUtils;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.base.BaseFragment2;
import com.netease.newsreader.newarch.media.PlayerScheduler;
import com.netease.newsreader.newarch.media.util.VideoUtils;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.request.RequestFactory2;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.util.net.NetUtils;
import com.netease.util.system.SystemUtils;
import com.nt.topline.debug.DebugSwitches;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.List;

import okhttp3.Dns;

/**
 * 视频播放监测上报：首屏加载时间、卡顿次数、播放失败
 */
public class VideoReportManager {

    /**
     * 上报加载首屏的时间
     *
     * @param fragment
     * @param videoUrl
     * @param totalTime  毫秒
     * @param downloadRate  下载速度 bytes/s
     */
    public static void reportLoadTime(Fragment fragment,String videoUrl, long totalTime,long downloadRate) {
        // A non-null fragment and a non-empty URL are required; otherwise nothing is sent, and
        // only the empty-URL case is logged. Numbers travel as decimal strings, and the trailing 0
        // selects the load-time report.
        if (fragment != null && !TextUtils.isEmpty(videoUrl)) {
            ThreadPool.execute(new ReportTask(fragment, videoUrl, totalTime + "", downloadRate + "",0,"",0));
        } else {
            if (TextUtils.isEmpty(videoUrl)) {
                Logger.debug("VideoReportManager", "video上报发送请求 videoUrl == null");
            }
        }
    }

    /**
     * 上报卡顿次数
     * 当卡顿次数为0时不用上报
     * @param fragment
     * @param videoUrl
     * @param downloadRate  下载速度 bytes/s
     * @param karTime  卡顿次数
     */
    public static void reportKartun(Fragment fragment,String videoUrl, long downloadRate,int karTime) {
        // A zero or negative stall count sends nothing, so a video without stalls produces no
        // stall report. Type 1 carries the count and the value passed in as downloadRate.
        if (fragment != null && karTime > 0 && !TextUtils.isEmpty(videoUrl)) {
            ThreadPool.execute(new ReportTask(fragment, videoUrl, "", downloadRate + "",karTime,"",1));
        } else {
            if (TextUtils.isEmpty(videoUrl)) {
                Logger.debug("VideoReportManager", "video上报发送请求 videoUrl == null");
            }
        }
    }

    /**
     * 上报播放失败的原因
     * @param fragment
     * @param videoUrl
     * @param error
     */
    public static void reportFailure(Fragment fragment, String videoUrl, String error) {
        if (fragment != null && !TextUtils.isEmpty(videoUrl)) {
            // Type 2 carries only the error text; the time and rate stay empty.
            ThreadPool.execute(new ReportTask(fragment, videoUrl, "", "",0,error,2));
        } else {
            if (TextUtils.isEmpty(videoUrl)) {
                Logger.debug("VideoReportManager", "video上报发送请求 videoUrl == null");
            }
        }
    }
    
    /**
     * Runs on a ThreadPool thread, so the DNS lookup, JSON building and request creation stay off
     * the caller's thread. reportType picks both which fields are filled and which endpoint is
     * called.
     */
    private static class ReportTask implements Runnable{

        /**
         * A weak reference, so a task waiting in the pool does not keep the fragment alive.
         */
        private WeakReference<Fragment> fragmentRef;
        private String url;
        private String totalTime;   //毫秒
        private String downloadRate;//bytes/s
        private int reportType = 0;//0 为加载首屏时间 1为卡顿上报 2为播放失败上报
        private String failType;
        private int kartTime;//卡顿次数

        ReportTask(Fragment fragment, String url, String totalTime, String downloadRate,int kartTime,String failType,int reportType) {
            this.fragmentRef = new WeakReference<>(fragment);;
            this.url = url;
            this.totalTime = totalTime;
            this.downloadRate = downloadRate;
            this.kartTime = kartTime;
            this.reportType = reportType;
            this.failType = failType;
        }

        @Override
        public void run() {
            VideoReportBean videoReportBean = new VideoReportBean();
            videoReportBean.setVideoUrl(url);
            videoReportBean.setDeviceId(SystemUtils.getGalaxyId());
            // DNS is resolved only while the fragment and its context are still alive; otherwise
            // the dns field is left unset.
            if (fragmentRef != null && fragmentRef.get() != null && fragmentRef.get().getContext() != null) {
                videoReportBean.setDns(resolveDns(url));
            }

            videoReportBean.setNetwork(NetUtils.getNetworkType(BaseApplication.getInstance()));
            videoReportBean.setSystem(getSystemInfo());
            videoReportBean.setVersion(SystemUtils.getAppVersionName());
            videoReportBean.setPlayerType(getPlayerType());
            videoReportBean.setProductId(1);

            if (reportType == 0) {
                videoReportBean.setDownloadRate(downloadRate);
                videoReportBean.setTotalTime(totalTime);
                // Load-time reports also carry the server-configured player buffer, normalized by
                // VideoUtils.
                videoReportBean.setBuffer("" + VideoUtils.normalizeDelay(
                        ServerConfigCache.getInstance().getPlayerBufferMs()));
            } else if (reportType == 1) {
                videoReportBean.setDownloadRate(downloadRate);
                videoReportBean.setKarTime(kartTime + "");
            } else if (reportType == 2) {
                videoReportBean.setFailType(failType);
            }
            String json = JsonUtils.toJson(videoReportBean);
            String param;
            try {
                // If URL encoding throws, the raw JSON goes into the query string unencoded.
                param = URLEncoder.encode(json, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                param = json;
            }
            // Any reportType other than 0, 1 or 2 leaves this URL empty, and sendReport then
            // returns without sending.
            String videoUrl = "";
            if (reportType == 0) {
                videoUrl = String.format("http://video-monitor.example/record/load?param=%s", param);
                // The debug log prints the unencoded JSON, so it differs from the URL actually
                // sent.
                Logger.debug("VideoReportManager","video上报首屏时间 " + String.format("http://video-monitor.example/record/load?param=%s", json));
            } else if (reportType == 1) {
                videoUrl = String.format("http://video-monitor.example/record/kartun?param=%s", param);
                Logger.debug("VideoReportManager","video上报卡顿次数 " + String.format("http://video-monitor.example/record/kartun?param=%s", json));
            } else if (reportType == 2) {
                videoUrl = String.format("http://video-monitor.example/record/fail?param=%s", param);
                Logger.debug("VideoReportManager","video上报播放失败 " + String.format("http://video-monitor.example/record/fail?param=%s", json));
            }
            // If the fragment was collected while the task waited, get() returns null and
            // sendReport returns without sending.
            sendReport(fragmentRef.get(),videoUrl);
        }

        private String getPlayerType() {
            String playerType = "";
            // && binds tighter than ||, so this reads (test switch on and not x86) or server flag
            // on. Example: debug switch off, server flag on, PlayerScheduler reports NEPlayer
            // disabled, SDK 21, giving "ExoPlayer".
            if (DebugSwitches.isTestNePlayer() && !SystemUtils.isX86()
                    || ServerConfigCache.getInstance().isNePlayerEnabled()) {
                if (PlayerScheduler.isNePlayerEnabled()) {
                    playerType = "NEPlayer";
                } else if (Build.VERSION.SDK_INT >= 16) {
                    playerType = "ExoPlayer";
                } else {
                    playerType = "MediaPlayer";
                }
            } else if (Build.VERSION.SDK_INT >= 16) {
                playerType = "ExoPlayer";
            } else {
                playerType = "MediaPlayer";
            }
            return playerType;
        }

        private String getSystemInfo() {
            StringBuffer buffer = new StringBuffer();
            // Produces text of the form "Android-<version>(<model>)(<brand>)-<build>".
            buffer.append("Android-").append(AppInfoUtils.getSystemVersion()).append("(").append(AppInfoUtils.getModel()).append(")(")
                    .append(AppInfoUtils.getBrand()).append(")-").append(AppInfoUtils.getBuildInfo());
            return buffer.toString();
        }

        /**
         * 解析视频地址的域名，优先使用HttpDns，否则使用系统DNS
         */
        private String resolveDns(String videoUrl) {
            String dns = "";
            if (!TextUtils.isEmpty(videoUrl) && Uri.parse(videoUrl).getHost() != null) {
                String host = Uri.parse(videoUrl).getHost();
                try {
                    // HttpDns is tried first, and a null resolver falls back to the system
                    // resolver. Only the first address is reported, and any lookup exception
                    // leaves the result empty.
                    Dns resolver = HttpDnsResolver.resolve(host,BaseApplication.getInstance());
                    List<InetAddress> addresses = resolver == null ?
                            Dns.SYSTEM.lookup(host)
                            : resolver.lookup(host);
                    if (addresses != null && !addresses.isEmpty()) {
                        dns = addresses.get(0).getHostAddress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return dns;
        }
    }
    /**
     * The response listener ignores both success and failure. A BaseFragment2 sends the request
     * through its own sendRequest. Any other fragment has the request tagged with itself when no
     * tag is set, and the request is then added to the shared Volley queue.
     */
    private static void sendReport(Fragment fragment, String videoUrl) {
        if (fragment == null || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        RequestInfo request = RequestFactory2.createUrlRequest(videoUrl);
        final ApiRequest<String> apiRequest = new ApiRequest<>(request, new PassThroughParser());

        apiRequest.setResponseListener(new ResponseListener<String>() {
            @Override
            public void onSuccess(int type, String data) {

            }

            @Override
            public void onError(int type, VolleyError error) {

            }
        });
        if (fragment instanceof BaseFragment2) {
            Logger.debug("VideoReportManager", "video上报发送请求");
            ((BaseFragment2) fragment).sendRequest(apiRequest);
        } else if (request != null) {
            if (apiRequest.getTag() == null) {
                apiRequest.bindTag(fragment);
            }
            Logger.debug("VideoReportManager", "video上报发送请求");
            VolleyManager.addRequest(apiRequest);
        }
    }
}
