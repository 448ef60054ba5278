package com.netease.newsreader.newarch.media.component;

/**
 * Contract for the ad overlay; listener covers skip, mute, orientation and handing over to
 * content.
 */
public interface AdView {

    boolean isAdVisible();

    interface AdListener {

        void onPlayContentAfterAd2();

        void onAdSkipClicked2();

        void onAdOrientationClicked2(boolean isLandscape);

        void onAdMuteClicked2(boolean playWhenReady);
    }
}
