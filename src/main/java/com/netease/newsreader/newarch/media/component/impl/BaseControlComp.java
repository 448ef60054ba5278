/*
 * Provides a video playback control overlay. It inflates a layout with a play button, time labels
 * and a seek bar scaled 0 to 1000, passes user clicks and drags to registered ControlListeners,
 * and redraws itself from Player callbacks. One inner ComponentListener receives button clicks,
 * seek bar changes and player events. The visible and attached flags gate most refreshes. While
 * the overlay is shown and the player is set to play when ready, or is in state 1 or 4, a delayed
 * runnable hides it after three seconds. Chapter markers from setStreamStats are drawn on the seek
 * bar, and in landscape a drag near one shows a text popup above it.
 */
package com.netease.newsreader.newarch.media.component.impl;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.newsreader.newarch.live.LiveSupport;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.media.Player;
import com.netease.newsreader.newarch.media.model.StreamStats;
import com.netease.newsreader.newarch.media.component.ControlView;
import com.netease.newsreader.newarch.media.component.GestureView;
import com.netease.newsreader.newarch.media.util.VideoUtils;
import com.netease.newsreader.newarch.media.widget.VideoSeekBar;
import com.netease.striker2.StrikerException;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Serves as both ControlView and GestureView; handleTouch always returns false, so it never
 * consumes a touch event.
 */
public class BaseControlComp extends FrameLayout implements ControlView, GestureView {
    //UI值
    private final ImageButton playButton;
    private final TextView positionText;
    private final View fullscreenView;
    private final VideoSeekBar progressBar;
    private final TextView durationLabel;
    private final TextView currentTimeText;

    /**
     * A copy-on-write set ignores duplicate listeners, and a listener may be added or removed
     * while a notification loop is running; reset empties it.
     */
    private CopyOnWriteArraySet<ControlListener> listeners;

    //运行值
    private boolean visible;
    /**
     * Set in onAttachedToWindow and cleared only by reset; while false, icon, progress and
     * live-view refreshes and auto-hide scheduling are skipped.
     */
    private boolean attached;
    private boolean live;
    /**
     * True between the start and end of a seek bar drag, so that updateProgress leaves the labels
     * and bar alone and player updates do not fight the user's thumb.
     */
    private boolean seeking;
    private boolean landscape;
    /**
     * Cached by updateProgress so that onProgressChanged can redraw the duration label during a
     * drag without asking the player.
     */
    private String durationText;
    /**
     * Player position captured when a drag starts, reported with the drop position to
     * onDragProgress, then reset to 0.
     */
    private long seekStartPosition;

    private final StringBuilder formatBuilder;
    /**
     * The formatter writes into formatBuilder, and VideoUtils.formatTime reuses this one pair for
     * every time label.
     */
    private final Formatter formatter;
    private final ComponentListener listener;

    /**
     * Maps function ids 10, 12, 13 and 14 to the views setupFuncButton made visible; hide() hides
     * those views and empties the map.
     */
    private SparseArray<View> funcButtons;
    
    private Player player;
    
    public BaseControlComp(@NonNull Context context) {
        this(context, null);
    }

