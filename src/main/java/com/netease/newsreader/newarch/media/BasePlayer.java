/*
 * Wraps a media engine behind PlayerControl and turns its callbacks into PlayerListener events.
 * prepare creates the engine through PlayerScheduler on first use, resolves the queue's current
 * URI, and hands the result to the engine in PrepareUrlCallback. The engine's state and size
 * callbacks, the speed tracker and audio focus all report to one PlayerEventForwarder, which
 * updates the shared flags and notifies the listeners. On the first ready state after a prepare,
 * onPrepared restores a saved position from PlayHistoryCache and starts a one-second progress poll
 * on the handler. stop, release and errors save the position, cancel the tasks posted to the
 * handler and give up audio focus.
 */
package com.netease.newsreader.newarch.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Surface;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.media.model.PlayProgress;
import com.netease.newsreader.newarch.media.model.UriQueue;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.newsreader.newarch.media.monitor.ElapsedTimer;
import com.netease.newsreader.newarch.media.monitor.TrafficSpeedMonitor;
import com.netease.newsreader.newarch.media.util.VideoUtils;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.state.AccountStateHelper;
import com.netease.striker2.StrikerException;
import com.netease.striker2.StrikerPlayer;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 播放器基类，为播放器提供了基础功能，屏蔽了外部对底层音视频引擎的依赖，具备的特性：
 * <ul>
 * <li>完善的基础功能</li>
 * <li>统一的对外接口</li>
 * <li>友好的事件转发机制</li>
 * </ul>
 */
public class BasePlayer implements PlayerControl {
    private static final String TAG = "BasePlayer";

    private Context context;

    // 音视频引擎
    private StrikerPlayer player;
    // 监听器
    private CopyOnWriteArraySet<PlayerListener> listeners;
    /**
     * A single object serves as the engine's state and size listener, the tracker's speed listener
     * and the focus callback, so every incoming event runs through its methods.
     */
    private PlayerEventForwarder eventForwarder;
    /**
     * It is created without a Looper argument, so it binds to the looper of the thread that builds
     * the player. The progress poll is posted here, and removeCallbacksAndMessages(null) cancels
     * everything posted to it.
     */
    private Handler handler;
    // 播放统计
    private ElapsedTimer loadTimer;
    /**
     * It measures network speed and reports it through onSpeedUpdated, which listeners receive as
     * onProgress. Its average since the load started is passed to onPrepared.
     */
    private TrafficSpeedMonitor stateTracker;
    // 状态相关
    private UriQueue media; // 视频URL
    /**
     * Only prepare sets it. It is cleared on the first ready state, on end of playback or in
     * handleError, so it is true only while a fresh load is waiting to become ready.
     */
    private boolean prepared;
    /**
     * seekTo sets it. It is cleared on the next change to buffering after the first ready state,
     * so buffering caused by a seek is not reported as a buffering start.
     */
    private boolean seeking;
    /**
     * It is raised only while release runs, and PrepareUrlCallback checks it together with the
     * engine reference.
     */
    private boolean releasing;
    /**
     * setMute updates it only when an engine exists. onPlayerStateChanged reads it so that a muted
     * player never requests audio focus.
     */
    private boolean muted;
    // 准备完成后是否自动播放
    private boolean autoPlay = true;

    // 记录的播放位置
    private long recordPosition;

    // 当前播放状态
    private int playbackState;

    @Override
    public void addListener(PlayerListener listener) {
        // The set is copy-on-write, so a listener added twice is kept once. The notification loops
        // iterate over a snapshot, so a listener can add or remove listeners inside a callback.
        listeners.add(listener);
    }

    @Override
    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void clearListeners() {
        listeners.clear();
    }

