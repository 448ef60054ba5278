/*
 * Shows the player's status layers, one state view at a time from a table keyed 0 to 4, along with
 * cover images, speed labels and a delayed hint that can trigger a feedback request. setPlayer
 * registers PlaybackUiListener, which receives player callbacks and also handles clicks on three
 * buttons and the hint. State codes 2, 3 and 4, and errors before preparation, map to table keys
 * 1, none, 2 and 3. dispatchEvent(1) sets up a non-ad item: it loads the covers, arms a 5-second
 * timer that reveals the hint while the player is still at state 2 or lower, and shows view 0.
 * Listeners added with addListener receive the button actions.
 */
package com.netease.newsreader.newarch.media.component.impl;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.media.Player;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.newsreader.newarch.media.listener.NoOpPlayerListener;
import com.netease.newsreader.newarch.media.component.FuncView;
import com.netease.newsreader.newarch.media.component.GestureView;
import com.netease.newsreader.newarch.media.util.VideoUtils;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.fb.FeedBackHelper;
import com.netease.striker2.StrikerException;
import com.netease.util.net.NetUtils;
import com.nt.topline.R;

import java.util.concurrent.CopyOnWriteArraySet;

public class BaseUIStateComp extends FrameLayout implements FuncView, GestureView {
    private Player player;
    private CopyOnWriteArraySet<FuncListener> listeners;
    /**
     * Maps UI state codes to views. A key missing from the table means that state has no view, so
     * setCurrentUIState shows nothing for it and isButtonVisible returns false.
     */
    private SparseArray<View> stateViews;
    private PlaybackUiListener clickListener;
    private View bufferView;
    private TextView timeTextPrimary;
    private TextView timeTextSecondary;
    /**
     * Set by setPlaybackState and shown as a toast by onPrepared when it is not empty.
     */
    private String bufferingText;
    /**
     * sourceUrl is set by setVideoId and passed to FeedBackHelper.requestVideoFeedback. sourceSet
     * lets the av2 click send a report only after setVideoId has run.
     */
    private String sourceUrl;
    private boolean sourceSet;
    /**
     * Created lazily and kept, so the same instance can be removed by reset, onPrepared and each
     * reschedule.
     */
    private Runnable badNetworkHider;


    public BaseUIStateComp(@NonNull Context context) {
        this(context, null);
    }

    public BaseUIStateComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseUIStateComp(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.pu, this);
        clickListener = new PlaybackUiListener();
        listeners = new CopyOnWriteArraySet<>();
        stateViews = new SparseArray<>();
        // Starting table. setVisibleButtons can remove entries and setEnabledButtons can restore
        // them.
        stateViews.put(0, findViewById(R.id.aut));
        stateViews.put(1, findViewById(R.id.av0));
        stateViews.put(2, findViewById(R.id.av5));
        stateViews.put(3, findViewById(R.id.av2));
        stateViews.put(4, findViewById(R.id.av_));

        // The hint view auz gets the same listener later, in setVideoId.
        findViewById(R.id.av2).setOnClickListener(clickListener);
        findViewById(R.id.av7).setOnClickListener(clickListener);
        findViewById(R.id.avb).setOnClickListener(clickListener);

