/*
 * Shows a pre-roll ad overlay for the bound Player: event 1 inflates the ad layout from a
 * ViewStub, fills it from the media's AdItemBean and reports the impression, and onPrepared then
 * starts a countdown. A single FrontAdListener serves as player listener, click handler and
 * countdown callback. The ad ends through hideAd when the player reports state 4, when the
 * finished countdown view is clicked, or on reset, and only the first two tell AdListeners to play
 * the content. bindMedia must come before event 1 or 4, since both read the player.
 */
package com.netease.newsreader.newarch.media.component.impl;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.media.Player;
import com.netease.newsreader.newarch.media.component.AdView;
import com.netease.newsreader.newarch.media.component.GestureView;
import com.netease.newsreader.newarch.media.listener.NoOpPlayerListener;
import com.netease.newsreader.newarch.media.model.AdVideoSource;
import com.netease.nr.biz.video.AdVideoCountDownView;
import com.netease.util.net.NetUtils;
import com.nt.topline.R;

import java.util.concurrent.CopyOnWriteArraySet;

public class BaseFrontAdComp extends FrameLayout implements AdView, GestureView {

    /**
     * True only between a completed showAd and hideAd; it stops hideAd from running twice and
     * onPrepared from running without an ad.
     */
    private boolean adShowing;

    /**
     * Non-null until the first completed showAd, after which the stub is inflated and dropped, so
     * the ad layout is built at most once per instance.
     */
    private ViewStub stub;

    private FrontAdListener adListener;

    private AdVideoCountDownView countDownView;

    private ImageView muteButton;

    private ImageView fullscreenButton;

    private Player player;

    private AdItemBean adItem;

    private CopyOnWriteArraySet<AdListener> listeners;

    /**
     * Player position saved on event 4, later reported as the quit point if the ad is interrupted.
     */
    private long pausePosition;

    private long startTime;

    /**
     * Integer.MAX_VALUE means no countdown has been saved; any other value is the remaining time
     * read on event 4.
     */
    private int cachedShowTime = Integer.MAX_VALUE;

    /**
     * Whether the ad item gave a nonzero show time; it is computed only for a fresh countdown and
     * reused as is when resuming from cachedShowTime.
     */
    private boolean hasShowTime;

    public BaseFrontAdComp(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewStub adContainer = new ViewStub(context);
        ViewGroup.LayoutParams containerLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adContainer.setLayoutParams(containerLp);
        addView(adContainer);
        stub = adContainer;
        adListener = new FrontAdListener();
        listeners = new CopyOnWriteArraySet<>();
    }

    public BaseFrontAdComp(@NonNull Context context) {
        this(context, null);
    }

    public BaseFrontAdComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void showAd() {
        if (stub == null) {
            return;
        }
        AdVideoSource adVideoSource = player.getVideoMedia().getAdItem();
        if (!LiveValueUtils.isNotNull(adVideoSource)) {
            return;
        }
        final AdItemBean adItemBean = adVideoSource.getAdItem();
        if (!LiveValueUtils.isNotNull(adItemBean)) {
            return;
        }
        stub.setLayoutResource(R.layout.pr);
        stub.inflate();
        // A ViewStub can be inflated only once because inflation replaces it in its parent, and
        // nulling it makes later calls return at the top.
        stub = null;

        countDownView = (AdVideoCountDownView) findViewById(R.id.au6);
        muteButton = (ImageView) findViewById(R.id.au7);
        fullscreenButton = (ImageView) findViewById(R.id.au9);
        countDownView.setCountDownCallBack(adListener);
        muteButton.setOnClickListener(adListener);
        fullscreenButton.setOnClickListener(adListener);

        View leftBtn = findViewById(R.id.au4);
        leftBtn.setOnClickListener(adListener);

        findViewById(R.id.au8).setOnClickListener(adListener);

        int resId = NetUtils.isWifiConnected(getContext()) ? R.string.g9 : R.string.g8;
        String text = getResources().getString(resId);
        TextView tip = (TextView) findViewById(R.id.au5);
        tip.setText(text);

        String detailTitle = adItemBean.getVideoDetailTitle();
        String detailUrl = adItemBean.getVideoDetailUrl();
        // The detail text is made visible only when both title and URL are present, but its click
        // listener was set above regardless.
        if (!TextUtils.isEmpty(detailTitle) && !TextUtils.isEmpty(detailUrl)) {
            TextView detail = (TextView) findViewById(R.id.au8);
            detail.setText(detailTitle);
            detail.setVisibility(VISIBLE);
        }

        AdHelper.reportVideoStart(adItemBean);
        AdHelper.reportShow(adItemBean);
        startTime = SystemClock.uptimeMillis();
        adItem = adItemBean;
        adShowing = true;
    }