    public BasePlayer(Context context) {
        this.context = context;
        listeners = new CopyOnWriteArraySet<>();
        eventForwarder = new PlayerEventForwarder();
        handler = new Handler();
        loadTimer = new ElapsedTimer();
        stateTracker = new TrafficSpeedMonitor(handler, eventForwarder);
        audioController = new AudioFocusController(context, eventForwarder);
        // It starts at 1, which describeState names Idle, so the first engine report of any other
        // state counts as a change.
        playbackState = 1;
    }

    public void prepare(UriQueue queue) {
        // This shorthand passes keepProgress=true and autoPlay=true.
        prepare(queue, true, true);
    }

    @Override
    public void prepare(UriQueue queue, boolean keepProgress, boolean autoPlay) {
        // 1. 保存播放记录
        saveRecordPosition();

        // 2. 初始化阶段，创建Player
        if (player == null) {
            // The engine is created once and reused by later prepare calls until release clears
            // it. Both listener casts route to the same forwarder.
            player = PlayerScheduler.createPlayer(context);
            player.addListener((StrikerPlayer.StateListener) eventForwarder);
            player.addListener((StrikerPlayer.SizeListener) eventForwarder);
            // This call runs only when a new engine is created, not on later prepare calls.
            AccountStateHelper.checkAccount();
        }

        // 3. 加载播放地址
        this.autoPlay = autoPlay;
        // This must come after engine creation, because hasUrl requires an engine. When no proxy
        // is needed, the URL resolves synchronously, so the engine's prepare may run before media
        // and prepared are updated below.
        startPlayback(queue);

        // 4. 同步完成数据属性跟更新
        media = queue;
        // This marks the next ready state as the first one of this load, which triggers onPrepared
        // in onStateChanged.
        prepared = true;

        // 5. 重置播放进度
        if (keepProgress) {
            recordPosition = 0;
        }

        // 6. 重置各项统计指标
        handler.removeCallbacksAndMessages(null);
        // The removeCallbacksAndMessages call above cancels the previous load's progress poll
        // before the tracker restarts.
        stateTracker.start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }

        Logger.info(TAG, "Action ----------- setPlayWhenReady ----- " + playWhenReady);
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            // The target is recorded immediately, so getRecordPosition and saveRecordPosition see
            // it before the poll reads the engine again.
            recordPosition = position;
            seeking = true;

