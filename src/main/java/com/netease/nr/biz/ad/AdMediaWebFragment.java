/*
 * Shows a video or GIF ad above an H5 page, for a category and location read from the fragment
 * arguments. Once the view exists, loadAd registers this fragment with the ad manager and asks it
 * to show the ad. onAdLoaded then fetches the item and takes one of three paths: the video path,
 * the GIF path, or hiding the ad area and title so only the web content remains. The video view is
 * built only on the video path, so each later lifecycle, orientation and back-press step checks it
 * for null. An inner logger turns player events into play start, pause, continue and end reports,
 * and onDestroy reports how far playback got before removing the listener.
 */
package com.netease.nr.biz.ad;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newad.em.AdNormStyle;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.ad.AdProvider;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.live.LiveSupport;
import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.newsreader.newarch.media.listener.VideoPlayerLogger;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.fragment.BaseWebFragment;
import com.netease.nr.base.view.ViewUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * Implements the provider listener so the ad manager can call onAdLoaded once the ad for this
 * category and location is ready.
 */
public class AdMediaWebFragment extends BaseWebFragment implements AdProvider.Listener {


    /**
     * 广告媒体展示 H5 的 Fragment, 支持广告 gif 图片和视频两种
     */

    private String category = "";
    /**
     * Used both to register with the manager and to fetch the item in onAdLoaded; if it or
     * category is empty, no ad is requested or unregistered.
     */
    private String location = "";

    /**
     * Read from the arguments and applied to the video view when initVideoAd builds it.
     */
    private boolean muted;

    /**
     * Stays null until onAdLoaded; every report call receives it as it is, null included.
     */
    private AdItemBean adItem;

    /**
     * Created only for video-style ads; it stays null for GIF ads or when there is no ad.
     */
    private NTESVideoView videoView;

    // 视频广告播放监听器
    private AdVideoLogger videoLogger = new AdVideoLogger();

    /**
     * Filled with the ad title or hidden, depending on which path onAdLoaded takes.
     */
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both keys stay empty strings; a missing key yields null, which the
        // isEmpty checks in loadAd treat the same as empty.
        if (getArguments() != null) {
            category = getArguments().getString("video_ad_category");
            location = getArguments().getString("video_ad_location");
            muted = getArguments().getBoolean("video_ad_mute");
            Logger.debug("Video_playing", "AdMediaWebFragment  onCreate() mAdMute：" + muted);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pg, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title lookup must come before loadAd, because the ad callbacks write to or hide
        // titleView.
        titleView = (TextView) view.findViewById(R.id.ato);

        loadAd();
    }

    /**
     * 执行视频播放操作
     */
    private void startPlayingVideo() {
        Logger.debug("Video_playing", "AdMediaWebFragment  startPlayingVideo()");
        // Prepares only when a view, an item and a video URL all exist; otherwise the ad container
        // atm is hidden so the page shows H5 alone.
        if (videoView != null && adItem != null && !TextUtils.isEmpty(adItem.getVideoUrl())) {
            VideoConfig config = new VideoConfig(Uri.parse(adItem.getVideoUrl()))
                    .setTitle(adItem.getImgUrl())//封面的url
                    .setFullscreen(true);

            videoView.prepare(config);

            videoView.setMute(true);
            Logger.debug("Video_playing", "AdMediaWebFragment  startPlayingVideo() 111111  静音");
        } else {
            ViewUtils.hideById(getView(), R.id.atm);
            Logger.debug("Video_playing", "AdMediaWebFragment  startPlayingVideo() 222222");
        }
    }