    public BaseControlComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated before the findViewById lookups, and the shared listener must
     * exist before it is attached to the button and the seek bar.
     */
    public BaseControlComp(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listeners = new CopyOnWriteArraySet<>();
        listener = new ComponentListener();
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        funcButtons = new SparseArray<>();

        landscape = LiveSupport.isLandscape(context);
        LayoutInflater.from(context).inflate(R.layout.ps, this);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        playButton = (ImageButton) findViewById(R.id.au_);
        fullscreenView = findViewById(R.id.aub);
        positionText = (TextView) findViewById(R.id.aua);
        durationLabel = (TextView) findViewById(R.id.aue);
        currentTimeText = (TextView) findViewById(R.id.auc);
        progressBar = (VideoSeekBar) findViewById(R.id.aud);
        playButton.setOnClickListener(listener);
        progressBar.setOnSeekBarChangeListener(listener);
        // This 0..1000 scale is the range that toProgress, toPosition and the chapter markers all
        // use.
        progressBar.setMax(1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void dispatchEvent(int event, Object data) {
        switch (event) {
            case 1:
                setVisible(false);
                if (playButton != null) {
                    playButton.setVisibility(GONE);
                }
                break;
            case 2:
                if (visible) {
                    updatePlayButton();
                }
                break;
            case 5:
                // Unboxing throws if data is null or not a Boolean.
                landscape = (boolean) data;
                updateLandscapeButton(landscape);
                updatePadding(landscape);
                updatePlayButton();
                // The chapter popup is only opened in landscape, so switching to portrait closes
                // any popup still on screen.
                if (!landscape) {
                    //竖屏情况下，隐藏弹出的chapter
                    hidePopup();
                }
                break;
            default:
        }
    }

    /**
     * Must run before the overlay is shown or clicked, because those paths read the player without
     * a null check.
     */
    public void bindPlayer(Player playerView) {
        this.player = playerView;
        playerView.addListener(listener);
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void reset() {
        // Leaves the player registration alone; after this, refreshes and auto-hide stay disabled
        // until the view is attached again.
        listeners.clear();
        attached = false;
        removeCallbacks(hideControlsRunnable);
        removeCallbacks(hidePopupRunnable);
    }

    @Override
    public void addListener(ControlListener listener) {
        listeners.add(listener);
    }
    
    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        // Assigned before refreshAll because every update method returns early while visible is
        // false.
        this.visible = visible;
        for (ControlListener listener : listeners) {
            listener.onControlViewChanged(visible);
        }
        if (visible) {
            scheduleAutoHide();
            refreshAll();
        } else {
            hidePopup();
            removeCallbacks(hideControlsRunnable);
        }
    }

    @Override
    public boolean isShowing() {
        return visible;
    }

    @Override
    public void setupFuncButtons(int... ids) {
        for (int id : ids) {
            setupFuncButton(id);
        }
    }

    @Override
    public void hide() {
        int size = funcButtons.size();
        for (int i = 0; i < size; i++) {
            funcButtons.valueAt(i).setVisibility(GONE);
        }
        funcButtons.clear();
    }

    private List<StreamStats> chapters;

    @Override
    public void setStreamStats(List<StreamStats> streamStatsList) {
        this.chapters = streamStatsList;
        if (!LiveValueUtils.hasItems(streamStatsList)) {
            progressBar.setPointsProgress(null);
        }
        List<Integer> progressList = new ArrayList<>();
        if (LiveValueUtils.hasItems(streamStatsList)) {
            for (StreamStats chapter : streamStatsList) {
                progressList.add(toProgress(chapter.getByteCount()));
            }
        }
        progressBar.setPointsProgress(progressList);
    }

    /**
     * Removing the old callback first makes each call restart the three-second window instead of
     * stacking timers.
     */
    private void scheduleAutoHide() {
        removeCallbacks(hideControlsRunnable);
        int playbackState = player.getPlaybackState();
        if (player.getPlayWhenReady() || playbackState == 1
                || playbackState == 4) {
            if (attached) {
                postDelayed(hideControlsRunnable, 3000L);
            }
        }
    }

    /**
     * Each case wires the shared click listener; registering the same id twice replaces the entry
     * with the same view.
     */
    private void setupFuncButton(int id) {
        switch (id) {
            case 10:
                View orientationButton = findViewById(R.id.auh);
                orientationButton.setOnClickListener(listener);
                orientationButton.setVisibility(VISIBLE);
                funcButtons.put(10, orientationButton);
                break;
            case 12:
                View commentButton = findViewById(R.id.auf);
                commentButton.setOnClickListener(listener);
                commentButton.setVisibility(VISIBLE);
                funcButtons.put(12, commentButton);
                break;
            case 13:
                View detailButton = findViewById(R.id.aug);
                detailButton.setOnClickListener(listener);
                detailButton.setVisibility(VISIBLE);
                funcButtons.put(13, detailButton);
                break;
            case 14:
                View muteButton = findViewById(R.id.auj);
                muteButton.setOnClickListener(listener);
                muteButton.setVisibility(VISIBLE);
                funcButtons.put(14, muteButton);
                break;
        }
    }
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            setVisible(false);
        }
    };

    /**
     * updateLiveViews runs before updateProgress because it sets the live flag that updateProgress
     * checks.
     */
    private void refreshAll() {
        updateLandscapeButton(landscape);
        updatePlayButton();
        updateLiveViews();
        updateProgress();
        hidePopup();
    }