            player.seekTo(position);
        }

        Logger.info(TAG, "Action ----------- seekTo ----- " + position);
    }

    @Override
    public void stop() {
        // 1. 保存播放记录
        saveRecordPosition();
        // The position is saved to history first and then cleared. A later save then stores
        // nothing until the poll records a position above zero.
        recordPosition = 0;

        // 2. 停止播放
        if (player != null) {
            player.stop();
        }

        // 3. 重置各项统计指标
        handler.removeCallbacksAndMessages(null);
        stateTracker.stop();

        // 4. 放弃音频焦点
        audioController.abandonFocus();

        Logger.info(TAG, "Action ----------- stop ----- ");
    }

    @Override
    public void release() {
        // 1. 标记状态
        releasing = true;

        // 2. 保存播放记录
        saveRecordPosition();

        // 3. 释放播放器
        if (player != null) {
            player.removeListener(eventForwarder);
            player.release();
            // saveRecordPosition ran before this line because getUrl builds the history key only
            // while an engine exists. Once the reference is null, the getters return their
            // defaults and the next prepare creates a new engine.
            player = null;
        }

        // 4. 重置各项统计指标
        handler.removeCallbacksAndMessages(null);
        stateTracker.stop();

        // 5. 放弃音频焦点
        audioController.abandonFocus();

        Logger.info(TAG, "Action ----------- release ----- ");

        // 6. 重置状态
        releasing = false;
    }

    @Override
    public void setVideoSurface(Surface surface, boolean muted) {
        if (player != null) {
            player.setVideoSurface(surface, muted);
        }

        Logger.info(TAG, "Action ----------- setVideoSurface ----- " + (surface == null ? null : surface));
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void setMute(boolean mute) {
        if (player != null) {
            // Unmuting sets the volume to full (1.0), not to any value given earlier through
            // setVolume.
            player.setVolume(mute ? 0.0F : 1.0F);
            muted = mute;
        }

        // Audio focus changes even when there is no engine.
        if (mute) {
            audioController.abandonFocus();
        } else {
            audioController.requestFocus();
        }
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public boolean isLive() {
        return player != null && player.isLive();
    }

    @Override
    public int getPlaybackState() {
        return player != null ? player.getPlaybackState() : 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getBufferedPosition() {
        return player != null ? player.getBufferedPosition() : 0;
    }

    @Override
    public int getBufferedPercentage() {
        return player != null ? player.getBufferedPercentage() : 0;
    }

    @Override
    public boolean getPlayWhenReady() {
        // With no engine this returns true, unlike the other getters, which return zero or false.
        return player != null ? player.getPlayWhenReady() : true;
    }

    @Override
    public long getRecordPosition() {
        return recordPosition;
    }

    @Override
    public UriQueue getMedia() {
        return media;
    }

    @Override
    public VideoConfig getVideoMedia() {
        return null;
    }

    @Override
    public boolean isLoading() {
        // Loading means an engine exists and either the duration is not yet known (zero or less)
        // or the engine is not ready.
        return player != null
                && (player.getDuration() <= 0 || !player.isReady());
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        // State 3 is Ready, so paused means ready but not set to play.
        return getPlaybackState() == 3 && !getPlayWhenReady();
    }

    // ----------------------------------------------------------- 内部事件转发器 ---------------------------------------------------

    private class PlayerEventForwarder implements StrikerPlayer.StateListener, StrikerPlayer.SizeListener, TrafficSpeedMonitor.SpeedListener, AudioFocusController.FocusCallback {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d("Video_playing", TAG + "  onPlayerStateChanged() playbackState: " + playbackState + ", mCurrentState: " + BasePlayer.this.playbackState);
            // 音频焦点
            if (playbackState == 3 && !prepared && !isMuted()) {
                // On the first ready state, prepared is still true at this point because
                // onStateChanged clears it only afterwards. Focus therefore follows playWhenReady
                // only on later ready events.
                setAudioActive(playWhenReady);
            }

            // 状态变化
            if (playbackState != BasePlayer.this.playbackState) {
                Log.d("Video_playing", TAG + "  onPlayerStateChanged() @@@@@@@@@@@@: ");
                // onStateChanged runs only on an actual change, but the listeners below receive
                // every engine report, including repeats.
                BasePlayer.this.playbackState = playbackState;
                onStateChanged(playbackState);
            }

            for (PlayerListener listener : listeners) {
                listener.onStateChanged(playbackState);
            }

            Logger.info(TAG, describeState(playbackState));
        }

        @Override
        public void onError(StrikerException error, Uri uri) {
            // 1. 保存播放记录
            saveRecordPosition();

            // 2. 重置各项统计指标
            handler.removeCallbacksAndMessages(null);
            stateTracker.stop();

            // 3. 放弃音频焦点
            audioController.abandonFocus();

            // 4. 出错后播放下一个URL
            if (media.advance()) {
                // The next URI of the queue is prepared with keepProgress and autoPlay both false.
                // Only when the queue has no further URI is the error shown to the user. Listeners
                // still get onError in both cases.
                prepare(media, false, false);
            } else {
                // 5. 通知错误
                handleError(error);
            }

            try {
                // A missing nested cause throws here, and the exception is caught, so forwarding
                // to the listeners still runs.
                Logger.error(TAG, error.getCause().getCause());
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

            // 6. 转发事件
            for (PlayerListener listener : listeners) {
                listener.onError(error, uri);
            }
        }

        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            for (PlayerListener listener : listeners) {
                listener.onVideoSizeChanged(videoWidth, videoHeight, unappliedRotationDegrees, pixelWidthHeightRatio);
            }
        }

        @Override
        public void onSpeedUpdated(long speed) {
            for (PlayerListener listener : listeners) {
                // The value passed is the tracker's speed, not a playback position.
                listener.onProgress(speed);
            }
        }

        /**
         * Losing audio focus pauses playback by clearing playWhenReady.
         */
        @Override
        public void onFocusLost() {
            // 引发暂停
            setPlayWhenReady(false);
        }
    }

    // ------------------------------------------------------------ 事件接收内部方法 -------------------------------------------------

    private void setAudioActive(boolean active) {
        if (active) {
            audioController.requestFocus();
        } else {
            audioController.abandonFocus();
        }
    }

    /**
     * The states are 2 buffering, 3 ready and 4 end. Any other value is ignored.
     */
    private void onStateChanged(int state) {
        switch (state) {
            case 2:
                if (!prepared && !seeking) {
                    // Buffering is reported only after the first ready state of a load and only
                    // when it was not caused by a seek.
                    notifyBufferingStarted();
                }

                // 重置Seeking状态
                if (!prepared && seeking) {
                    seeking = false;
                }
                break;
            case 3:
                // This runs once per prepare. prepared is cleared before onPrepared, so later
                // ready states, for example after a rebuffer, do not run it again.
                if (prepared) {
                    // 1. 重置Prepare状态
                    prepared = false;

                    // 2. 回调
                    onPrepared();
                }
                break;
            case 4:
                // 1. 重置阶段状态
                prepared = false;

                // 2. 重置统计指标
                handler.removeCallbacksAndMessages(null);
                stateTracker.stop();

                // 3. 记录最终播放位置（时长）
                if (player != null) {
                    // At the end, the recorded position becomes the full duration instead of the
                    // last value from the one-second poll.
                    recordPosition = player.getDuration();
                }

                // 4. 放弃音频焦点
                audioController.abandonFocus();
                break;
            default:
                break;
        }
    }

    private void onPrepared() {
        // 1. 进度轮询
        setPlayWhenReady(restorePosition());
        // This is the only place the poll is started; the task then reposts itself.
        handler.post(progressTask);

        // 2. 统计信息
        final long loadTime = loadTimer.getElapsed();
        final long playSpeed = stateTracker.averageSpeedSince(loadTime);

        // 3. 监听器回调
        for (PlayerListener listener : listeners) {
            listener.onPrepared(loadTime, playSpeed);
        }

        Logger.info(TAG, "Event -------------- prepare success -------- " + loadTime + " ms ---------- " + VideoUtils.formatSpeed(playSpeed));
    }

    private void notifyProgress(long position) {
        for (PlayerListener listener : listeners) {
            listener.onPositionChanged(position, getDuration());
        }
    }

    private void notifyBufferingStarted() {
        for (PlayerListener listener : listeners) {
            // The argument is the tracker's current speed.
            listener.onBufferedPosition(stateTracker.getSpeed());
        }
    }

    private class PrepareUrlCallback implements PlayerScheduler.UrlCallback {
        @Override
        public void onResolved(String uri) {
            // Resolution can complete later, through the thread pool or the cache proxy. If the
            // engine has been released by then, the result is dropped.
            if (releasing || player == null) {
                return;
            }

            // 1. 底层播放器准备Uri
            player.prepare(Uri.parse(LiveValueUtils.getStringOrEmpty(uri)));

            // 2. 启动连接计时
            loadTimer.start();

            // Log埋点
            Logger.info(TAG, "Action ----------- prepare ----- url --- " + uri);
        }
    }

    // ------------------------------------------------------- 轮询器 --------------------------------------------------------------------

    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Polling stops with the engine; while buffering it goes on, so progress resumes after a
            // rebuffer.
            if (player == null) {
                return;
            }

            int state = player.getPlaybackState();
            // Only buffering (2) and ready (3) keep the poll running. In any other state it
            // returns without reposting and stays stopped until the next onPrepared.
            if (state == 2 || state == 3) {
                recordPosition = player.getCurrentPosition();
                // The poll reposts before notifying, so a listener that calls stop or release
                // inside onPositionChanged still cancels it.
                handler.postDelayed(this, 1000);
                // 通知进度
                notifyProgress(recordPosition);
            }
        }
    };

    // ------------------------------------------------------------- 辅助方法 ------------------------------------------------------------
    private AudioFocusController audioController;

    /**
     * For example, a saved 30000 ms with a duration of 120000 seeks to 30000. A missing entry, a
     * saved 0, or a position at or beyond the duration removes the entry instead. The result is
     * true if prepare asked for autoplay or the engine is already set to play when ready.
     */
    private boolean restorePosition() {
        String url = getUrl(media);
        PlayProgress progress = PlayHistoryCache.getInstance().get(url);
        long position = progress == null ? 0 : progress.getPosition();
        boolean ended = progress != null && progress.isEnded();
        if (ended) {
        }
        if (position > 0 && position < getDuration()) {
            seekTo(position);
        } else {
            PlayHistoryCache.getInstance().remove(url);
        }

        return autoPlay || getPlayWhenReady();
    }

    private void startPlayback(UriQueue queue) {
        // Nothing loads without an engine, because hasUrl checks it too.
        if (hasUrl(queue)) {
            // 进行资源加载
            PlayerScheduler.resolveUrl(queue, new PrepareUrlCallback());
            // Log埋点
            Logger.info(TAG, "Action ----------- prepare ----- origin url --- " + queue.getCurrentUri().toString());
        }
    }

    private void saveRecordPosition() {
        // 记录播放进度
        if (media != null && media.isShuffleEnabled() && recordPosition > 0) {
            PlayProgress progress = new PlayProgress();
            progress.setPosition(recordPosition);
            PlayHistoryCache.getInstance().put(getUrl(media), progress);
        }
    }

    private void showToast(String tip) {
        if (tip != null) {
            ToastHelper.showToast(BaseApplication.getInstance(), tip);
        }
    }

    private boolean hasUrl(UriQueue uriQueue) {
        return uriQueue != null && uriQueue.getCurrentUri() != null && player != null;
    }

    private String getUrl(UriQueue uriQueue) {
        return hasUrl(uriQueue) ? uriQueue.getCurrentUri().toString() : "";
    }

    private void handleError(StrikerException e) {
        // Clearing prepared stops a late ready state from running onPrepared for the failed load.
        prepared = false;

        // 细分错误信息
        String hint = "";
        // Type 0 is a resource fetch failure, type 1 is a renderer failure detailed by
        // describeError, and type 2 is unknown.
        switch (e.getType()) {
            case 0:
                hint = "资源获取失败";
                break;
            case 1:
                hint = describeError(e);
                break;
            case 2:
                hint = "未知异常";
                break;
            default:
                break;
        }

        // 在手机上展现Hint提示
        showToast(hint);
        // 发Log方便排查问题
        Logger.info(TAG, "player error hint ------------- " + hint);
    }

    @NonNull
    private String describeError(@NonNull StrikerException statusException) {
        String hint = "";

        // 细分错误信息
        switch (statusException.analyzeRendererException()) {
            case 102:
                hint = "设备未提供" + statusException.getMimeType() + "的解码器";
                break;
            case 100:
                hint = "无法获取解码器";
                break;
            case 101:
                hint = "设备未提供" + statusException.getMimeType() + "的安全解码器";
                break;
            case 103:
                hint = "无法初始化解码器: " + statusException.getDecoderName();
                break;
            case 104:
                hint = "渲染器未知异常";
                break;
        }
        return hint;
    }

    private String describeState(int playbackState) {
        String msg = "";
        switch (playbackState) {
            case 1:
                msg = "State Idle";
                break;
            case 2:
                msg = "State Buffering";
                break;
            case 3:
                msg = "State Ready";
                break;
            case 4:
                msg = "State End";
                break;
            default:
                msg = "State End";
                break;
        }
        return msg;
    }
}
