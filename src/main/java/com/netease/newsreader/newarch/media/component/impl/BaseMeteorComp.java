/*
 * Drives a MeteorView overlay so it follows a VideoPlayer. Commands arrive through dispatchEvent,
 * and player callbacks arrive through an inner listener that authorizeReport registers. While
 * consistent is true, pause, resume and seek follow the player, but stop always applies.
 * Visibility also requires ConfigDefault.getVideoDanmaku(true).
 */
package com.netease.newsreader.newarch.media.component.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.netease.meteor.MeteorData;
import com.netease.meteor.MeteorView;
import com.netease.newsreader.newarch.media.PlaybackRecordStore;
import com.netease.newsreader.newarch.media.VideoPlayer;
import com.netease.newsreader.newarch.media.component.ConsistentProgressAware;
import com.netease.newsreader.newarch.media.component.GestureView;
import com.netease.newsreader.newarch.media.listener.NoOpPlayerListener;
import com.netease.newsreader.newarch.media.listener.VideoPlayerLogger;
import com.netease.newsreader.newarch.media.record.PlaybackRecord;
import com.netease.nr.base.config.ConfigDefault;

import java.util.List;

public class BaseMeteorComp extends MeteorView implements GestureView, ConsistentProgressAware {

    /**
     * Starts as true, so the overlay follows the player until consistentProgress(false) is called.
     */
    private boolean consistent = true;

    private VideoPlayer player;
    private PlayerEventHandler listener;
    {
        setVisible(ConfigDefault.getVideoDanmaku(true));
        listener = new PlayerEventHandler();
    }

    public BaseMeteorComp(Context context) {
        this(context, null);
    }

    public BaseMeteorComp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMeteorComp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void dispatchEvent(int action, Object value) {
        // Action 2 expects a Boolean value and action 3 a Long. Any other type throws
        // ClassCastException, and a null value throws NullPointerException when unboxed.
        switch (action) {
            case 2:
                if (consistent) {
                    if ((Boolean) value) {
                        resume();
                    } else {
                        pause();
                    }
                }
                break;
            case 3:
                if (consistent) {
                    seekTo((Long) value);
                }
                break;
            case 4:
                stop();
                break;
            default:
                break;
        }
    }

    /**
     * The player is assigned before the listener is added, so the listener callbacks that read
     * player find it set.
     */
    public void authorizeReport(VideoPlayer player) {
        this.player = player;
        this.player.addListener(listener);
    }

    @Override
    public void prepare(List<MeteorData> list) {
        super.prepare(list);
    }

    @Override
    public void setVisible(boolean visible) {
        // The overlay shows only when both the argument and the config flag are true. For example,
        // setVisible(true) with the flag false keeps it hidden.
        super.setVisible(visible && ConfigDefault.getVideoDanmaku(true));
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        // Never consumes touches, so gestures pass on to other handlers.
        return false;
    }

    @Override
    public void reset() {
        release();
    }

    @Override
    public void consistentProgress(boolean consistent) {
        this.consistent = consistent;
    }

    public void addListener(VideoPlayerLogger listener) {
    }

    class PlayerEventHandler extends NoOpPlayerListener {

        private PlayerEventHandler() {
        }

        @Override
        public void onPrepared(long loadTime, long playSpeed) {
            start(); // 准备就绪后启动

            if (consistent) {
                // 与播放器保持进度一致，定位到记录的播放进度
                if (player.getPlaybackState() != 2) {
                    resume();
                }

                PlaybackRecord record = PlaybackRecordStore.getInstance().getRecord(player.getMedia().getCurrentUri().toString());
                // With no stored record, playback starts at position 0 and keeps playing.
                boolean playAtStart = (record == null || record.isPlaying());
                long position = record == null ? 0 : record.getPosition();

                // A stored position at or past the duration restarts from 0. For example, a
                // position of 120000 with a duration of 90000 seeks to 0.
                if (position >= player.getDuration()) {
                    seekTo(0);
                } else {
                    seekTo(position);
                }

                // Pausing comes after the seek, so a paused record still lands on its stored
                // position.
                if (!playAtStart) {
                    pause();
                }
            }
        }

        @Override
        public void onStateChanged(int playbackState) {
            // States 1 and 4 always stop the overlay, and state 4 also hides it. State 2 pauses
            // only when consistent is true. State 3 resumes only when consistent is true and the
            // player's playWhenReady is set.
            switch (playbackState) {
                case 1:
                    stop();
                    break;
                case 2:
                    if (consistent) {
                        pause();
                    }
                    break;
                case 3:
                    if (consistent && player.getPlayWhenReady()) {
                        resume();
                    }
                    break;
                case 4:
                    stop();
                    hide();
                    break;
                default:
                    break;
            }
        }
    }
}