    /**
     * Shows the pause icon while the player is set to play when ready, with a separate icon pair
     * for each orientation.
     */
    private void updatePlayButton() {
        if (!visible || !attached) {
            return;
        }
        boolean shouldShowPauseButton = player != null && player.getPlayWhenReady();
        if (playButton != null) {
            if (landscape) {
                playButton.setImageResource(shouldShowPauseButton ? R.drawable.a6k : R.drawable.a6m);
            } else {
                playButton.setImageResource(shouldShowPauseButton ? R.drawable.a6j : R.drawable.a6l);
            }
        }
    }

    private final Runnable hidePopupRunnable = new Runnable() {
        @Override
        public void run() {
            hidePopup();
        }
    };

    /**
     * Gated only on attached, not on visible. If the mute id was never registered or was cleared
     * by hide(), the button is looked up in the layout directly.
     */
    public void updateMuteButton(boolean mute) {
        if (!attached) {
            return;
        }
        ImageButton muteButton = (ImageButton)funcButtons.get(14);
        if (muteButton == null) {
            muteButton = (ImageButton)findViewById(R.id.auj);
        }
        if (landscape) {
            muteButton.setImageResource(mute ? R.drawable.i : R.drawable.j);
        } else {
            muteButton.setImageResource(mute ? R.drawable.i : R.drawable.j);
        }
    }
    /**
     * Landscape uses 12, 13 and 13 dp and portrait uses 7, 8 and 8 dp. The current-time label gets
     * start and end padding, the duration label only start padding.
     */
    private void updatePadding(boolean isLandscape) {
        if (currentTimeText == null || durationLabel == null) {
            return;
        }
        int paddingStart = 0;
        int paddingMiddle = 0;
        int paddingEnd = 0;
        if (isLandscape) {
            paddingStart = (int) SystemUtils.dipToPx(getResources(), 12.0F);
            paddingMiddle = (int) SystemUtils.dipToPx(getResources(), 13.0F);
            paddingEnd = (int) SystemUtils.dipToPx(getResources(), 13.0F);
        } else {
            paddingStart = (int) SystemUtils.dipToPx(getResources(), 7.0F);
            paddingMiddle = (int) SystemUtils.dipToPx(getResources(), 8.0F);
            paddingEnd = (int) SystemUtils.dipToPx(getResources(), 8.0F);
        }
        currentTimeText.setPadding(paddingStart, 0, paddingMiddle, 0);
        durationLabel.setPadding(paddingEnd, 0, 0, 0);
    }

    private void updateLandscapeButton(boolean isLandscape) {
        if (!visible || !attached) {
            return;
        }
        // Null when function id 10 was never set up, in which case nothing changes.
        ImageButton ib = (ImageButton) funcButtons.get(10);
        if (ib != null) {
            ib.setImageResource(isLandscape ? R.drawable.a6o : R.drawable.a68);
        }
    }

    /**
     * In state 1 or 4, or while loading, both views are hidden. Otherwise a live stream shows
     * positionText and hides fullscreenView, and an on-demand stream does the opposite.
     */
    private void updateLiveViews() {
        if (!visible || !attached) {
            return;
        }
        int playbackState = player.getPlaybackState();
        if (playbackState == 1 || playbackState == 4 || player.isLoading()) {
            positionText.setVisibility(GONE);
            fullscreenView.setVisibility(GONE);
            return;
        }
        live = player != null && player.isLive();
        positionText.setVisibility(live ? VISIBLE : GONE);
        fullscreenView.setVisibility(live ? GONE : VISIBLE);
    }

    /**
     * Skipped for live streams. While seeking, durationText is still refreshed, but the labels and
     * the bar keep the user's drag.
     */
    private void updateProgress() {
        if (live || !attached) {
            return;
        }

        long duration = player == null ? 0 : player.getDuration();
        long position = player == null ? 0 : player.getCurrentPosition();
        long bufferedPosition = player == null ? 0 : player.getBufferedPosition();

        durationText = formatTime(duration);
        if (!seeking) {
            if (durationLabel != null) {
                durationLabel.setText(durationText);
            }
            if (currentTimeText != null) {
                currentTimeText.setText(formatTime(position));
            }
        }
        if (progressBar != null && !seeking) {
            progressBar.setProgress(toProgress(position));
            progressBar.setSecondaryProgress(toProgress(bufferedPosition));
        }
    }