        bufferView = findViewById(R.id.av8);
        timeTextPrimary = findViewById(R.id.auy);
        timeTextSecondary = findViewById(R.id.av1);
    }

    @Override
    public void dispatchEvent(int what, Object extras) {
        switch (what) {
            case 1: {
                // show the cover image
                // show bad network hint
                VideoConfig config = player.getVideoMedia();
                // Requires setPlayer to have been called; a null player throws here. Ad items skip
                // every change below.
                if (config != null && config.getAdItem() == null) { // ignore ui state for ad item
                    setCoverImage(config.getTitle(), config.getScaleType());
                    setPanelsVisible(config.isFullscreen());
                    // Hides the hint from any earlier item before the timer is restarted.
                    findViewById(R.id.auz).setVisibility(View.GONE);
                    scheduleBadNetworkHint();
                    setCurrentUIState(0);
                    Logger.info("FLoatTiming_log", " BaseUIState. UI_STATE_LOADING ******");
                }
                break;
            }
        }
    }

    public void setPlayer(Player player) {
        this.player = player;
        // Registers the listener with each player passed in, so player callbacks reach this view.
        this.player.addListener(clickListener);
    }

    @Override
    public boolean handleTouch(MotionEvent e) {
        return false;
    }

    @Override
    public void reset() {
        // Cancels a pending hint so it cannot appear after the item is reset.
        removeCallbacks(badNetworkHider);
        listeners.clear();
    }

    @Override
    public void addListener(FuncListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setCurrentUIState(int state) {
        // show() hides every view in the table first, so at most one state view stays visible.
        show();
        View view = stateViews.get(state);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        // The error state also decides whether the av3 image shows, based on the recorded
        // position.
        if (3 == state) {
            updateStartView();
        }
    }

    @Override
    public boolean isButtonVisible(int button) {
        // Checks only that a view is in the table, not whether it is visible; isButtonEnabled
        // checks visibility.
        return stateViews.get(button) != null;
    }

    @Override
    public void show() {
        for (int i = 0, count = stateViews.size(); i < count; i++) {
            stateViews.valueAt(i).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isButtonEnabled(int button) {
        View view = stateViews.get(button);
        return view != null ? view.getVisibility() == View.VISIBLE : false;
    }

    @Override
    public void setVisibleButtons(int... buttons) {
        // Removes the given codes from the table so those states show no view; setEnabledButtons
        // puts them back.
        for (int button : buttons) {
            stateViews.remove(button);
        }
    }

    @Override
    public void setEnabledButtons(int... buttons) {
        // Codes already in the table are skipped, and codes outside 0 to 4 are ignored. Code 2 is
        // restored through ensureEndView.
        for (int button : buttons) {
            if (stateViews.get(button) != null) {
                continue;
            }
            switch (button) {
                case 0:
                    stateViews.put(0, findViewById(R.id.aut));
                    break;
                case 1:
                    stateViews.put(1, findViewById(R.id.av0));
                    break;
                case 2:
                    ensureEndView();
                    continue;
                case 3:
                    stateViews.put(3, findViewById(R.id.av2));
                    break;
                case 4:
                    stateViews.put(4, findViewById(R.id.av_));
                    break;
            }
        }
    }

    public void ensureEndView() {
        stateViews.put(2, findViewById(R.id.av5));
    }

    @Override
    public void setVideoId(String title) {
        sourceUrl = title;
        sourceSet = true;
        // Taps on the hint do nothing until this method has registered the listener.
        TextView tips = findViewById(R.id.auz);
        tips.setOnClickListener(clickListener);
        SpannableString text = new SpannableString(getResources().getString(R.string.a17));
        // Colours characters 7 to 10 of the string resource. A string shorter than 11 characters
        // makes setSpan throw IndexOutOfBoundsException.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#c3423f")), 7, 11,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tips.setText(text);
    }

    @Override
    public void setPlaybackState(int streamSpeed) {
        // The formatted speed is inserted into the a48 format string. The result is kept for the
        // toast in onPrepared.
        bufferingText = getResources().getString(R.string.a48,
                VideoUtils.formatMegabytes(streamSpeed));
        TextView label = findViewById(R.id.ava);
        label.setText(bufferingText);
    }

    @Override
    public boolean hide() {
        // Only reads network state and changes no views. It returns true when not on Wi-Fi, a
        // network is available, and VideoUtils.shouldShowNetTip() is false.
        return !NetUtils.isWifiConnected(getContext()) &&
                NetworkUtils.isNetworkAvailable(getContext()) &&
                !VideoUtils.shouldShowNetTip();
    }

    private void updateStartView() {
        // av3 shows when there is no recorded position (0 or less) or the player is prepared. It
        // is hidden in every other case, including when no player is set.
        if (player != null && (player.getRecordPosition() <= 0 || player.isPrepared())) {
            findViewById(R.id.av3).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.av3).setVisibility(View.GONE);
        }
    }

    private void setPanelsVisible(boolean landscape) {
        // auv and auw are both shown when not landscape and both hidden in landscape.
        findViewById(R.id.auv).setVisibility(landscape ? View.GONE : View.VISIBLE);
        findViewById(R.id.auw).setVisibility(!landscape ? View.VISIBLE : View.GONE);
    }

    /**
     * The same image source is loaded into the start, error and end views; dispatchEvent passes
     * the config's title here.
     */
    private void setCoverImage(String url, ImageView.ScaleType type) {
        NTESImageView2 startImg = findViewById(R.id.auu);
        startImg.loadImage(url);
        startImg.setNoAnima(true);
        NTESImageView2 errorImg = findViewById(R.id.av3);
        errorImg.loadImage(url);
        errorImg.setNoAnima(true);
        NTESImageView2 endImg = findViewById(R.id.av6);
        endImg.loadImage(url);
        endImg.setNoAnima(true);
        // A null scale type falls back to FIT_CENTER for all three images.
        if (type != null) {
            startImg.setScaleType(type);
            endImg.setScaleType(type);
            errorImg.setScaleType(type);
        } else {
            startImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            endImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            errorImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    private void scheduleBadNetworkHint() {
        if (badNetworkHider == null) {
            badNetworkHider = new BadNetworkHider();
        }
        // Removing before posting makes repeated calls restart the 5-second delay instead of
        // stacking several runs.
        removeCallbacks(badNetworkHider);
        postDelayed(badNetworkHider, 5 * 1000);
    }

    private void reportPlaybackError() {
        // Requires a player whose media has a current URI, otherwise toString throws. The hint is
        // hidden after the request.
        FeedBackHelper.requestVideoFeedback(sourceUrl, player.getVideoMedia().getCurrentUri().toString(),
                player.getRecordPosition());
        findViewById(R.id.auz).setVisibility(View.GONE);
    }

    private void onPlayerStateChanged(int stateCode) {
        Log.d("Video_playing", "BaseUIStateComp  processStateChanged(): " + stateCode);

        switch (stateCode) {
            // Code 2 shows view 1 only before preparation. Code 3 hides all state views. Code 4
            // shows view 2 except for ad items. Other codes change nothing.
            case 2:
                if (!player.isPrepared()) {
                    Logger.info("FLoatTiming_log", " BaseUIState. UI_STATE_BUFFERING ******");
                    setCurrentUIState(1);
                }
                break;
            case 3:
                Logger.info("FLoatTiming_log", " BaseUIState. STATE_READY ******");
                show();
                break;
            case 4:
                //  Do not show end view when ad end.
                if (player.getVideoMedia().getAdItem() == null) {
                    Logger.info("FLoatTiming_log", " BaseUIState. STATE_END ******");
                    setCurrentUIState(2);
                }
                break;

        }
    }

    @Override
    public void setClickEnable(boolean enabled) {
        findViewById(R.id.av2).setClickable(enabled);
        findViewById(R.id.av7).setClickable(enabled);
        findViewById(R.id.avb).setClickable(enabled);
    }

    private final class PlaybackUiListener extends NoOpPlayerListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.av2:
                    // Without a network, only a toast is shown: no view changes, no report and no
                    // listener call.
                    if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                        ToastHelper.showToast(BaseApplication.getInstance(), R.string.a3m);
                        break;
                    }
                    show();
                    // A report is sent only after setVideoId has supplied a source.
                    if (sourceSet) {
                        reportPlaybackError();
                    }
                    for (FuncListener listener : listeners) {
                        listener.onMoreClicked();
                    }
                    break;
                case R.id.av7:
                    show();
                    for (FuncListener listener : listeners) {
                        // Each listener is asked to seek to the player's current position, read
                        // once per listener.
                        listener.onSeekTo(player.getCurrentPosition());
                    }
                    break;
                case R.id.avb:
                    show();
                    for (FuncListener listener : listeners) {
                        listener.onBackClicked();
                    }
                    // Records the click time and turns the in-video network layer flag off after
                    // listeners are notified.
                    ConfigDefault.setLastPlayIn3gTime(System.currentTimeMillis());
                    ConfigDefault.setShowNetLayerInVideo(false);
                    break;
                case R.id.auz:
                    // Clicking the hint always sends a report, then confirms it with a toast.
                    reportPlaybackError();
                    ToastHelper.showToast(getContext(), R.string.a1_);
                    break;
            }
        }

        @Override
        public void onPrepared(long loadTime, long playSpeed) {
            // Preparation cancels the pending hint, hides any hint already shown, and clears all
            // state views.
            removeCallbacks(badNetworkHider);
            findViewById(R.id.auz).setVisibility(View.GONE);
            show();
            // The toast needs VideoUtils.shouldShowNetTip() to be true, no Wi-Fi, and text already
            // set by setPlaybackState.
            if (VideoUtils.shouldShowNetTip() && !NetUtils.isWifiConnected(getContext()) &&
                    !TextUtils.isEmpty(bufferingText)) {
                ToastHelper.showToast(BaseApplication.getInstance(), bufferingText);
            }
        }

        @Override
        public void onProgress(long streamSpeed) {
            // The same speed text goes to both labels; each label is null-checked separately.
            String value = VideoUtils.formatSpeed(streamSpeed);
            if (timeTextPrimary != null) {
                timeTextPrimary.setText(value);
            }
            if (timeTextSecondary != null) {
                timeTextSecondary.setText(value);
            }
        }

        @Override
        public void onError(StrikerException error, Uri source) {
            // Errors after preparation leave the current UI unchanged.
            if (!player.isPrepared()) {
                Logger.info("FLoatTiming_log", " BaseUIState. UI_STATE_ERROR ******");
                setCurrentUIState(3);
            }
        }

        @Override
        public void onStateChanged(int stateCode) {
            onPlayerStateChanged(stateCode);
        }
    }

    private final class BadNetworkHider implements Runnable {
        @Override
        public void run() {
            Logger.debug("NTESVideoUIStateView", "BadNetworkAction");
            // Does nothing once the player is past state 2 or no player is set; otherwise the hint
            // is revealed.
            if (player == null || player.getPlaybackState() > 2) {
                return;
            }
            findViewById(R.id.auz).setVisibility(View.VISIBLE);
        }
    }

}
