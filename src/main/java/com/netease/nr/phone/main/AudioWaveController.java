/*
 * Shows a view and animates a waveform while the shared AudioPlayer reports state 4, and hides the
 * view and stops the animation for any other state. Call bind before attach so the view references
 * exist when callbacks arrive. attach registers with the player and detach unregisters, so the two
 * are used as a pair. Clicks on the bound view go to the supplied click listener, and the playing
 * listener is notified each time state 4 is reported.
 */
package com.netease.nr.phone.main;

import android.os.Bundle;
import android.view.View;

import com.netease.nr.biz.audio.AudioPlayer;
import com.netease.nr.biz.audio.AudioWaveView;
import com.nt.topline.R;

/**
 * 正在播放的音频波形帧图动画控制器
 */

public class AudioWaveController implements View.OnClickListener, AudioPlayer.PlaybackCallback {
    /**
     * Null until bind is called; onStateChanged checks it and waveView for null, so callbacks that
     * arrive before bind do nothing to the views.
     */
    private View view;
    private AudioWaveView waveView;
    private OnAudioClickListener listener;
    private OnPlayingListener playingListener;

    public interface OnAudioClickListener {
        void onAudioViewClick(View view);
    }

    public interface OnPlayingListener {
        void onPlaying();
    }

    public AudioWaveController(OnPlayingListener listener) {
        this.playingListener = listener;
    }

    public void bind(View view, AudioWaveView waveView, OnAudioClickListener listener) {
        this.view = view;
        this.waveView = waveView;
        this.waveView.setRandomImgArray(new int[]{R.drawable.nl, R.drawable.nm, R.drawable.nn, R.drawable.no});
        this.listener = listener;
        this.view.setOnClickListener(this);
    }

    public void attach() {
        AudioPlayer.getInstance().addCallback(this);
        // Registering does not deliver the current state, so when the player is already in state
        // -2 the hide branch runs once directly, with null bindData and data.
        if (AudioPlayer.getInstance().getState() == -2)
            onStateChanged(null, -2, null);
    }

    public void detach() {
        AudioPlayer.getInstance().removeCallback(this);
    }

    @Override
    public void onProgress(String bindData, int currentPosition, int totalDuration, Bundle data) {

    }

    @Override
    public void onBufferChanged(String bindData, int bufferStartPos, int bufferEndPos, Bundle data) {

    }

    @Override
    public void onStateChanged(String bindData, int state, Bundle data) {
        if (state == 4) {
            if (playingListener != null) {
                playingListener.onPlaying();
            }
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            if (waveView != null) {
                waveView.startAnimation();
            }
        } else {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (waveView != null) {
                waveView.stopAnimation();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Comparing against the bound view ignores clicks from any other view this controller
        // might be set on as listener.
        if (view == this.view && listener != null) {
            listener.onAudioViewClick(view);
        }
    }
}
