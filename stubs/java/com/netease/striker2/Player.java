/*
 * Stand-in for the interface of the maker's player library (com.netease.striker2) that its engines
 * (exo.ExoStrikerImpl, mediaplayer.NativeStrikerImpl) implement. Playback states: 1 idle,
 * 2 buffering, 3 ready, 4 ended.
 */
package com.netease.striker2;

import android.net.Uri;
import android.view.Surface;

public interface Player {

    interface StateListener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(StrikerException error, Uri uri);
    }

    interface SizeListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    void addStateListener(StateListener listener);

    void removeStateListener(StateListener listener);

    void addSizeListener(SizeListener listener);

    /** isOwnedByStriker: the engine releases the surface when another one replaces it. */
    void setSurface(Surface surface, boolean isOwnedByStriker);

    void setVolume(float volume);

    void prepare(Uri uri);

    void setPlayWhenReady(boolean playWhenReady);

    void stop();

    void release();

    void seekTo(long positionMs);

    boolean isVod();

    boolean isPlayWhenReady();

    long getDuration();

    long getCurrentPosition();

    long getBufferedPosition();

    int getBufferedPercentage();

    int getPlaybackState();
}
