/*
 * Puts one playback engine behind a fixed API and passes its events on to the app's listeners. The
 * Factory picks the engine. The constructor subscribes one forwarding listener of each kind to it
 * for the player's whole life, and every playback call goes straight through to the engine. The
 * listener sets are copy-on-write, so a listener may add or remove listeners while it is being
 * called, and each event reaches the set as it was when delivery began.
 */
package com.netease.striker2;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.netease.striker2.exo.ExoStrikerFactory;
import com.netease.striker2.mediaplayer.NativeStrikerImpl;
import com.netease.striker2.ne.NeStrikerImpl;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The player the app holds: one engine, chosen when it is made, behind one set of calls.
 * Playback states: 1 idle, 2 buffering, 3 ready, 4 ended.
 */
public class StrikerPlayer {

    public interface StateListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onError(StrikerException error, Uri uri);
    }

    public interface SizeListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public static final class Factory {

        private Factory() {
        }

        /**
         * Engine types: 1 android.media.MediaPlayer, 2 ExoPlayer, 3 the NetEase live player.
         */
        public static StrikerPlayer create(Context context, int type, PlayerConfig config) {
            // Any type other than 2 or 3, including 1, falls through to the MediaPlayer engine;
            // only type 2 reads the config.
            Player engine;
            switch (type) {
                case 3:
                    engine = new NeStrikerImpl();
                    break;
                case 2:
                    engine = ExoStrikerFactory.create(context, config);
                    break;
                default:
                    engine = new NativeStrikerImpl(context);
                    break;
            }
            return new StrikerPlayer(engine);
        }
    }

    private final Player engine;
    /**
     * A set ignores a second add of the same listener, so each listener is called once per event.
     */
    private final CopyOnWriteArraySet<StateListener> stateListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<SizeListener> sizeListeners = new CopyOnWriteArraySet<>();

    private StrikerPlayer(Player engine) {
        this.engine = engine;
        // The forwarders are attached before the app can call prepare, so events from the first
        // prepare onward reach the app's listeners.
        engine.addStateListener(new Player.StateListener() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                for (StateListener listener : stateListeners) {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }

            @Override
            public void onError(StrikerException error, Uri uri) {
                for (StateListener listener : stateListeners) {
                    listener.onError(error, uri);
                }
            }
        });
        engine.addSizeListener(new Player.SizeListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                for (SizeListener listener : sizeListeners) {
                    listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
                }
            }
        });
    }

    public void addListener(StateListener listener) {
        stateListeners.add(listener);
    }

    public void addListener(SizeListener listener) {
        sizeListeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public void prepare(Uri uri) {
        engine.prepare(uri);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        engine.setPlayWhenReady(playWhenReady);
    }

    public boolean getPlayWhenReady() {
        return engine.isPlayWhenReady();
    }

    public void seekTo(long positionMs) {
        engine.seekTo(positionMs);
    }

    public void stop() {
        engine.stop();
    }

    public void release() {
        engine.release();
    }

    /**
     * isOwnedByStriker is passed on unchanged; the live engine ignores the surface entirely.
     */
    public void setVideoSurface(Surface surface, boolean isOwnedByStriker) {
        engine.setSurface(surface, isOwnedByStriker);
    }

    public void setVolume(float volume) {
        engine.setVolume(volume);
    }

    public int getPlaybackState() {
        return engine.getPlaybackState();
    }

    public boolean isReady() {
        // State 3 is ready. Buffering (2) during playback makes this false until the engine
        // reports ready again.
        return engine.getPlaybackState() == 3;
    }

    public boolean isLive() {
        // Live here means the engine does not report video on demand. For the live engine that
        // means no positive duration, which also holds before prepare.
        return !engine.isVod();
    }

    public long getDuration() {
        return engine.getDuration();
    }

    public long getCurrentPosition() {
        return engine.getCurrentPosition();
    }

    public long getBufferedPosition() {
        return engine.getBufferedPosition();
    }

    public int getBufferedPercentage() {
        return engine.getBufferedPercentage();
    }
}
