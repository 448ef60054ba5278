/*
 * Contract for the playback control overlay: callers register ControlListener objects, push a list
 * of StreamStats, and show or hide it. The listener receives progress, play/pause, orientation,
 * mute, drag, comment and detail events, several of them with the current position.
 */
package com.netease.newsreader.newarch.media.component;

import com.netease.newsreader.newarch.media.model.StreamStats;

import java.util.List;

public interface ControlView {

    void addListener(ControlListener listener);

    void setStreamStats(List<StreamStats> stats);

    boolean isShowing();

    void hide();

    void setVisible(boolean visible);

    void setupFuncButtons(int... buttons);

    interface ControlListener {

        void onProgressChanged(long progress, boolean auto);

        void onControlViewChanged(boolean visible);

        void onPlayPauseClicked(boolean playWhenReady, long position);

        void onOrientationClicked(boolean fullScreen, long position);

        void onMuteClicked(boolean mute, long position);

        /**
         * Both the old and the new position are passed, so a receiver can tell where a drag
         * started and where it ended.
         */
        void onDragProgress(long oldProgress, long newProgress);

        void onCommentClicked();

        void onDetailClicked();
    }
}
