/*
 * Stand-in for the maker's live stream player SDK (com.netease.neliveplayer), which the tree
 * lacks: the player and the listeners it reports to.
 */
package com.netease.neliveplayer;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

public interface NELivePlayer {
    /** Info code: the first video frame is on screen, so playback has started. */
    int NELP_FIRST_VIDEO_RENDERED = 3;
    /** Info code: playback waits for data. */
    int NELP_BUFFERING_START = 701;
    /** Info code: enough data came, playback goes on. */
    int NELP_BUFFERING_END = 702;

    interface OnPreparedListener {
        void onPrepared(NELivePlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(NELivePlayer player);
    }

    interface OnErrorListener {
        boolean onError(NELivePlayer player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(NELivePlayer player, int what, int extra);
    }

    interface OnVideoParseErrorListener {
        void onVideoParseError(NELivePlayer player);
    }

    void setDataSource(String path);

    void setDisplay(SurfaceHolder holder);

    void setBufferStrategy(int strategy);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long position);

    /** Copies the current frame into the bitmap; returns false when there is none yet. */
    boolean getSnapshot(Bitmap bitmap);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnVideoParseErrorListener(OnVideoParseErrorListener listener);
}
