/*
 * Adapts the live player to the Player interface and tracks the playback state itself, since that
 * player only reports events. prepare tears down any previous player, builds a new one wired to
 * one shared callback object, and starts asynchronous preparation in the buffering state. The
 * callbacks then move the state to ready, buffering, ended or idle, and every change is sent to
 * the state listeners. playWhenReady is remembered so it can be applied when preparation finishes.
 */
package com.netease.striker2.ne;

import android.net.Uri;
import android.view.Surface;

import com.netease.neliveplayer.NELivePlayer;
import com.netease.neliveplayer.NEMediaPlayer;
import com.netease.striker2.Player;
import com.netease.striker2.StrikerException;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Player backed by the NetEase live player. A new player is made on every prepare. The live player
 * draws into a SurfaceHolder, not a Surface, and has no volume control, so both calls are kept
 * from it.
 */
public class NeStrikerImpl implements Player {

    private final CopyOnWriteArraySet<StateListener> stateListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<SizeListener> sizeListeners = new CopyOnWriteArraySet<>();
    /**
     * One callback object fills all of the player's listener slots, so every player made by
     * prepare reports into the same state.
     */
    private final Callbacks callbacks = new Callbacks();

    private NEMediaPlayer player;
    private Uri uri;
    /**
     * Starting true means a prepare with no earlier setPlayWhenReady plays as soon as it is ready.
     */
    private boolean playWhenReady = true;
    /**
     * Starts idle (1) until the first prepare.
     */
    private int playbackState = 1;

    @Override
    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    @Override
    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    @Override
    public void addSizeListener(SizeListener listener) {
        sizeListeners.add(listener);
    }

    @Override
    public void setSurface(Surface surface, boolean isOwnedByStriker) {
    }

    @Override
    public void setVolume(float volume) {
    }

    @Override
    public void prepare(Uri uri) {
        // Releasing first drops any old player. If one existed, listeners hear idle (1) before the
        // buffering (2) sent below.
        release();
        this.uri = uri;
        player = new NEMediaPlayer();
        player.setOnPreparedListener(callbacks);
        player.setOnCompletionListener(callbacks);
        player.setOnErrorListener(callbacks);
        player.setOnInfoListener(callbacks);
        player.setOnVideoParseErrorListener(callbacks);
        player.setDataSource(uri.toString());
        // Buffering is set before prepareAsync, so onPrepared's ready state always follows it.
        setPlaybackState(2);
        player.prepareAsync();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // Before preparation ends, only the flag is stored; onPrepared reads it and starts
        // playback then.
        if (player != null && playbackState == 3) {
            if (playWhenReady) {
                player.start();
            } else {
                player.pause();
            }
            // Ready is sent again although the state does not change, so listeners learn the new
            // playWhenReady.
            setPlaybackState(3);
        }
    }

    @Override
    public void stop() {
        // stop leaves both the state and the player in place; only release or a new prepare drops
        // the player.
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
            // Idle is sent only when a player existed, so releasing twice notifies once.
            setPlaybackState(1);
        }
    }

    @Override
    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    @Override
    public boolean isVod() {
        // A positive duration is taken to mean video on demand; with no player, getDuration gives
        // 0.
        return getDuration() > 0;
    }

    @Override
    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    @Override
    public int getBufferedPercentage() {
        long duration = getDuration();
        // Percentage is buffered position over duration; for example, 30000 of 120000 ms gives 25.
        // Multiplying before dividing keeps the integer division from flooring the result to 0.
        return duration > 0 ? (int) (getBufferedPosition() * 100 / duration) : 0;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    private void setPlaybackState(int state) {
        playbackState = state;
        for (StateListener listener : stateListeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }

    private void notifyError(Exception cause) {
        // Every live player error is typed as a source error (0), and its cause is a plain
        // Exception, so analyzeRendererException on it gives RENDERER_UNKNOWN.
        StrikerException error = new StrikerException(0, cause);
        // Idle is sent before onError, so listeners see the state drop first.
        setPlaybackState(1);
        for (StateListener listener : stateListeners) {
            listener.onError(error, uri);
        }
    }

    private final class Callbacks implements NELivePlayer.OnPreparedListener, NELivePlayer.OnCompletionListener,
            NELivePlayer.OnErrorListener, NELivePlayer.OnInfoListener, NELivePlayer.OnVideoParseErrorListener {

        @Override
        public void onPrepared(NELivePlayer mp) {
            // Ready is reported even when playback stays paused because playWhenReady is false.
            setPlaybackState(3);
            if (playWhenReady) {
                mp.start();
            }
        }

        @Override
        public void onCompletion(NELivePlayer mp) {
            setPlaybackState(4);
        }

        @Override
        public boolean onError(NELivePlayer mp, int what, int extra) {
            notifyError(new Exception("live player error " + what + "/" + extra));
            return true;
        }

        @Override
        public boolean onInfo(NELivePlayer mp, int what, int extra) {
            // Other info codes are ignored; buffering start and end switch the state between 2 and
            // 3.
            if (what == NELivePlayer.NELP_BUFFERING_START) {
                setPlaybackState(2);
            } else if (what == NELivePlayer.NELP_BUFFERING_END) {
                setPlaybackState(3);
            }
            return true;
        }

        @Override
        public void onVideoParseError(NELivePlayer mp) {
            notifyError(new Exception("live player cannot parse " + uri));
        }
    }
}
