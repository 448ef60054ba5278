/*
 * Plays one audio item at a time through a single MediaPlayer, driven by command Bundles that
 * sendCommand sends to AudioService and that come back into handleCommand to play, pause, seek or
 * stop. Every phase change goes through setState, which refreshes the audio notification, adjusts
 * the Wi-Fi lock and then broadcasts the new state to the registered PlaybackCallbacks.
 * MediaPlayer listener events, plus a one-second ticker on the main looper, push progress, buffer
 * and state updates to those callbacks. playArgs holds the current item's Bundle, and the key,
 * title, sources and extra are read from it. After release, play refuses new items and the static
 * instance is cleared.
 */
package com.netease.nr.biz.audio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.notification2.NotificationUtils;
import com.netease.util.notification2.PushNotifications;

import java.io.IOException;
import java.util.Set;
import java.util.WeakHashMap;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, AudioFocusController.FocusCallback {

    /**
     * Created lazily by getInstance and set back to null by release, so the next getInstance
     * builds a new player.
     */
    private static AudioPlayer instance;

    private final Context appContext;

    private final MediaPlayer player;

    private final AudioFocusController focusHelper;

    private WifiManager.WifiLock wifiLock;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Used as a set with null values; weak keys let a listener that is never removed be collected
     * along with its owner.
     */
    private final WeakHashMap<PlaybackCallback, Object> callbacks = new WeakHashMap<>();

    // 状态: -2 无, -1 错误, 0 停止, 2 准备中, 3 已准备, 4 播放中, 5 暂停, 7 完成
    private int state = -2;

    /**
     * Last buffering percentage reported by MediaPlayer; notifyBufferUpdate converts it to
     * milliseconds.
     */
    private int bufferProgress;

    /**
     * Separate copy of the current item's arguments built by setPlayParams; null after
     * stopPlayback or release, which makes getCurrentKey and getPlayExtra return null.
     */
    private Bundle playArgs;

    /**
     * Set by release; play returns at once while it is true.
     */
    private boolean released;

    /**
     * Reads the key stored in the current item's arguments, or null when nothing is loaded.
     */
    public static String fetchPlayingKey(Context context) {
        final AudioPlayer audioPlayer = AudioPlayer.getInstance();
        return audioPlayer == null ? null : audioPlayer.getCurrentKey();
    }

    public static void sendCommand(Context context, int command, Bundle args) {
        // Only command codes 0 to 4 are dispatched by handleCommand; other values return without
        // starting the service.
        if (command < 0 || command > 4) return;
        if (args == null) {
            args = new Bundle();
        }
        // handleCommand reads this same key, so the spelling must match on both sides.
        args.putInt("param_commend", command);
        startAudioService(context, args);
    }

    private static void startAudioService(final Context context, final Bundle args) {
        Intent intent = new Intent(context, AudioService.class);
        intent.putExtras(args);
        context.startService(intent);
    }

    private static void stopAudioService(final Context context) {
        Intent intent = new Intent(context, AudioService.class);
        context.stopService(intent);
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer(BaseApplication.getInstance());
        }
        return instance;
    }

    /**
     * Registers this object for all four MediaPlayer events and for focus changes, so after
     * asynchronous preparation the listener methods below are what move the state forward.
     */
    public AudioPlayer(final Context context) {
        this.appContext = context.getApplicationContext();
        this.player = new MediaPlayer();
        this.player.setOnBufferingUpdateListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnErrorListener(this);
        this.player.setOnPreparedListener(this);
        this.focusHelper = AudioFocusController.create(context, this);
    }

    private void acquireWifiLock(final Context context) {
        // Creates and acquires only when no lock is held, so repeated calls keep a single lock;
        // releaseWifiLock nulls the field so the next call creates a new one.
        if (this.wifiLock == null) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            this.wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "netease_news_lock");
            if (this.wifiLock != null) {
                this.wifiLock.acquire();
            }
        }
    }

    private void releaseWifiLock() {
        if (this.wifiLock != null) {
            this.wifiLock.release();
            this.wifiLock = null;
        }
    }

    public void addCallback(PlaybackCallback callback) {
        // Null and duplicate callbacks are ignored; a new one immediately receives the current
        // progress, buffer and state instead of waiting for the next change.
        if (callback == null || this.callbacks.containsKey(callback)) return;
        this.callbacks.put(callback, null);
        if (this.player != null) {
            notifyProgress(callback);
            notifyBufferUpdate(callback);
            notifyState(callback);
        }
    }

    public void removeCallback(PlaybackCallback callback) {
        if (callback == null) return;
        this.callbacks.remove(callback);
    }

    /**
     * A null callback broadcasts to every registered listener, otherwise only the given one is
     * told; negative position or duration is sent as 0.
     */
    private void notifyProgress(final PlaybackCallback callback) {
        final String key = getCurrentKey();
        final Bundle extra = getPlayExtra();
        final int currentPos = Math.max(getCurrentPosition(), 0);
        final int duration = Math.max(getDuration(), 0);
        if (callback == null) {
            Set<PlaybackCallback> keys = this.callbacks.keySet();
            for (PlaybackCallback cb : keys) {
                if (cb == null) continue;
                cb.onProgress(key, duration, currentPos, extra);
            }
        } else {
            callback.onProgress(key, duration, currentPos, extra);
        }
    }

    private void notifyBufferUpdate(final PlaybackCallback callback) {
        final String key = getCurrentKey();
        final Bundle extra = getPlayExtra();
        final int duration = Math.max(getDuration(), 0);
        int progress = 0;
        // A local file counts as fully buffered, so the buffered amount equals the duration.
        final String src = this.playArgs != null ? this.playArgs.getString("param_play_local_source") : null;
        if (!TextUtils.isEmpty(src)) {
            progress = duration;
        } else if (duration > 0) {
            // Example: 40 percent of a 200000 ms item gives 80000 ms buffered.
            progress = (int) ((bufferProgress / 100f) * duration);
        }
        if (callback == null) {
            Set<PlaybackCallback> keys = this.callbacks.keySet();
            for (PlaybackCallback cb : keys) {
                if (cb == null) continue;
                cb.onBufferChanged(key, duration, progress, extra);
            }
        } else {
            callback.onBufferChanged(key, duration, progress, extra);
        }
    }

    private void notifyState(final PlaybackCallback callback) {
        final String key = getCurrentKey();
        final Bundle extra = getPlayExtra();
        final int state = getState();
        if (callback == null) {
            Set<PlaybackCallback> keys = this.callbacks.keySet();
            for (PlaybackCallback cb : keys) {
                if (cb == null) continue;
                cb.onStateChanged(key, state, extra);
            }
        } else {
            callback.onStateChanged(key, state, extra);
        }
    }

    public int getState() {
        return state;
    }

    private void setState(int s) {
        // A repeated value returns here, so no notification, lock change or broadcast happens.
        if (this.state == s) return; // 避免出现重复状态
        int oldState = this.state;

        // 播放状态发生变化处理
        if (s == 4 || s == 5 || oldState == 4) {
            String id = this.playArgs != null ? this.playArgs.getString("param_play_key") : null;
            Intent intent = NewsRouter.createAudioPlayIntent(appContext, id, null, null, true);
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            String title = playArgs != null ? playArgs.getString("param_play_title") : null;
            String desc = playArgs != null ? playArgs.getString("param_play_desc") : null;
            PushNotifications.showAudioNotification(appContext, s, pendingIntent, title, desc);
        }

        // 播放状态改变时需要相应改变wifiLock
        String src = this.playArgs != null ? this.playArgs.getString("param_play_local_source") : null;
        final boolean isLocalSrc = !TextUtils.isEmpty(src);
        // For network sources, states 2, 3 and 4 end with the Wi-Fi lock held and other states end
        // with it released; local files never keep it.
        if (!isLocalSrc) {
            if (s == 4 || s == 2 || s == 3) {
                acquireWifiLock(this.appContext);
            } else {
                acquireWifiLock(this.appContext);
                releaseWifiLock();
            }
        } else {
            releaseWifiLock();
        }

        // Assigned before notifyState, because that method reads the new value through getState.
        this.state = s;
        notifyState(null);
    }

    // 命令: 0 停止服务, 1 暂停, 2 跳转, 3 停止, 4 播放
    void handleCommand(Bundle args) {
        if (args == null) return;
        final int command = args.getInt("param_commend");
        switch (command) {
            case 1:
                pausePlayback();
                break;
            case 4:
                final String key = args.getString("param_play_key");
                // With no key, the current item is resumed; with a key, playback stops and the new
                // item is loaded from the start.
                if (TextUtils.isEmpty(key)) {
                    startPlayback();
                } else {
                    stopPlayback();
                    play(key, args, 0, true);
                }
                break;
            case 3:
                stopPlayback();
                break;
            case 2:
                final int progress = args.getInt("param_seekto_progress");
                seekTo(progress);
                break;
            case 0:
                stopAudioService(appContext);
                break;
        }
    }

    private void stopPlayback() {
        // reset returns MediaPlayer to idle so a new data source can be set; state 0 is broadcast
        // while playArgs still holds the old key, then buffer and progress go out as zeros.
        this.player.reset();
        bufferProgress = 0;
        setState(0);
        playArgs = null;
        notifyBufferUpdate(null);
        notifyProgress(null);
    }

    /**
     * 准备新的媒体播放
     *
     * @param startPos 开始播放的进度,忽略小于0的值
     */
    private void play(final String key, final Bundle args, final int startPos, final boolean reset) {
        if (this.released) return;
        if (TextUtils.isEmpty(key)) return;
        if (reset && key.equals(getCurrentKey())) return; // reset==true时，忽略播放相同内容
        stopPlayback();
        // Null arguments leave the player stopped and report the error state -1.
        if (args == null) {
            setState(-1);
            return;
        }
        setPlayParams(key, args);

        // The source is required even for local playback; without it play returns after storing
        // the parameters, leaving state 0.
        final String src = args.getString("param_play_source");
        if (TextUtils.isEmpty(src)) return;// 没有本地/网络媒体源，直接返回
        final String localRes = args.getString("param_play_local_source");
        try {
            this.player.setWakeMode(this.appContext, PowerManager.PARTIAL_WAKE_LOCK);
            this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A local file is prepared synchronously, so state 3, the seek and the start happen
            // here; a network source is prepared asynchronously in state 2 and onPrepared
            // continues.
            if (!TextUtils.isEmpty(localRes)) {
                this.player.setDataSource(localRes);
                this.player.prepare();
                setState(3);
                if (startPos >= 0) {
                    this.player.seekTo(startPos);
                }
                notifyBufferUpdate(null);
                startPlayback();
            } else {
                this.player.setDataSource(src);
                setState(2);
                this.player.prepareAsync();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setPlayParams(final String key, final Bundle params) {
        // The stored parameters live in a new Bundle, separate from the caller's, with the key
        // added under param_play_key.
        this.playArgs = new Bundle();
        if (params != null) {
            this.playArgs.putAll(params);
        }
        if (!TextUtils.isEmpty(key)) {
            this.playArgs.putString("param_play_key", key);
        }
    }

    private void startPlayback() {
        final int state = getState();
        // Starts only from paused, prepared or completed; in any other state the call does
        // nothing, and audio focus is requested after the start.
        if (state == 5 || state == 3 || state == 7) {
            this.player.start();
            if (this.focusHelper != null) {
                this.focusHelper.requestFocus();
            }
            setState(4);
            scheduleProgressUpdate();
            notifyProgress(null);
        }
    }

    /**
     * Repeats every second while the state is 4 and the player is actually playing; otherwise it
     * returns without rescheduling and the chain ends.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (player == null || getState() != 4
                    || !player.isPlaying()) {
                return;
            }
            notifyProgress(null);
            scheduleProgressUpdate();
        }
    };

    private void scheduleProgressUpdate() {
        // Removing first keeps at most one pending tick.
        handler.removeCallbacks(this.progressTicker);
        handler.postDelayed(this.progressTicker, 1000);
    }

    private String getCurrentKey() {
        return this.playArgs != null ? this.playArgs.getString("param_play_key") : null;
    }

    public Bundle getPlayExtra() {
        return this.playArgs != null ? this.playArgs.getBundle("param_play_extra") : null;
    }

    @Override
    public void onFocusChange(int state) {
        switch (state) {
            // Regaining focus restores full volume after a duck.
            case AudioManager.AUDIOFOCUS_GAIN:
                this.player.setVolume(1f, 1f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pausePlayback();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pausePlayback();
                break;
            // A duckable loss lowers volume to 10 percent while playing; the other losses pause.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (this.player.isPlaying()) {
                    this.player.setVolume(0.1f, 0.1f);
                }
                break;
        }
    }

    private void pausePlayback() {
        int state = getState();
        if (state == 4) {
            this.player.pause();
            setState(5);
        }
    }

    private void seekTo(final int progress) {
        // Accepts 0 to duration inclusive, and only when a duration is known. Example: with a
        // 180000 ms item, 200000 is ignored.
        if (progress < 0) return;
        final int duration = getDuration();
        if (duration <= 0 || progress > duration) {
            return;
        }
        this.player.seekTo(progress);
        scheduleProgressUpdate();
    }

    /**
     * MediaPlayer is queried only in prepared, playing, paused or completed states; in every other
     * state 0 is returned.
     */
    private int getDuration() {
        return (this.state == 5 || this.state == 3
                || this.state == 4 || this.state == 7)
                ? this.player.getDuration() : 0;
    }

    private int getCurrentPosition() {
        return (this.state == 5 || this.state == 3
                || this.state == 4 || this.state == 7)
                ? this.player.getCurrentPosition() : 0;
    }

    /**
     * 播放组件不可用,只能后台在重建
     */
    void release() {
        // setState(-2) runs before playArgs is cleared, so the notification and the broadcast
        // still carry the old item; the MediaPlayer is released after focus is abandoned.
        this.released = true;
        releaseWifiLock();
        setState(-2);
        if (this.focusHelper != null) {
            this.focusHelper.abandonFocus();
        }
        this.player.release();
        this.bufferProgress = 0;
        this.playArgs = null;
        instance = null;
        NotificationUtils.cancelNotification(2000002);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only a changed percentage triggers a broadcast.
        if (percent != this.bufferProgress) {
            this.bufferProgress = percent;
            notifyBufferUpdate(null);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // State 7 is one of the states startPlayback accepts, so a finished item can be started
        // again.
        setState(7);
        String key = getCurrentKey();
        if (TextUtils.isEmpty(key)) return;

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(-1);
        // Returning true keeps MediaPlayer from also calling onCompletion, so the state stays -1.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // End of the asynchronous path begun in play: mark the item as prepared, then start it.
        setState(3);
        startPlayback();
    }

    /**
     * Durations and positions are in milliseconds, and state uses the values listed on the state
     * field.
     */
    public interface PlaybackCallback {

        void onProgress(String key, int duration, int currentPos, Bundle extra);

        void onStateChanged(String key, int state, Bundle extra);

        /**
         * bufferDuration is the buffered amount in milliseconds, not a percentage.
         */
        void onBufferChanged(String key, int duration, int bufferDuration, Bundle extra);
    }

    void reportStat() {
        NotificationUtils.cancelNotification(2000002);
    }
}
