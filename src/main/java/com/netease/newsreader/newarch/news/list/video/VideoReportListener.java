/*
 * Collects video playback metrics from player callbacks and passes them to VideoReportManager, one
 * played URL at a time. attach first flushes any stall totals gathered for the previous video,
 * then binds the new fragment and URI queue. onPrepared reports first-frame load time and download
 * speed, and onError reports a failure. onBufferedPosition builds up a stall count and an average
 * stall time until reportPlayback sends and clears them. The fragment is held weakly, and each
 * report is skipped when the fragment has been collected or no http(s) address is available.
 */
package com.netease.newsreader.newarch.news.list.video;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.media.Player;
import com.netease.newsreader.newarch.media.model.UriQueue;
import com.netease.striker2.StrikerException;

import java.lang.ref.WeakReference;

/**
 * 视频播放监测上报的播放器监听
 */
public class VideoReportListener implements Player.PlayerListener {


    private WeakReference<Fragment> fragmentRef;
    private int stuckCount;
    private long stuckTime;
    private UriQueue playInfo;

    /**
     * Order matters: reportPlayback must run while the old fragment and queue are still set, or
     * the previous video's stalls would be lost. reset then clears the counters even when nothing
     * was reported.
     */
    public void attach(Fragment fragment, UriQueue playUri) {
        reportPlayback();
        reset();
        this.fragmentRef = new WeakReference<>(fragment);
        this.playInfo = playUri;
    }

    private String getVideoUrl() {
        // Only URIs whose text starts with "http" are returned, which also covers https; anything
        // else yields an empty result, and that makes the report paths that use it skip.
        if (playInfo != null && playInfo.getCurrentUri() != null && playInfo.getCurrentUri().toString() != null && playInfo.getCurrentUri().toString().startsWith("http")) {
            return playInfo.getCurrentUri().toString();
        } else {
            return "";
        }
    }

    private void reset() {
        stuckCount = 0;
        stuckTime = 0;
        playInfo = null;
        if (fragmentRef != null) {
            fragmentRef.clear();
            fragmentRef = null;
        }
    }

    @Override
    public void onPositionChanged(long currentPositionMs, long bufferedPositionMs) {

    }

    @Override
    public void onProgress(long positionMs) {

    }

    /**
     * 上报累计的卡顿数据，然后重置
     */
    public void reportPlayback() {
        // Counters are cleared only after a send. reportKartun itself drops the report when the
        // count is zero, but the counters are still reset here.
        if (fragmentRef != null && fragmentRef.get() != null && !TextUtils.isEmpty(getVideoUrl())) {
            VideoReportManager.reportKartun(fragmentRef.get(),getVideoUrl(), stuckTime, stuckCount);
            reset();
        }
    }

    /**
     * 上报首屏加载耗时 和 下载速度
     * @param prepareTimeMs
     * @param downloadSpeed
     */
    @Override
    public void onPrepared(long prepareTimeMs, long downloadSpeed) {
        if (fragmentRef != null && fragmentRef.get() != null && !TextUtils.isEmpty(getVideoUrl())) {
            VideoReportManager.reportLoadTime(fragmentRef.get(),getVideoUrl(), prepareTimeMs, downloadSpeed);
            Logger.debug("VideoReportPlayerListen", "onPrepared ------- " + prepareTimeMs + " ms ---- " +  downloadSpeed + " b/s");
        }
    }

    /**
     * 上报播放失败
     * @param error
     * @param positionUri
     */
    @Override
    public void onError(StrikerException error, Uri positionUri) {
        // The failed address is taken from the queue's previous URI, not from positionUri.
        Uri uri = playInfo == null ? null : playInfo.getPreviousUri();
        if (fragmentRef == null || fragmentRef.get() == null || error == null|| uri == null) {
            return;
        }
        String errorCode = "";
        // The error code is the toString of the cause's cause, or stays empty when the chain is
        // shorter than that.
        if (error.getCause() != null && error.getCause().getCause() != null) {
            errorCode = error.getCause().getCause().toString();
        }
        String videoUrl = LiveValueUtils.getStringOrEmpty(uri.toString());
        VideoReportManager.reportFailure(fragmentRef.get(), videoUrl, errorCode);
        Logger.debug("VideoReportPlayerListen", "reportError -------- " + videoUrl);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onStateChanged(int state) {

    }

    /**
     * 统计卡顿次数和时间
     * @param stuckMs
     */
    @Override
    public void onBufferedPosition(long stuckMs) {
        // Integer division truncates the average: 100 ms then 301 ms gives 401 / 2 = 200.
        stuckCount++;
        // Always true after the increment. Each stall folds into the running average:
        // 100 ms then 300 ms gives 100, then (100*1+300)/2 = 200.
        if (stuckCount > 0) {
            stuckTime = (stuckTime * (stuckCount - 1) + stuckMs) / stuckCount;
        }
        Logger.debug("VideoReportPlayerListen", "onStuck");
    }
}
