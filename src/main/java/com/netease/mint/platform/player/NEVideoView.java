/*
 * Wraps one NELivePlayer behind a SurfaceView and the NEMediaController control interface.
 * setVideoPath and reconnect run openVideo, which drops any old player and builds a new one. The
 * new player relays its error, completion, info and parse-error events to listeners set on the
 * view, then prepares asynchronously. Three flags decide when playback really starts:
 * startRequested records the wish to play, prepared whether the player can, and pausedByBackground
 * whether a hidden window holds it back. The surface callback attaches and detaches the display as
 * the surface comes and goes, so a player made before its surface still gets a picture.
 */
package com.netease.mint.platform.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.netease.mint.platform.data.event.EventMessage;
import com.netease.mint.platform.data.event.MsgEventType;
import com.netease.neliveplayer.NELivePlayer;
import com.netease.neliveplayer.NEMediaPlayer;

import de.greenrobot.event.EventBus;

/**
 * 播放直播流的 View：持有一个播放器，把播放器的事件转给设置的监听；
 * start 在播放器准备好之前调用时，准备好后立即开始播放
 */
public class NEVideoView extends SurfaceView implements NEMediaController.MediaPlayerControl {
    /**
     * Null until a path is set. It is null again after release_resource, or after an open with a
     * null path.
     */
    private NELivePlayer player;
    private String path;
    /**
     * True only between onPrepared of the current player and its release. openVideo resets it, so
     * a start on a fresh player waits for preparation.
     */
    private boolean prepared;
    /**
     * Set by start and cleared by pause and release_resource. It survives openVideo, which is how
     * reconnect resumes playback.
     */
    private boolean startRequested;
    /**
     * Read only when the window shows again: a manual pause keeps the player paused then.
     */
    private boolean pausedManually;
    private boolean pauseInBackground;
    /**
     * Set when hiding the window paused playback, or when it must keep a pending start from
     * running. Cleared when the window shows again or on release.
     */
    private boolean pausedByBackground;
    /**
     * Kept so that each new player made by openVideo gets the same strategy.
     */
    private int bufferStrategy;
    private int scalingMode;

    /**
     * The player's own listeners read these fields at each event, so a listener set after the
     * player exists still takes effect.
     */
    private NELivePlayer.OnErrorListener errorListener;
    private NELivePlayer.OnCompletionListener completionListener;
    private NELivePlayer.OnInfoListener infoListener;
    private NELivePlayer.OnVideoParseErrorListener parseErrorListener;

