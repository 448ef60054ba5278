/*
 * Drives a seek bar and pause button for any player behind MediaPlayerControl and reports
 * progress, duration, play state and seek steps to a PlayerUpdateListener. A Handler message with
 * what 2 refreshes progress and re-posts itself about once a second while the controller is
 * showing and no drag is in progress. showWithTimeout starts that loop, and hide or a seek-bar
 * drag stops it. setMediaPlayer must run before touch, key, click or seek events, since those
 * paths call the player without a null check. When getMediaType returns "livestream", seeking is
 * refused and a dialog says so.
 */
package com.netease.mint.platform.player;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;

/**
 * 播放控制器，提供播放进度条，暂停按钮，标题显示。
 */
public class NEMediaController extends FrameLayout {
    /**
     * Most paths use this without a null check, so it must be set before input or state updates
     * arrive.
     */
    private MediaPlayerControl mediaPlayer;
    private Context context;
    private PlayerUpdateListener updateListener;
    private View anchorView;
    private ImageView pauseButton;
    private TextView titleView;
    private String fileName;

    /**
     * Besides tracking visibility, this flag decides whether the progress message re-posts itself.
     */
    private boolean showing;
    /**
     * When true, a drag seeks as it goes, debounced by 200 ms. When false, one seek happens on
     * release.
     */
    private boolean instantSeeking = true;
    /**
     * True during a seek-bar drag. updateProgress then returns 0 without touching the bar, and the
     * refresh loop does not re-post.
     */
    private boolean seeking;
    private boolean pauseWhenHidden = false;
    /**
     * Set by togglePlayPause. bindControls reapplies a manual pause when an anchor view is
     * attached.
     */
    private boolean pausedManually = false;
    private boolean interceptTouch = false;
    private boolean hideEnabled = false;

    /**
     * Last duration read by updateProgress. Seek targets are computed from it, so before the first
     * refresh it is 0 and any seek targets position 0.
     */
    private long duration;
    private SeekBar seekBar;
    private int animationStyle;
    private int defaultAnimation = 1;
    private OnShownListener onShownListener;
    private OnHiddenListener onHiddenListener;
    /**
     * Pending delayed seek. It is replaced on each drag step, so only the latest target within 200
     * ms reaches the player.
     */
    private Runnable seekRunnable;

    public PlayerUpdateListener getUpdateVideoDataLisenter() {
        return updateListener;
    }

    public void setUpdateVideoDataLisenter(PlayerUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * The stored context is later used to build the livestream no-seek dialog.
     */
    private boolean setContext(Context context) {
        this.context = context;
        return true;
    }

    public NEMediaController(Context context,AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    /**
     * showWithTimeout only marks the controller shown once this view has a window token.
     */
    public void setAnchorView(View view) {
        anchorView = view;
        bindControls();
    }

    /**
     * The manual-pause replay and the pause-button wiring run only if an update listener is
     * already set, so setUpdateVideoDataLisenter must come before setAnchorView for them to apply.
     */
    private void bindControls() {
        if (updateListener != null) {
            if (pausedManually) {
                // Inside this branch pausedManually is true, so the listener is told playback
                // stopped before the player is paused.
                updateListener.onPlayStateChanged(!pausedManually);
                mediaPlayer.pause();
            }
            if (pauseButton != null) {
                pauseButton.requestFocus();
                pauseButton.setOnClickListener(pauseClickListener);
            }
        }

        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                seekBar
                        .setOnSeekBarChangeListener(seekBarListener);
                seekBar.setThumbOffset(1);
            }
            // Progress is held in thousandths of the duration. updateProgress and the seek
            // listener both scale by 1000.
            seekBar.setMax(1000);
        }
    }