    private void hideAd(boolean skip, boolean interrupt) {
        if (!adShowing) {
            return;
        }
        // skip suppresses both end reports, since the skip click has already reported its own
        // interval; otherwise interrupt chooses the quit report, which uses pausePosition from the
        // last event 4.
        if (!skip) {
            if (interrupt) {
                Logger.log("doEvent", "---- BaseFrontAdComp doEnd() 埋点：video_quit_interval");
                AdHelper.reportVideoQuitInterval(adItem, pausePosition);
            } else {
                AdHelper.reportPlayEnd(adItem);
            }
        }
        adShowing = false;
        countDownView.pause();
        // Removes the inflated ad layout; the stub is already gone, so showAd cannot rebuild it.
        removeAllViews();
        player.removeListener(adListener);
        // An interrupted ad does not hand over to the content, so reset never produces
        // onPlayContentAfterAd.
        if (interrupt) {
            return;
        }
        for (AdListener listener : listeners) {
            listener.onPlayContentAfterAd();
        }
    }

    @Override
    public boolean isAdVisible() {
        return adShowing;
    }

    public void addListener(AdListener listener) {
        listeners.add(listener);
    }

    @Override
    public void dispatchEvent(int eventType, Object arg) {
        switch (eventType) {
            case 1:
                showAd();
                break;
            case 4:
                // The countdown is saved here so that the next onPrepared resumes from it rather
                // than restarting.
                pausePosition = player.getCurrentPosition();
                if (countDownView != null) {
                    cachedShowTime = countDownView.getTime();
                    countDownView.pause();
                }
                break;
            default:
                break;
        }
    }

    public void bindMedia(Player player) {
        this.player = player;
        // adListener stays registered until hideAd removes it, so onPrepared and onStateChanged
        // only act while the ad can still be on screen.
        this.player.addListener(adListener);
    }

    @Override
    public boolean handleTouch(MotionEvent ev) {
        return false;
    }

    @Override
    public void reset() {
        // Listeners are cleared before hiding and hideAd runs as interrupted, so a reset reports a
        // quit interval if an ad was showing but notifies no one.
        listeners.clear();
        hideAd(false, true);
    }

    private final class FrontAdListener extends NoOpPlayerListener implements View.OnClickListener, AdVideoCountDownView.CountDownListener {

        @Override
        public void onStateChanged(int state) {
            switch (state) {
                case 4:
                    // A normal end: the play-end report is sent and listeners are told to play the
                    // content.
                    hideAd(false, false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.au4:
                    AdHelper.doAdAction(getContext(), adItem);
                    break;
                case R.id.au6:
                    for (AdListener listener : listeners) {
                        listener.onAdSkipClicked();
                    }
                    // The skip interval is uptime since showAd rather than player position, so
                    // time spent paused counts too.
                    long elapsed = SystemClock.uptimeMillis() - startTime;
                    AdHelper.reportSkipInterval(adItem, elapsed);
                    hideAd(true, false);
                    break;
                case R.id.au7:
                    int muteState = muteButton.getDrawable().getLevel();
                    // The code treats drawable level 1 as muted; e.g. level 0 reads as unmuted,
                    // the icon flips to 1, and listeners receive true.
                    boolean mute = muteState == 1;
                    muteButton.setImageLevel(mute ? 0 : 1);
                    for (AdListener listener : listeners) {
                        listener.onAdMuteClicked(!mute);
                    }
                    break;
                case R.id.au8:
                    AdHelper.openVideoDetail(getContext(), adItem);
                    break;
                case R.id.au9:
                    int orientationState = fullscreenButton.getDrawable().getLevel();
                    // Same toggle as mute: level 1 is read as landscape, and listeners receive the
                    // new state.
                    boolean land = orientationState == 1;
                    fullscreenButton.setImageLevel(land ? 0 : 1);
                    for (AdListener listener : listeners) {
                        listener.onAdOrientationClicked(!land);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPrepared(long loadTime, long playSpeed) {
            if (!adShowing || adItem == null) {
                return;
            }

            int countDownTime;
            // A saved countdown takes priority over a fresh one, and its reuse is reported as a
            // continuation.
            if (cachedShowTime != Integer.MAX_VALUE) {
                countDownTime = cachedShowTime;
                AdHelper.reportContinue(adItem);
            } else {
                int adShowTime = adItem.getShowTime();
                hasShowTime = adShowTime != 0;
                // Both sources are divided by 1000: a show time of 15000 gives 15, while a zero
                // show time falls back to the player duration, so 30000 gives 30.
                countDownTime = LiveValueUtils.toInt(hasShowTime ? adShowTime / 1000 : player.getDuration() / 1000L);
            }
            countDownView.setCountDown(countDownTime, hasShowTime);
            countDownView.start();
        }

        @Override
        public void onPause(AdVideoCountDownView view, int skipTimeLeft) {

        }

        @Override
        public void onTick(AdVideoCountDownView view, int skipTimeLeft) {

        }

        @Override
        public void onFinish(AdVideoCountDownView view) {
            // The countdown view gets a click listener only once it finishes, and that listener is
            // what routes its clicks to the skip case in onClick.
            view.setOnClickListener(this);
        }
    }
}
