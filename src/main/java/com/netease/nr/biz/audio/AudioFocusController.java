/*
 * Wraps the AudioManager audio-focus calls for music playback. The constructor fetches
 * AudioManager from the application context and builds one AudioFocusListener around the callback.
 * That same listener instance is passed to both requestFocus and abandonFocus, so the abandon
 * matches the earlier request. The listener forwards every focus change the system reports to
 * FocusCallback.
 */
package com.netease.nr.biz.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * 音频焦点控制类
 */
public class AudioFocusController {
    AudioManager audioManager;
    Context context;
    AudioFocusListener listener;
    FocusCallback callback;

    public AudioFocusController(Context context, FocusCallback callback) {
        this.context = context;
        this.audioManager = (AudioManager) context.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        this.callback = callback;
        listener = new AudioFocusListener(callback);
    }

    /**
     * Returns null below API level 8, where audio focus does not exist, so callers of create must
     * check for null.
     */
    static AudioFocusController create(Context context, FocusCallback callback) {
        return Build.VERSION.SDK_INT >= 8 ? new AudioFocusController(context, callback) : null;
    }

    /**
     * 通知系统，我的App需要获取音频的焦点了
     */
    public boolean requestFocus() {
        // True only when the system grants focus at once; the request is for the music stream with
        // an indefinite gain.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(listener, AudioManager
                .STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * 通知系统，我们已经不需要焦点了
     */
    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(listener);
    }

    /**
     * 当前应用程序与其他的应用程序竞争声音播放焦点时，有可能会得到焦点或者失去焦点，
     * 这个外部焦点变化类就是通知当前应用程序焦点变化的情况
     */
    private static class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        final FocusCallback callback;

        AudioFocusListener(FocusCallback callback) {
            this.callback = callback;
        }


        @Override
        public void onAudioFocusChange(int focusChange) {
            // A null callback is accepted, and focus changes are then dropped.
            if (callback != null) {
                callback.onFocusChange(focusChange);
            }
        }
    }

    /**
     * 焦点回调
     */
    public interface FocusCallback {
        void onFocusChange(int focusChange);
    }
}