    private void loadAd() {
        // Registration comes before showAd so a listener is in place for the result. The 0
        // arguments are passed through unchanged.
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(location)) {
            AdManager manager = BaseApplication.getInstance().getAdManager();
            if (manager != null) {
                manager.setListener(category, location, this, 0);
                manager.showAd(category, location, 0, 0);
            }
        }
    }

    private void unloadAd() {
        // Mirrors loadAd's key check, so a listener that was never registered is never removed.
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(location)) {
            AdManager manager = BaseApplication.getInstance().getAdManager();
            if (manager != null) {
                manager.removeListener(category, location, this);
            }
        }
    }

    @Override
    public void onAdLoaded(AdProvider mgr) {
        if (mgr != null) {
            adItem = mgr.fetchAd(location);
            if (adItem != null) {
                // Only the video and big-GIF styles are drawn here; any other style, a null item
                // or a null provider falls through to hiding the ad area and title.
                if (adItem.getNormalStyle() == AdNormStyle.VideoAdInfo.getStyle()) {
                    // 视频广告
                    initVideoAd();
                    return;
                } else if (adItem.getNormalStyle() == AdNormStyle.BigGifAdInfo.getStyle()) {
                    // gif 广告
                    initGifAd();
                    return;
                }
            }
        }
        // 无广告展示，直接走 H5 流程
        ViewUtils.hideById(getView(), R.id.atm);
        ViewUtils.hide(titleView);
    }

    // 初始化 gif 广告
    private void initGifAd() {
        // The GIF view is created in code and appended to container atn.
        NTESImageView2 imageView = new NTESImageView2(getContext());
        View contentView = getView().findViewById(R.id.atn);
        ViewUtils.addChild(contentView, imageView);
        // A null item gives an empty URL, which takes the branch that hides the ad area.
        String url = adItem == null ? "" : adItem.getGifUrl();
        if (!TextUtils.isEmpty(url)) {
            // For GIF ads, play start is reported from the finished callback, so it waits for the
            // image load instead of firing when the load begins.
            imageView.setOnLoadListener(new NTESImageView2.ImageCallback() {
                @Override
                public void onLoadStarted() {
                }

                @Override
                public void onLoadFinished(Drawable drawable) {
                    AdHelper.reportPlayStart(adItem, "semih5");
                }

                @Override
                public void onLoadFailed() {
                }
            });
            imageView.loadImage(url);
        } else {
            ViewUtils.hideById(getView(), R.id.atm);
        }

        // An empty or missing title hides the title view instead of leaving a blank bar.
        String titleStr = adItem == null ? "" : adItem.getTitle();
        if (!TextUtils.isEmpty(titleStr)) {
            ViewUtils.setText(titleView, titleStr);
        } else {
            ViewUtils.hide(titleView);
        }
    }

    // 初始化视频广告
    private void initVideoAd() {
        // The player is created only here and appended to container atn, which makes videoView
        // non-null for the lifecycle methods.
        videoView = new NTESVideoView(getContext());
        // videoView添加到控件上。
        View contentView = getView().findViewById(R.id.atn);
        ViewUtils.addChild(contentView, videoView);

        videoView.setupComponents(1, 3);

        videoView.getControlComp().setupFuncButtons(10, 14);

        // Playback starts in portrait; the orientation component is enabled later, once the video
        // is prepared.
        videoView.getOrientationComp().setOrientation(Configuration.ORIENTATION_PORTRAIT);

        videoView.getControlComp().setupFuncButtons(10);

        // 控件添加回调
        videoView.getControlComp().addListener(videoLogger);
        videoView.getUIStateComp().addListener(videoLogger);
        videoView.setMute(muted);
        // 1.7777778 is 16/9, used while in portrait.
        videoView.setRatio(1.7777778f);

        videoView.getCurrentPosition();

        // The same logger object receives control, UI-state and player events.
        videoView.addListener(videoLogger);

        // Called after all listeners are attached, so the logger's onPrepared sees the prepare
        // that this call starts.
        startPlayingVideo();

        String titleStr = adItem == null ? "" : adItem.getTitle();
        if (!TextUtils.isEmpty(titleStr)) {
            ViewUtils.setText(titleView, titleStr);
        } else {
            ViewUtils.hide(titleView);
        }

        // 上报播放开始
        AdHelper.reportPlayStart(adItem, "semih5");

        Logger.debug("Video_playing", "AdMediaWebFragment  initVideoAd() mAdMute：" + muted);
    }

    /**
     * true enables the orientation component and false disables it; the logger enables it on
     * prepare and disables it on state 4, and onPause disables it.
     */
    private void applyOrientation(boolean landscape) {
        if (videoView != null) {
            if (landscape) {
                videoView.getOrientationComp().enable();
            } else {
                videoView.getOrientationComp().disable();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause released the player, so resuming prepares the video again through
        // startPlayingVideo.
        if (videoView != null) {
            startPlayingVideo();
        }
    }

    @Override
    public void onPause() {
        // Orientation handling is switched off before the player is stopped and released, so a
        // released player is never left driving rotation.
        applyOrientation(false);
        if (videoView != null) {
            videoView.setPlayWhenReady(false);
            videoView.release();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The quit interval is reported only when playback reached a positive position; the
        // provider listener is removed afterwards.
        if (videoView != null && videoView.getCurrentPosition() > 0) {
            AdHelper.reportVideoQuitInterval(adItem, "semih5", videoView.getCurrentPosition());
        }
        unloadAd();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (videoView != null) {
            // In landscape, ratio 0 lets the player fill the window and view d8 is hidden; back in
            // portrait, the ratio returns to 1.78 and d8 is shown again.
            boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isLandscape) {
                // 设置播放窗口自适应比例
                videoView.setRatio(0);
                // 横屏播放时隐藏
                ViewUtils.hideById(getView(), R.id.d8);
            } else {
                videoView.setRatio(1.78f);
                // 恢复竖屏时显示
                ViewUtils.showById(getView(), R.id.d8);
            }
        }
    }

    @Override
    public boolean handleBackPressed() {
        // While in landscape, a back press only returns to portrait and is consumed; otherwise the
        // base fragment handles it.
        return exitLandscape() || super.handleBackPressed();
    }

    private boolean exitLandscape() {
        // Returns true only when the configuration is landscape and a video view exists, after
        // requesting portrait.
        boolean isLandscape = LiveSupport.isLandscape(getResources().getConfiguration());
        if (isLandscape && videoView != null) {
            videoView.getOrientationComp().setOrientation(Configuration.ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    /**
     * Maps player callbacks to ad reports, all tagged semih5 and all using the current adItem.
     */
    private class AdVideoLogger extends VideoPlayerLogger {

        @Override
        public void onStateChanged(int state) {
            switch (state) {
                // On state 4 the view goes back to portrait, orientation handling is turned off,
                // and play end is reported.
                case 4:
                    exitLandscape();
                    applyOrientation(false);
                    AdHelper.reportPlayEnd(adItem, "semih5");
                    break;
            }
        }

        @Override
        public void onPrepared(long duration, long startPos) {
            // Rotation is allowed only once the video is prepared, and prepare also triggers the
            // play-start report.
            applyOrientation(true);
            onRenderStart(startPos);
        }

        @Override
        public void onPlayPauseClicked(boolean playing, long position) {
            // playing true means playback resumed and is reported as continue; false is reported
            // as a pause at the given position.
            super.onPlayPauseClicked(playing, position);
            // 上报播放暂停和恢复
            if (playing) {
                AdHelper.reportContinue(adItem, "semih5");
            } else {
                AdHelper.reportPlayPause(adItem, "semih5", position);
            }
        }

        private void onRenderStart(long position) {
            // 上报播放开始
            AdHelper.reportPlayStart(adItem, "semih5");
        }
    }

    @Override
    protected void applyTheme(ThemeManager theme, View topView) {
        // The title's background and text colours follow the current theme after the base theme is
        // applied.
        super.applyTheme(theme, topView);
        ThemeManager.getInstance().applyBackgroundColor(titleView, R.color.b8);
        ThemeManager.getInstance().applyTextColor(titleView, R.color.g);
    }
}
