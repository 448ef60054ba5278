/*
 * Debug listener that gathers the player's many component callbacks into one object. It inherits
 * the empty player callbacks from NoOpPlayerListener. For each control, surface, ad,
 * progress-gesture, orientation, ad-close and function-bar event, it writes one fixed line under
 * the tag FLoatTiming_log. No method reads its arguments or keeps state, so one instance can be
 * registered with every component. Its output shows only which callbacks fired and in what order.
 */
package com.netease.newsreader.newarch.media.listener;

import android.view.Surface;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.media.component.AdView;
import com.netease.newsreader.newarch.media.component.ControlView;
import com.netease.newsreader.newarch.media.component.DisplayView;
import com.netease.newsreader.newarch.media.component.FuncView;
import com.netease.newsreader.newarch.media.component.OrientationView;
import com.netease.newsreader.newarch.media.component.ProgressView;
import com.netease.newsreader.newarch.media.component.external.AdDecorationListener;

public class VideoPlayerLogger
    extends NoOpPlayerListener
    implements ControlView.ControlListener, DisplayView.SurfaceListener, AdView.AdListener,
    ProgressView.ProgressListener, OrientationView.OrientationChangeListener, AdDecorationListener.CloseListener,
    FuncView.FuncListener {

    /**
     * Some message names differ from the method names so log lines match the older callback names.
     */
    @Override
    public void onControlViewChanged(boolean visiable) {
        // The visiable argument is not logged, so the line does not tell whether the controls were
        // shown or hidden.
        Logger.log("FLoatTiming_log", "VideoPlayer. onControlViewChanged() =======");
    }

    @Override
    public void onProgressChanged(long progress, boolean isFullScreen) {
        // The second parameter is named isFullScreen here but auto in ControlListener; only the
        // name differs, and neither it nor progress is logged.
        Logger.log("FLoatTiming_log", " VideoPlayer. onProgressChanged() =======");
    }

    @Override
    public void onPlayPauseClicked(boolean playWhenReady, long position) {
        // Logged as onPlayPauseButtonClicked, so search the log for that text rather than for the
        // method name.
        Logger.log("FLoatTiming_log", "VideoPlayer. onPlayPauseButtonClicked() =======");
    }

    @Override
    public void onOrientationClicked(boolean fullScreen, long position) {
        Logger.log("FLoatTiming_log", " VideoPlayer. onOrientationButtonClicked() =======");
    }

    @Override
    public void onCommentClicked() {
        Logger.log("FLoatTiming_log", "VideoPlayer. onCommentButtonClicked() =======");
    }

    @Override
    public void onDetailClicked() {
        Logger.log("FLoatTiming_log", " VideoPlayer. onDetailButtonClicked() =======");
    }

    @Override
    public void onDragProgress(long oldProgress, long newProgress) {
        Logger.log("FLoatTiming_log", "VideoPlayer. onDragProgressBar() =======");
    }

    @Override
    public void onMuteClicked(boolean mute, long position) {
        Logger.log("FLoatTiming_log", " VideoPlayer. onMuteButtonClicked() =======");
    }

    @Override
    public void onBeforeOrientationChange(boolean fullScreen) {
        // Logged without the on prefix, as beforeOrientationChange; the next method likewise logs
        // afterOrientationChanged.
        Logger.log("FLoatTiming_log", " VideoPlayer. beforeOrientationChange() =======");
    }

    @Override
    public void onAfterOrientationChanged(boolean fullScreen) {
        Logger.log("FLoatTiming_log", " VideoPlayer. afterOrientationChanged() =======");
    }

    @Override
    public void onSeekTo(long position) {
        // onSeekTo is logged as onRestartClicked, and the target position is dropped.
        Logger.log("FLoatTiming_log", " VideoPlayer. onRestartClicked() =======");
    }

    @Override
    public void onMoreClicked() {
        // onMoreClicked is logged as onRetryClicked.
        Logger.log("FLoatTiming_log", " VideoPlayer. onRetryClicked() =======");
    }

    @Override
    public void onBackClicked() {
        // onBackClicked is logged as onResumeClicked, so a back press reads as a resume in the
        // log.
        Logger.log("FLoatTiming_log", " VideoPlayer. onResumeClicked() =======");
    }

    @Override
    public void onGestureScroll() {
        Logger.log("FLoatTiming_log", " VideoPlayer. onGestureScroll() =======");
    }

    @Override
    public void onGestureUp() {
        Logger.log("FLoatTiming_log", " VideoPlayer. onGestureUp() =======");
    }

    @Override
    public void onForward(long dragProgress, long duration) {
        Logger.log("FLoatTiming_log", " VideoPlayer. onForward() =======");
    }

    @Override
    public void onRewind(long dragProgress, long duration) {
        Logger.log("FLoatTiming_log", " VideoPlayer. onRewind() =======");
    }

    @Override
    public void onSurfaceUpdated(Surface surface, boolean isAudioPlayer) {
        Logger.log("FLoatTiming_log", " VideoPlayer. onSurfaceUpdated() =======");
    }

    @Override
    public void onPlayContentAfterAd() {
        Logger.log("FLoatTiming_log", " VideoPlayer. onPlayContentAfterAd() =======");
    }

    @Override
    public void onAdMuteClicked(boolean playWhenReady) {
        Logger.log("FLoatTiming_log", " VideoPlayer. onAdMuteClicked() =======");
    }

    @Override
    public void onAdSkipClicked() {
        Logger.log("FLoatTiming_log", " VideoPlayer. onAdSkipClicked() =======");
    }

    @Override
    public void onAdOrientationClicked(boolean isLandscape) {
        Logger.log("FLoatTiming_log", " VideoPlayer. onAdOrientationClicked() =======");
    }

    @Override
    public void onCloseClicked() {
        // The close callback from AdDecorationListener.CloseListener is logged as
        // onAdCloseBtnClick.
        Logger.log("FLoatTiming_log", " VideoPlayer. onAdCloseBtnClick() =======");
    }
}
