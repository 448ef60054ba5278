/*
 * Requests and gives up audio focus for music playback through the system AudioManager, and
 * reports a permanent focus loss to a caller-supplied callback. One listener instance is created
 * per controller and used for both requestFocus and abandonFocus, so abandoning releases the same
 * registration that requesting made.
 */
package com.netease.newsreader.newarch.media;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusController {
    private AudioManager audioManager;
    private FocusChangeListener focusChangeListener;
    private FocusCallback focusCallback;

    public AudioFocusController(Context context, FocusCallback callback) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        focusChangeListener = new FocusChangeListener();
        // The callback must be non-null, since a permanent loss calls it without a check.
        focusCallback = callback;
    }

    public void requestFocus() {
        audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public void abandonFocus() {
        audioManager.abandonAudioFocus(focusChangeListener);
    }

    public interface FocusCallback {
        void onFocusLost();
    }

    public class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    // 他のアプリがフォーカスを要求する場合、現在アクティブアプリは AUDIOFOCUS_LOSS を受ける。
                    focusCallback.onFocusLost();
                    break;
                // Transient losses and regained focus land here and are ignored.
                default:
                    break;
            }
        }
    }

}