    public NEVideoView(Context context) {
        super(context);
        init();
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NEVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    // A player created before the surface has no display; it is attached here once
                    // the surface exists.
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    // Detaching keeps the player from drawing into a surface that is gone.
                    player.setDisplay(null);
                }
            }
        });
    }

    public void setVideoPath(String path) {
        this.path = path;
        openVideo();
    }

    /** Opens a new player on the path, dropping the one before. */
    private void openVideo() {
        // Releasing first ensures only one player exists at a time.
        releasePlayer();
        if (path == null) {
            return;
        }
        // Reset even when there was no old player, so a start waits for this player's onPrepared.
        prepared = false;
        player = new NEMediaPlayer();
        player.setBufferStrategy(bufferStrategy);
        player.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NELivePlayer p) {
                prepared = true;
                // A start that came before preparation finished runs now, unless the hidden window
                // holds it back; onWindowVisibilityChanged then starts it later.
                if (startRequested && !pausedByBackground) {
                    p.start();
                }
            }
        });
        player.setOnErrorListener(new NELivePlayer.OnErrorListener() {
            @Override
            public boolean onError(NELivePlayer p, int what, int extra) {
                // Returns false when no listener is set, meaning the error is not handled here.
                return errorListener != null && errorListener.onError(p, what, extra);
            }
        });
        player.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {
            @Override
            public void onCompletion(NELivePlayer p) {
                if (completionListener != null) {
                    completionListener.onCompletion(p);
                }
            }
        });
        player.setOnInfoListener(new NELivePlayer.OnInfoListener() {
            @Override
            public boolean onInfo(NELivePlayer p, int what, int extra) {
                return infoListener != null && infoListener.onInfo(p, what, extra);
            }
        });
        player.setOnVideoParseErrorListener(new NELivePlayer.OnVideoParseErrorListener() {
            @Override
            public void onVideoParseError(NELivePlayer p) {
                if (parseErrorListener != null) {
                    parseErrorListener.onVideoParseError(p);
                }
            }
        });
        player.setDataSource(path);
        // The display is set now only if the surface already exists; otherwise surfaceCreated sets
        // it.
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            player.setDisplay(getHolder());
        }
        // Preparation is asynchronous: onPrepared above fires later, and only then can start take
        // effect.
        player.prepareAsync();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }

    /** Opens the same stream again, keeping the wish to play. */
    public void reconnect() {
        openVideo();
    }

    /** Releases the player; the room hears of it through VIDEO_RELEASE_END. */
    public void release_resource() {
        // Captured before releasing, so the release event is posted only when a player was really
        // dropped. Calling this twice posts once.
        boolean hadPlayer = player != null;
        releasePlayer();
        // Clearing the wish to play means a later setVideoPath prepares without starting until
        // start is called.
        startRequested = false;
        pausedByBackground = false;
        if (hadPlayer) {
            EventBus.getDefault().post(new EventMessage<>("", MsgEventType.VIDEO_RELEASE_END));
        }
    }

    @Override
    public void start() {
        // Before preparation this only records the request, and onPrepared then starts playback.
        startRequested = true;
        if (player != null && prepared) {
            player.start();
        }
    }

    @Override
    public void pause() {
        // Clearing the request keeps a pending onPrepared, or a return from the background, from
        // starting playback.
        startRequested = false;
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int getDuration() {
        // Returns 0 with no player; otherwise the player's long value is cast to int.
        return player == null ? 0 : (int) player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    @Override
    public void seekTo(long pos) {
        if (player != null) {
            player.seekTo(pos);
        }
    }

    /** A live stream is playable up to where it is. */
    @Override
    public int getPlayableDuration() {
        return getCurrentPosition();
    }

    @Override
    public String getMediaType() {
        return "livestream";
    }

    @Override
    public void manualPause(boolean manual) {
        pausedManually = manual;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    public void setOnErrorListener(NELivePlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(NELivePlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnInfoListener(NELivePlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnVideoParseError(NELivePlayer.OnVideoParseErrorListener listener) {
        parseErrorListener = listener;
    }

    public void setBufferStrategy(int strategy) {
        bufferStrategy = strategy;
        if (player != null) {
            // A live player gets the change at once, and the field covers players made later.
            player.setBufferStrategy(strategy);
        }
    }

    /** How the picture fills the view; kept for the drawing of frames. */
    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
    }

    /** With true, playback stops while the window is hidden and goes on when it shows again. */
    public void setPauseInBackground(boolean pause) {
        pauseInBackground = pause;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Nothing happens unless background pausing is on and a player exists.
        if (!pauseInBackground || player == null) {
            return;
        }
        if (visibility != VISIBLE) {
            // There are two cases. A playing player is paused and marked. A player whose start is
            // requested but which is not yet prepared is only marked, so onPrepared won't start it
            // while hidden.
            if (player.isPlaying()) {
                player.pause();
                pausedByBackground = true;
            } else if (startRequested && !prepared) {
                pausedByBackground = true;
            }
        } else if (pausedByBackground) {
            pausedByBackground = false;
            // Resumes only if the wish to play stands, no manual pause is set and the player is
            // prepared; otherwise the flag is just cleared.
            if (startRequested && !pausedManually && prepared) {
                player.start();
            }
        }
    }

    /** The picture on screen, or null before the first frame. */
    public Bitmap getSnapshotBitmap() {
        if (player == null) {
            return null;
        }
        // Bitmap.createBitmap rejects a zero size, so a view not yet laid out gets a 1x1 bitmap;
        // for example, width 0 becomes 1.
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The bitmap is returned only if the player filled it.
        return player.getSnapshot(bitmap) ? bitmap : null;
    }
}