    /**
     * updatePlayState runs at once, reporting the new player's state if a pause button exists.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        updatePlayState();
    }

    public void setInstantSeeking(boolean seekWhenDragging) {
        instantSeeking = seekWhenDragging;
    }

    public void show() {
        showWithTimeout(3000);
    }

    public void setFileName(String name) {
        fileName = name;
        if (titleView != null) {
            titleView.setText(fileName);
        }
    }

    /**
     * This only ever disables the button, and setEnabled is what re-enables it. An
     * IncompatibleClassChangeError from canPause is swallowed, leaving the button unchanged.
     */
    private void updatePauseButton() {
        try {
            if (pauseButton != null && !mediaPlayer.canPause()) {
                pauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
        }
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    public void showWithTimeout(int timeout) {
        if (!showing && anchorView != null && anchorView.getWindowToken() != null) {
            if (Build.VERSION.SDK_INT >= 14) {
                // Clears the hide-navigation flag that hide sets on the anchor.
                anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            updatePauseButton();
            showing = true;
            if (onShownListener != null) {
                onShownListener.onShown();
            }
        }
        updatePlayState();
        handler.sendEmptyMessage(2);
    }

    public boolean isShowing() {
        return showing;
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    public void hide() {
        if (hideEnabled && anchorView != null && showing) {
            if (Build.VERSION.SDK_INT >= 14) {
                anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

            try {
                handler.removeMessages(2);
            } catch (IllegalArgumentException ex) {
                Logger.d("NEMediaController", "MediaController already removed");
            }
            showing = false;
            if(onHiddenListener != null) {
                onHiddenListener.onHidden();
            }
        }
    }

    public void setOnShownListener(OnShownListener listener) {
        onShownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        onHiddenListener = listener;
    }

    public MediaPlayerControl getPlayer() {
        return mediaPlayer;
    }

    /**
     * Message 2 refreshes progress and message 1 hides the controller. The refresh loop ends once
     * showing is false or a drag starts, and showWithTimeout or onStopTrackingTouch restart it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos = 0;
            switch (msg.what) {
                case 2:
                    pos = updateProgress();
                    if (!seeking && showing) {
                        msg = obtainMessage(2);
                        // The delay lines the next tick up with the next whole second of position.
                        // At position 12345 the next refresh comes in 1000 - 345 = 655 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePlayState();
                    }
                    break;
                case 1:
                    hide();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the current position so the handler can time its next tick.
     */
    private long updateProgress() {
        if (mediaPlayer == null || seeking) {
            return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration_new = mediaPlayer.getDuration();
        if (seekBar != null) {
            if (duration_new > 0) {
                // Computed in long arithmetic so the product cannot overflow an int. Position
                // 30000 of duration 120000 gives 1000*30000/120000 = 250.
                long pos = 1000L * position / duration_new;
                seekBar.setProgress((int) pos);
            }
            // The playable amount is treated as a position in the same units as the duration. For
            // example, 60000 of 120000 gives a secondary progress of 500.
            int percent = mediaPlayer.getPlayableDuration();
            if (percent > 0 && duration_new > 0) {
                seekBar.setSecondaryProgress(percent * 1000 / duration_new);
            }
        }
        duration = duration_new;
        // Progress is reported only when the position does not exceed the duration. A non-positive
        // duration is then reported as 0.
        if (updateListener != null && position <= duration_new) {
            updateListener.onProgress(position);
            if (updateListener != null && duration > 0)
                updateListener.onDuration(duration);
            else if (updateListener != null) {
                updateListener.onDuration(0);
            }
        }
        return position;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showWithTimeout(0);
                break;
            case MotionEvent.ACTION_UP:
                showWithTimeout(3000);
                break;
            case MotionEvent.ACTION_CANCEL:
                hide();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        showWithTimeout(3000);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // only the first key-down toggles, so one press does not toggle twice
        boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (uniqueDown
                && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
            togglePlayPause();
            showWithTimeout(3000);
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayState();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) {

            // Back and menu are consumed only if this call actually hid the controller; otherwise
            // normal dispatch handles them.
            boolean wasShowing = showing;
            hide();
            if (wasShowing && !showing) {
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
        // Any other key refreshes the controller before normal dispatch.
        showWithTimeout(3000);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Both branches report isPlaying() to the listener. Nothing is reported without a pause
     * button, and otherwise mediaPlayer must be non-null.
     */
    private void updatePlayState() {
        if(pauseButton == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            if (updateListener != null)
                updateListener.onPlayStateChanged(mediaPlayer.isPlaying());
        } else {
            if (updateListener != null)
                updateListener.onPlayStateChanged(mediaPlayer.isPlaying());
        }
    }

    /**
     * manualPause tells the player whether the user caused the pause, and pausedManually mirrors
     * it for bindControls.
     */
    private void togglePlayPause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.manualPause(true);
            pausedManually = true;
        } else {
            mediaPlayer.start();
            mediaPlayer.manualPause(false);
            pausedManually = false;
        }
        updatePlayState();
    }

    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            togglePlayPause();
            showWithTimeout(3000);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Marks a drag in progress and removes the queued refresh, so updateProgress cannot move
        // the thumb during the drag.
        public void onStartTrackingTouch(SeekBar bar) {
            showWithTimeout(3600000);
            seeking = true;
            if (updateListener != null) {
                updateListener.onSeekStart();
            }
            handler.removeMessages(2);
        }

        public void onProgressChanged(SeekBar bar, int progress,
                                      boolean fromuser) {
            if(!mediaPlayer.getMediaType().equals("livestream")) {//直播不开放seek
                // Programmatic changes, such as those made by updateProgress, are ignored here.
                if (!fromuser) {
                    return;
                }
                // Maps thousandths back to player units. Progress 250 of duration 120000 targets
                // 30000.
                final long targetPosition = duration * progress / 1000L;
                if (instantSeeking) {
                    // Each drag step cancels the pending seek and schedules a new one 200 ms
                    // later, so only the position where the drag rests is sought.
                    handler.removeCallbacks(seekRunnable);
                    seekRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mediaPlayer.seekTo(targetPosition);
                        }
                    };
                    handler.postDelayed(seekRunnable, 200);
                }

                // The preview is reported on every user change, whether instant seeking is on or
                // not.
                if (updateListener != null) {
                    updateListener.onSeekPreview(targetPosition);
                }
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            Logger.d("NEMediaController", "onStopTrackingTouch() called with: bar = [" + bar + "]");
            if(mediaPlayer.getMediaType().equals("livestream")) {//直播不开放seek
                // For live streams, a non-cancelable dialog says seeking is unsupported, and the
                // bar is reset to 0.
                AlertDialog.Builder builder  = new AlertDialog.Builder(context);
                builder.setTitle("注意");
                builder.setMessage("直播不支持seek操作");
                builder.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                seekBar.setProgress(0);
            }
            // Without instant seeking, this release is the only point where a seek is sent.
            if (!mediaPlayer.getMediaType().equals("livestream") && !instantSeeking) {
                long pos = duration * bar.getProgress() / 1000L;
                mediaPlayer.seekTo( pos);
            }
            if (updateListener != null) {
                // onSeekEnd fires for every drag, live streams included.
                updateListener.onSeekEnd(duration * bar.getProgress() / 1000);
            }
            showWithTimeout(3000);
            // Queued refreshes are dropped and seeking is cleared, so the message sent one second
            // later resumes the refresh loop.
            handler.removeMessages(2);
            seeking = false;
            handler.sendEmptyMessageDelayed(2, 1000);
        }
    };


    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        updatePauseButton();
        super.setEnabled(enabled);
    }

    /**
     * Called from showWithTimeout when the controller turns shown.
     */
    public interface OnShownListener {
        void onShown();
    }

    /**
     * Called from hide after the controller turns hidden.
     */
    public interface OnHiddenListener {
        void onHidden();
    }

    /**
     * getMediaType is compared with "livestream" to allow or refuse seeking. Results of
     * getCurrentPosition, getDuration and getPlayableDuration are all treated as one unit, which
     * seekTo also receives.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(long pos);

        boolean isPlaying();

        int getPlayableDuration();

        String getMediaType();//是回放还是直播

        void manualPause(boolean manual);//是否人为暂停回放

        boolean canPause();
    }
}
