/*
 * Stand-in for the maker's live stream player SDK (com.netease.neliveplayer), which the tree
 * lacks: a player with no decoder behind it. It keeps the
 * player's states and reports them to its listeners on the main thread: prepared after
 * prepareAsync, started (info NELP_FIRST_VIDEO_RENDERED) on the first start after preparing, and
 * stopped (completion) when stop is called while playing. A data source that is not an
 * http(s)/rtmp address is a parse error. Its frames are plain black.
 */
package com.netease.neliveplayer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class NEMediaPlayer implements NELivePlayer {
    private static final int IDLE = 0;
    private static final int INITIALIZED = 1;
    private static final int PREPARING = 2;
    private static final int PREPARED = 3;
    private static final int STARTED = 4;
    private static final int PAUSED = 5;
    private static final int STOPPED = 6;
    private static final int RELEASED = 7;

    private final Handler main = new Handler(Looper.getMainLooper());
    private int state = IDLE;
    private String path;
    private boolean rendered;
    private long playedMillis;
    private long startedAt;
    private int bufferStrategy;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnVideoParseErrorListener parseErrorListener;

    @Override
    public void setDataSource(String path) {
        if (state == RELEASED) {
            throw new IllegalStateException("released");
        }
        this.path = path;
        state = INITIALIZED;
    }

    /**
     * Nothing is drawn to the holder in this stub; the SDK's player renders the video onto it.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setBufferStrategy(int strategy) {
        // The strategy is only kept in this stub; the SDK's player buffers according to it.
        bufferStrategy = strategy;
    }

    public int getBufferStrategy() {
        return bufferStrategy;
    }

    public String getDataSource() {
        return path;
    }

    @Override
    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + state);
        }
        state = PREPARING;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (state != PREPARING) {
                    return;
                }
                if (!isStreamAddress(path)) {
                    state = IDLE;
                    if (parseErrorListener != null) {
                        parseErrorListener.onVideoParseError(NEMediaPlayer.this);
                    }
                    return;
                }
                state = PREPARED;
                if (preparedListener != null) {
                    preparedListener.onPrepared(NEMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (state != PREPARED && state != PAUSED && state != STARTED) {
            return;
        }
        if (state != STARTED) {
            startedAt = SystemClock.uptimeMillis();
        }
        state = STARTED;
        if (!rendered) {
            rendered = true;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (state == STARTED && infoListener != null) {
                        infoListener.onInfo(NEMediaPlayer.this, NELP_FIRST_VIDEO_RENDERED, 0);
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        if (state == STARTED) {
            playedMillis += SystemClock.uptimeMillis() - startedAt;
            state = PAUSED;
        }
    }

    @Override
    public void stop() {
        boolean wasPlaying = state == STARTED || state == PAUSED;
        pause();
        if (state != RELEASED) {
            state = STOPPED;
            rendered = false;
        }
        if (wasPlaying) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (completionListener != null) {
                        completionListener.onCompletion(NEMediaPlayer.this);
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        state = RELEASED;
        preparedListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
        parseErrorListener = null;
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    /** A live stream has no length. */
    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return state == STARTED ? playedMillis + SystemClock.uptimeMillis() - startedAt : playedMillis;
    }

    @Override
    public void seekTo(long position) {
        playedMillis = Math.max(0, position);
        startedAt = SystemClock.uptimeMillis();
    }

    @Override
    public boolean getSnapshot(Bitmap bitmap) {
        if (bitmap == null || !rendered) {
            return false;
        }
        // The bitmap is filled with black in this stub, where the SDK copies the decoded video
        // frame into it.
        bitmap.eraseColor(Color.BLACK);
        return true;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        // This stub keeps the listener but never calls it, so no playback error is ever reported;
        // the SDK's player calls it when playback fails.
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnVideoParseErrorListener(OnVideoParseErrorListener listener) {
        parseErrorListener = listener;
    }

    private static boolean isStreamAddress(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://") || path.startsWith("rtmp://"));
    }
}