    // Maps a playback position onto the seek bar's 0..1000 scale.
    private int toProgress(long position) {
        // Multiplying before dividing keeps precision; position 30000 with duration 120000 gives
        // 1000*30000/120000 = 250. A missing player counts as the sentinel, and the sentinel or a
        // zero duration yields 0.
        long duration = player == null ? -9223372036854775807L : player.getDuration();
        return duration == -9223372036854775807L || duration == 0 ? 0 : (int) (1000L * position / duration);
    }
    
    /**
     * Inverse of toProgress: progress 250 with duration 120000 gives 120000*250/1000 = 30000; the
     * sentinel or a missing player gives 0.
     */
    private long toPosition(int progress) {
        long duration = player == null ? -9223372036854775807L : player.getDuration();

        return duration == -9223372036854775807L ? 0 : (duration * progress) / 1000L;
    }
    
    private String formatTime(long time) {
        // The sentinel is formatted as zero time.
        if (time == -9223372036854775807L) {
            time = 0;
        }
        return VideoUtils.formatTime(formatBuilder, formatter, time);
    }

    private TextView popupText;
    /**
     * Stops the popup from reopening while progress stays near the same marker; cleared once
     * progress moves away from every marker.
     */
    private boolean popupShown;

    /**
     * Only landscape, and the loop starts at index 1, so the first marker never opens a popup. A
     * match means within 20 of the 1000-unit scale; a marker at 500 and progress 485 differ by 15
     * and match.
     */
    private void updateChapterPopup(int progress) {
        List<Integer> pointsProgress = progressBar.getPointsProgress();
        if (pointsProgress == null || pointsProgress.isEmpty() || !landscape) {
            return;
        }
        int size = pointsProgress.size();
        for (int i = 1; i < size; i++) {
            if (Math.abs(pointsProgress.get(i) - progress) < 20) {
                showChapterPopup(i);
                return;
            }
        }
        popupShown = false;
    }

    /**
     * Index i selects both the chapter label and marker i, but the pixel offset list is read at i
     * - 1; when that list is too short, nothing is shown.
     */
    private void showChapterPopup(final int i) {
        if (chapters == null || popupShown) {
            return;
        }
        if (popupText == null) {
            popupText = new TextView(getContext());
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            popupText.setLayoutParams(layoutParams);
            popupText.setTextColor(Color.WHITE);
            popupText.setMaxLines(1);
            popupText.setEllipsize(TextUtils.TruncateAt.END);
            addView(popupText);
        }
        removeCallbacks(hidePopupRunnable);

        int[] position = new int[2];
        progressBar.getLocationInWindow(position);
        if (progressBar.getPointsOffset().size() <= i - 1) {
            return;
        }
        Float offset = progressBar.getPointsOffset().get(i - 1);
        // A null offset anchors the popup at the bar's left edge in the window.
        final int anchorX = position[0] + (offset == null ? 0 : offset.intValue());
        final int maxX = position[0] + progressBar.getWidth() - progressBar.getPaddingRight();
        // The negative dimension lifts the popup above the bottom-aligned position.
        final int offsetY = -(int) getResources().getDimension(R.dimen.mn);

        String originLabel = chapters.get(i).getLabel();
        // Labels over 20 characters are cut to 20 plus an ellipsis; the view also ellipsizes to
        // one line.
        final String label = originLabel.length() > 20 ? originLabel.substring(0, 20) + "..." : originLabel;
        popupText.setText(label);

        // Posted so that getWidth reflects the new text after the next layout pass.
        popupText.post(new Runnable() {
            @Override
            public void run() {
                // The popup starts 30 dp left of the marker. If it would pass the bar's right
                // edge, it is right-aligned to end 30 dp past the marker, with the other
                // background.
                float endX = (anchorX - SystemUtils.dipToPx(getResources(), 30.0F));
                if (endX + popupText.getWidth() > maxX) {
                    popupText.setBackgroundResource(R.drawable.u6);
                    endX = anchorX - popupText.getWidth() + SystemUtils.dipToPx(getResources(), 30.0F);
                    popupText.setTranslationX(endX);
                } else {
                    popupText.setBackgroundResource(R.drawable.u5);
                    popupText.setTranslationX(endX);
                }
                popupText.setTranslationY(offsetY);
                popupText.setVisibility(VISIBLE);
            }
        });
        // The earlier hide timer was removed above, so each new popup gets a full three seconds.
        postDelayed(hidePopupRunnable, 3000L);
        popupShown = true;
    }

