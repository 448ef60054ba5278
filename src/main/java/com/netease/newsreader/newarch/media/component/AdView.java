/*
 * Contract for an ad overlay: a visibility query plus a nested listener for resume-after-ad, skip,
 * orientation and mute events.
 */
package com.netease.newsreader.newarch.media.component;

public interface AdView {

    boolean isAdVisible();

    interface AdListener {

        void onPlayContentAfterAd();

        void onAdSkipClicked();

        void onAdOrientationClicked(boolean isLandscape);

        void onAdMuteClicked(boolean playWhenReady);
    }
}
