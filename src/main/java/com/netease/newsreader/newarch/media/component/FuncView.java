/*
 * Contract for a function-button bar: callers choose which int-identified buttons are visible and
 * enabled, feed it playback and UI state, and listen for back, seek and more clicks.
 */
package com.netease.newsreader.newarch.media.component;

public interface FuncView {
    void show();

    void setVideoId(String videoId);

    void addListener(FuncListener listener);

    boolean isButtonVisible(int button);

    void setVisibleButtons(int... buttons);

    /**
     * Unlike show, hide returns a boolean.
     */
    boolean hide();

    boolean isButtonEnabled(int button);

    void setEnabledButtons(int... buttons);

    void setPlaybackState(int playbackState);

    void setClickEnable(boolean enable);

    void setCurrentUIState(int uiState);

    interface FuncListener {
        void onBackClicked();

        void onSeekTo(long restartProgress);

        void onMoreClicked();
    }
}