    private void hidePopup() {
        if (popupText != null) {
            popupText.setVisibility(GONE);
        }
    }

    /**
     * One object serves as click, seek bar and player listener, so bindPlayer and the constructor
     * share it.
     */
    private final class ComponentListener implements OnClickListener, SeekBar.OnSeekBarChangeListener, Player.PlayerListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.au_:
                    // Listeners receive the negation of the current play-when-ready flag, which is
                    // the requested state.
                    boolean pause = player.getPlayWhenReady();
                    for (ControlListener listener : listeners) {
                        listener.onPlayPauseClicked(!pause, player.getCurrentPosition());
                    }
                    updatePlayButton();
                    break;
                case R.id.aug:
                    for (ControlListener listener : listeners) {
                        listener.onDetailClicked();
                    }
                    break;
                case R.id.auf:
                    for (ControlListener listener : listeners) {
                        listener.onCommentClicked();
                    }
                    break;
                case R.id.auj:
                    if (player == null)
                    	break;
                    // The icon is switched to the toggled value before listeners act, so it shows
                    // the requested state at once.
                    boolean mute = player.isMuted();
                    Log.d("Video_playing", "-----NTESVideoView ComponentListener onClick() mute: " + mute + ", goto updateMuteButton to " + !mute);
                    updateMuteButton(!mute);
                    for (ControlListener listener : listeners) {
                        listener.onMuteClicked(!mute, player.getCurrentPosition());
                    }
                    break;
                case R.id.auh:
                    boolean isLandscape = landscape;
                    for (ControlListener listener : listeners) {
                        // Listeners get the opposite of the current flag; the flag itself changes
                        // only when event 5 arrives.
                        listener.onOrientationClicked(!isLandscape, player.getCurrentPosition());
                    }
                    break;
                default:

            }
            // Every click, including on unknown views, restarts the auto-hide timer.
            scheduleAutoHide();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            long position = player == null ? 0 : player.getCurrentPosition();
            if (fromUser) {
                if (durationLabel != null) {
                    durationLabel.setText(durationText);
                }
                if (currentTimeText != null) {
                    currentTimeText.setText(formatTime(toPosition(progress)));
                }
            }
            for (ControlListener listener : listeners) {
                listener.onProgressChanged(position, fromUser);
            }
            updateChapterPopup(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancelling the hide timer keeps the overlay up for the whole drag.
            removeCallbacks(hideControlsRunnable);
            seeking = true;
            seekStartPosition = player.getCurrentPosition();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cleared first so later position updates redraw the bar again; listeners get the
            // start and the drop position.
            seeking = false;
            long position = toPosition(seekBar.getProgress());
            scheduleAutoHide();
            for (ControlListener listener : listeners) {
                listener.onDragProgress(seekStartPosition, position);
            }
            seekStartPosition = 0;
        }

        @Override
        public void onPrepared(long loadTime, long playSpeed) {
            Log.d("Video_playing","-----BaseControlComp  onPrepared(), mute: " + player.isMuted());
            // The mute icon is set after the full refresh, from the player's mute state.
            refreshAll();
            if (player != null) {
                updateMuteButton(player.isMuted());
            }
        }

        @Override
        public void onPositionChanged(long currentPosition, long bufferedPosition) {
            // The arguments are unused; updateProgress queries the player itself.
            updateProgress();
        }

        @Override
        public void onError(StrikerException error, Uri videoUri) {
            // Any playback error hides the overlay and closes the popup.
            setVisible(false);
        }

        @Override
        public void onBufferedPosition(long bufferedPosition) {

        }

        @Override
        public void onProgress(long bufferedPosition) {

        }

        @Override
        public void onStateChanged(int state) {
            // State 4 redraws then hides the overlay. After that, the play button is hidden in
            // state 2 or while loading and shown otherwise, whether or not the overlay is visible.
            switch (state) {
                case 4:
                    refreshAll();
                    setVisible(false);
                    break;
            }

            if (state == 2 || player.isLoading()) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int pixelWidthHeightRatioDegrees, float viewRatio) {
            
        }
    }
}
