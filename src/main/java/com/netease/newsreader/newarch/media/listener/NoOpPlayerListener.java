/*
 * Empty implementation of Player.PlayerListener: every callback does nothing. A subclass such as
 * VideoPlayerLogger overrides only the events it cares about and inherits silent handling for the
 * rest, including errors, progress, buffering, preparation and video size changes.
 */
package com.netease.newsreader.newarch.media.listener;

import android.net.Uri;

import com.netease.newsreader.newarch.media.Player;
import com.netease.striker2.StrikerException;

public class NoOpPlayerListener implements Player.PlayerListener {

    @Override
    public void onStateChanged(int newState) {

    }

    @Override
    public void onError(StrikerException e, Uri uri) {

    }

    @Override
    public void onPositionChanged(long oldPos, long addProgress) {

    }

    @Override
    public void onProgress(long progress) {

    }

    @Override
    public void onBufferedPosition(long bufferedPosition) {

    }

    @Override
    public void onPrepared(long loadTime, long playSpeed) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {

    }
}
