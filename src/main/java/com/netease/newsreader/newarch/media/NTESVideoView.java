/*
 * Hosts a video player inside a FrameLayout and coordinates a set of UI components around it. The
 * view owns a BasePlayer and forwards the VideoPlayer calls to it; calls that change playback
 * first broadcast an integer event code to every component through notifyComponents. Components
 * live in a SparseArray keyed by integer: three are built in the constructor from the inflated
 * layout under negative keys, and others are swapped in for layout placeholders on demand by
 * setupComponents. ComponentEventListener receives callbacks from both the player and the
 * components and turns them back into calls on this view, while NetworkTouchListener handles
 * touches and connectivity events; the playing and paused flags gate both.
 */
package com.netease.newsreader.newarch.media;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.live.LiveSupport;
import com.netease.newsreader.newarch.media.listener.VideoPlayerLogger;
import com.netease.newsreader.newarch.media.model.UriQueue;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.newsreader.newarch.media.component.AdView;
import com.netease.newsreader.newarch.media.component.ControlView;
import com.netease.newsreader.newarch.media.component.DisplayView;
import com.netease.newsreader.newarch.media.component.FuncView;
import com.netease.newsreader.newarch.media.component.GestureView;
import com.netease.newsreader.newarch.media.component.OrientationView;
import com.netease.newsreader.newarch.media.component.ProgressView;
import com.netease.newsreader.newarch.media.component.external.BaseAdDecorationComp;
import com.netease.newsreader.newarch.media.component.impl.BaseControlComp;
import com.netease.newsreader.newarch.media.component.impl.BaseDisplayComp;
import com.netease.newsreader.newarch.media.component.impl.BaseFrontAdComp;
import com.netease.newsreader.newarch.media.component.impl.BaseGestureComp;
import com.netease.newsreader.newarch.media.component.impl.BaseUIStateComp;
import com.netease.newsreader.newarch.media.component.impl.OrientationController;
import com.netease.striker2.StrikerException;
import com.nt.topline.R;

public class NTESVideoView extends FrameLayout implements VideoPlayer {
    private PlayerControl player;
    /**
     * Keys -3, -2 and -1 hold the display, UI-state and orientation components created in the
     * constructor; keys 1, 2, 3 and 5 hold the control, front-ad, gesture and ad-decoration
     * components added by setupComponent. A key with no entry returns null from get, which every
     * getter passes through.
     */
    private SparseArray<GestureView> components;
    /**
     * Gates NetworkTouchListener.onTouch: set true when content preparation starts or the player
     * reports state 2 or 3, and false for a front ad, an error, a blocked start or a
     * mobile-network stop.
     */
    private boolean playing;
    private NetworkTouchListener networkTouchListener;
    private ComponentEventListener componentListener;
    /**
     * Width-to-height ratio used by onMeasure; 0 keeps the default measurement.
     */
    private float ratio;
    /**
     * Set true only by release and false by prepare(VideoConfig, ...); while true, connectivity
     * events are ignored.
     */
    private boolean paused;
    /**
     * Last media passed to prepare(VideoConfig, ...), reused when the listeners re-prepare after
     * an ad, a click, an error or a switch to Wi-Fi; stays null until the first non-null prepare.
     */
    private VideoConfig videoMedia;

    public NTESVideoView(Context context) {
        this(context, null);
    }

    public NTESVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d("NTESVideoView", "---- NTESVideoView -----");
        this.networkTouchListener = new NetworkTouchListener();
        this.componentListener = new ComponentEventListener();
        components = new SparseArray<>();
        player = new BasePlayer(context);
        player.addListener(componentListener);
        setBackgroundResource(R.color.t);
        LayoutInflater.from(context).inflate(R.layout.pv, this);
        setOnTouchListener(networkTouchListener);
        // 必須なコントローラを最初に接続します。（display, ui）
        BaseUIStateComp uiStateComp = (BaseUIStateComp) findViewById(R.id.ave);
        uiStateComp.setPlayer(this);
        uiStateComp.addListener(componentListener);
        // SparseArray keeps keys sorted, so these negative keys put the display, UI-state and
        // orientation components first, in that order, whenever the array is iterated.
        components.put(-2, uiStateComp);
        BaseDisplayComp displayComp = (BaseDisplayComp) findViewById(R.id.avc);
        displayComp.bindMedia(this);
        displayComp.addListener(componentListener);
        components.put(-3, displayComp);
        // Orientation is created here rather than found in the layout, and is only stored, not
        // added to the view hierarchy.
        OrientationController orientationController = new OrientationController(context);
        orientationController.setMedia(this);
        orientationController.addListener(componentListener);
        components.put(-1, orientationController);
    }

    /**
     * Fullscreen picks mode 3 regardless of orientation; otherwise landscape gives 2 and portrait
     * 1, e.g. (false, true) gives 2.
     */
    private void updateDisplayMode(boolean isFullScreen, boolean isLandscape) {
        int displayMode;
        if (isFullScreen) {
            displayMode = 3;
        } else {
            displayMode = isLandscape ? 2 : 1;
        }
        getDisplayComp().setDisplay(displayMode);
    }

    /**
     * Values other than 1 to 5 match no case and are ignored; 4 reaches a method that does
     * nothing, so nothing is ever stored under key 4.
     */
    private void setupComponent(int component) {
        switch (component) {
            case 1:
                setupControlComp();
                break;
            case 2:
                setupFrontAdComp();
                break;
            case 3:
                setupGestureComp();
                break;
            case 4:
                setupEmptyComp();
                break;
            case 5:
                setupAdDecorationComp();
                break;
        }
    }

    private void setupAdDecorationComp() {
        // The null check makes repeated setup calls keep the first instance instead of building
        // and swapping in a second one.
        if (components.get(5) == null) {
            BaseAdDecorationComp adDecorationComp = new BaseAdDecorationComp(getContext());
            swapView(findViewById(R.id.avh), adDecorationComp);
            adDecorationComp.bindMedia(this);
            adDecorationComp.addListener(componentListener);
            components.put(5, adDecorationComp);
        }
    }

    private void setupControlComp() {
        if (components.get(1) == null) {
            BaseControlComp control = new BaseControlComp(getContext());
            // The new control takes the placeholder's place in the layout, then is bound and
            // registered before being stored, so it can report events as soon as it is reachable
            // through the array.
            swapView(findViewById(R.id.avf), control);
            control.bindPlayer(this);
            control.addListener(componentListener);
            // Controls start hidden and are shown later by touches on the view; the mute button is
            // synced to the player's current state so it matches a mute set before this setup.
            control.setVisible(false);
            components.put(1, control);
            boolean muted = player.isMuted();
            Log.d("Video_playing", "-----NTESVideoView setupControlView() goto updateMuteButton, mute: " + muted);
            control.updateMuteButton(muted);
        }
    }

    private void setupFrontAdComp() {
        if (components.get(2) == null) {
            BaseFrontAdComp adComp = new BaseFrontAdComp(getContext());
            swapView(findViewById(R.id.avg), adComp);
            adComp.bindMedia(this);
            adComp.addListener(componentListener);
            components.put(2, adComp);
        }
    }

    private void setupGestureComp() {
        if (components.get(3) == null) {
            BaseGestureComp gestureComp = new BaseGestureComp(getContext());
            swapView(findViewById(R.id.avd), gestureComp);
            gestureComp.setPlayer(this);
            gestureComp.addListener(componentListener);
            components.put(3, gestureComp);
        }
    }

    private void setupEmptyComp() {
        // Nothing to set up for this layout.
    }

    /**
     * Puts newView at the same child index and with the same layout params as oldView, so stacking
     * order and size in the parent are kept; oldView must still be attached, since its parent
     * performs the swap.
     */
    private void swapView(View oldView, View newView) {
        newView.setLayoutParams(oldView.getLayoutParams());
        ViewGroup parent = (ViewGroup) oldView.getParent();
        int index = parent.indexOfChild(oldView);
        parent.removeView(oldView);
        parent.addView(newView, index);
    }

    private void notifyComponents(int eventType, Object esToSend) {
        // Iterates in ascending key order, so components under negative keys receive each event
        // before the optional ones.
        for (int index = 0, size = components.size(); index < size; index++) {
            GestureView component = components.valueAt(index);
            if (component != null) {
                component.dispatchEvent(eventType, esToSend);
            }
        }
    }

    private boolean dispatchTouchToComponents(MotionEvent ev) {
        boolean oka = false;
        for (int index = 0, size = components.size(); index < size; index++) {
            GestureView component = components.valueAt(index);
            if (component != null) {
                // The non-short-circuit |= hands the event to every component even after one has
                // consumed it; the result is true if any returned true.
                oka |= component.handleTouch(ev);
            }
        }
        return oka;
    }

    private void toggleControlVisibility() {
        ControlView controlView = (ControlView) components.get(1);
        if (controlView != null) {
            // Does nothing when the control component has not been set up.
            controlView.setVisible(!controlView.isShowing());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass only establishes the width the parent allows; the second forces that
        // width and a height derived from ratio, e.g. width 1080 with ratio 2.0 gives an exact
        // height of 540, with the division truncated to int.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio != 0) {
            int maxWidth = getMeasuredWidth();
            int maxHeight = (int) (maxWidth / ratio);
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Connectivity events are received only while attached; onDetachedFromWindow unregisters
        // the same listener instance.
        EventCenter.getInstance().register("key_connectivity_change", networkTouchListener);
        player.addListener(componentListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Components are reset before listeners are cleared. Clearing also drops
        // componentListener, which onAttachedToWindow adds back when the view is attached again.
        for (int index = 0, size = components.size(); index < size; index++) {
            GestureView gestureView = components.valueAt(index);
            if (gestureView != null) {
                gestureView.reset();
            }
        }
        player.clearListeners();
        EventCenter.getInstance().unregister("key_connectivity_change", networkTouchListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void prepare(VideoConfig media) {
        Logger.log("FLoatTiming_log", "VideoView. prepare() =======");
        // Passes true for both newMode and resetNeeded, a full restart.
        prepare(media, true, true);
    }

    @Override
    public void prepare(VideoConfig media, boolean newMode, boolean resetNeeded) {
        // A null media leaves all state, including videoMedia and the flags, unchanged.
        if (media == null) {
            return;
        }
        paused = false;
        videoMedia = media;
        // Sync-state
        FuncView connView = (FuncView) components.get(-2);
        // The UI-state component is refreshed from the media's size value before a path is chosen,
        // so it is updated even when playback is blocked.
        connView.setPlaybackState((int) media.getSize());
        // Three paths follow: a front ad is prepared instead of the content; otherwise content
        // plays unless hide() returns true and button 3 is visible, in which case playback is
        // blocked, the UI state becomes 4 and controls are hidden.
        boolean hasFrontAd = media.getAdItem() != null;
        if (hasFrontAd) {
            // The ad path passes false for fullscreen, so the display mode is 2 or 1 from the
            // auto-play flag, never 3.
            updateDisplayMode(false, media.isAutoPlay());
            player.prepare(media.getAdItem(), newMode, resetNeeded);
            // playing stays false while the ad is prepared, so touches are not routed to
            // components until the player reports state 2 or 3.
            playing = false;
        } else if (!connView.hide() || !connView.isButtonVisible(3)) {
            notifyComponents(1, null);
            LiveSupport.setPlaying(getContext(), true);
            updateDisplayMode(media.isFullDisplay(), media.isAutoPlay());
            player.prepare(media, newMode, resetNeeded);
            playing = true;
        } else {
            connView.setCurrentUIState(4);
            playing = false;
            ControlView controlView = getControlComp();
            if (controlView != null) {
                controlView.setVisible(false);
            }
            // The blocked path returns before the final notification, so components get no event 1
            // and LiveSupport is not marked playing.
            return;
        }
        // Reached by both the ad and content paths, so components get event 1 and LiveSupport is
        // marked playing for an ad as well.
        notifyComponents(1, null);
        LiveSupport.setPlaying(getContext(), true);
    }

    @Override
    public void setRatio(float ratio) {
        this.ratio = ratio;
        // WRAP_CONTENT lets onMeasure's exact height apply when a ratio is set; a ratio of 0 or
        // less fills the parent. The view must already have layout params, since they are read
        // without a check.
        getLayoutParams().height = ratio > 0 ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        invalidate();
    }

    @Override
    public void setupComponents(int... components) {
        // Components are set up in argument order; an empty argument list does nothing.
        for (int component : components) {
            setupComponent(component);
        }
    }

    /**
     * Getters cast the stored entry to the type the caller expects and return null for a key that
     * has not been set up.
     */
    public DisplayView getDisplayComp() {
        return (DisplayView) components.get(-3);
    }

    @Override
    public ControlView getControlComp() {
        return (ControlView) components.get(1);
    }

    public AdView getFrontAdComp() {
        return (AdView) components.get(2);
    }

    @Override
    public ProgressView getGestureComp() {
        return (ProgressView) components.get(3);
    }

    @Override
    public OrientationView getOrientationComp() {
        return (OrientationView) components.get(-1);
    }

    public BaseAdDecorationComp getAdDecorationComp() {
        return (BaseAdDecorationComp) components.get(5);
    }

    @Override
    public FuncView getUIStateComp() {
        return (FuncView) components.get(-2);
    }

    @Override
    public void addListener(Player.PlayerListener listener) {
        player.addListener(listener);
    }

    @Override
    public void removeListener(Player.PlayerListener listener) {
        player.removeListener(listener);
    }

    @Override
    public void clearListeners() {
        player.clearListeners();
    }

    @Override
    public void prepare(UriQueue uris, boolean newMode, boolean resetNeeded) {
        // This overload goes straight to the player: it does not notify components, update
        // videoMedia, or change the playing and paused flags.
        player.prepare(uris, newMode, resetNeeded);
    }

    @Override
    public void setPlayWhenReady(boolean pause) {
        // Components receive event 2 with the flag before the player acts on it.
        notifyComponents(2, pause);
        player.setPlayWhenReady(pause);
    }

    @Override
    public void seekTo(long positionMs) {
        // Components are told the target position, as event 3, before the player seeks.
        notifyComponents(3, positionMs);
        player.seekTo(positionMs);
    }

    @Override
    public void stop() {
        Log.d("NTESVideoView", "---- stop -----");
        // Sends no component event and leaves paused unchanged, unlike release.
        player.stop();
        LiveSupport.setPlaying(getContext(), false);
    }

    @Override
    public void release() {
        notifyComponents(4, null);
        player.release();
        // paused makes connectivity events a no-op until the next prepare(VideoConfig, ...) clears
        // it.
        paused = true;
        LiveSupport.setPlaying(getContext(), false);
    }

    @Override
    public void setVideoSurface(Surface surface, boolean delay) {
        player.setVideoSurface(surface, delay);
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    @Override
    public void setMute(boolean mute) {
        player.setMute(mute);
    }

    @Override
    public boolean isMuted() {
        return player.isMuted();
    }

    @Override
    public boolean isLive() {
        return player.isLive();
    }

    @Override
    public int getPlaybackState() {
        return player.getPlaybackState();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    @Override
    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    @Override
    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    @Override
    public long getRecordPosition() {
        return player.getRecordPosition();
    }

    @Override
    public UriQueue getMedia() {
        return player.getMedia();
    }

    @Override
    public VideoConfig getVideoMedia() {
        return videoMedia;
    }

    @Override
    public boolean isLoading() {
        return player.isLoading();
    }

    @Override
    public boolean isPrepared() {
        return player.isPrepared();
    }

    @Override
    public boolean isPaused() {
        return player.isPaused();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Asks every ancestor not to intercept the rest of this gesture, so a scrolling parent
        // cannot take touches away from the player; this view's own interception keeps the
        // FrameLayout default.
        requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Registered on the player and on each component, so it receives player state callbacks as
     * well as component clicks and gestures; each handler calls back into the outer view.
     */
    private final class ComponentEventListener extends VideoPlayerLogger {
        @Override
        public void onPlayPauseClicked(boolean pause, long progress) {
            setPlayWhenReady(pause);
        }

        @Override
        public void onOrientationClicked(boolean fullScreen, long effectInMsec) {
            // fullScreen true requests landscape, false portrait.
            getOrientationComp().setOrientation(fullScreen ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
        }

        @Override
        public void onForward(long delta, long current) {
            // Seeks to the absolute current position and ignores delta; onRewind and
            // onDragProgress do the same.
            seekTo(current);
        }

        @Override
        public void onSeekTo(long current) {
            // Restarts preparation of the stored media with new mode and reset, then requests
            // playback.
            prepare(videoMedia);
            setPlayWhenReady(true);
        }

        @Override
        public void onMoreClicked() {
            // Re-prepares without new mode or reset, then requests playback; onBackClicked does
            // the same.
            prepare(videoMedia, false, false);
            setPlayWhenReady(true);
        }

        @Override
        public void onBackClicked() {
            prepare(videoMedia, false, false);
            setPlayWhenReady(true);
        }

        @Override
        public void onAfterOrientationChanged(boolean pause) {
            // Forwards the flag to every component as event 5.
            notifyComponents(5, pause);
        }

        @Override
        public void onPlayContentAfterAd() {
            // The ad item must be cleared before prepare, otherwise prepare would take the ad path
            // again and replay the ad.
            videoMedia.setAdItem(null);
            prepare(videoMedia);
            // Content after an ad always starts unmuted, whatever mute state the ad left.
            setMute(false);
        }

        @Override
        public void onCloseClicked() {
            stop();
        }

        @Override
        public void onAdOrientationClicked(boolean pause) {
            getOrientationComp().setOrientation(pause ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
        }

        @Override
        public void onAdMuteClicked(boolean mute) {
            setMute(mute);
        }

        @Override
        public void onGestureScroll() {
            // A scroll hides the controls and shows the UI-state component; each is skipped if
            // absent.
            ControlView controlView = (ControlView) components.get(1);
            if (controlView != null) {
                controlView.setVisible(false);
            }
            FuncView connView = (FuncView) components.get(-2);
            if (connView != null) {
                connView.show();
            }
        }

        @Override
        public void onGestureUp() {
            FuncView connView = (FuncView) components.get(-2);
            // The UI state is set to 1 only when playback state is 2 at the end of the gesture.
            if (connView != null && getPlaybackState() == 2) {
                connView.setCurrentUIState(1);
            }
        }

        @Override
        public void onDragProgress(long delta, long current) {
            seekTo(current);
        }

        @Override
        public void onRewind(long delta, long current) {
            seekTo(current);
        }

        @Override
        public void onSurfaceUpdated(Surface surface, boolean delay) {
            setVideoSurface(surface, delay);
        }

        @Override
        public void onError(StrikerException error, Uri uri) {
            Throwable cause = error.getCause();
            // Only a stream that fell behind the live window is re-prepared from scratch; other
            // errors just clear playing. The flag is cleared after the re-prepare too, so touches
            // stay ignored until onStateChanged reports 2 or 3.
            if (cause instanceof BehindLiveWindowException) {
                prepare(videoMedia, true, true);
            }
            playing = false;
        }

        @Override
        public void onStateChanged(int state) {
            // Only states 2 and 3 change the flag; no state here sets it back to false.
            switch (state) {
                case 2:
                case 3:
                    playing = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int rotation, float ratio) {
            // Scales the width by the pixel ratio before dividing, e.g. 1920x1080 with ratio 1.0
            // gives about 1.78; a zero height falls back to 1 instead of dividing by zero.
            float aspectRatio = height == 0 ? 1 : (width * ratio) / height;
            getDisplayComp().setAspectRatio(aspectRatio);
        }

        @Override
        public void onMuteClicked(boolean fullScreen, long effectInMsec) {
            // The first argument, named fullScreen, is used as the mute flag.
            setMute(fullScreen);
        }
    }

    /**
     * Serves as the view's touch listener and as the EventCenter listener for connectivity
     * changes, the latter only while attached.
     */
    private final class NetworkTouchListener implements OnTouchListener, EventCenter.EventListener<Void> {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean oka = false;
            // Touches are handled only while playing and not in playback state 4; otherwise false
            // is returned and the touch is not consumed.
            if (playing && getPlaybackState() != 4) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A down event toggles the controls before the event is passed on, so each tap
                    // shows or hides them once.
                    toggleControlVisibility();
                }
                oka = dispatchTouchToComponents(event);
            }
            return oka;
        }

        @Override
        public void onEvent(String key, int code, int msg, Void data) {
            // Connectivity changes are ignored after release and while a front ad is visible.
            if (paused) {
                return;
            }
            AdView adView = (AdView) components.get(2);
            if (adView != null && adView.isAdVisible()) {
                return;
            }
            ConnectivityManager cmgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ninf = cmgr.getActiveNetworkInfo();
            // With no active network, nothing changes.
            if (ninf != null) {
                FuncView connView = (FuncView) components.get(-2);
                switch (ninf.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        // On mobile data, playback is stopped and blocked only when hide() returns
                        // true and the current media, cast to VideoConfig, is not fullscreen.
                        if (connView.hide() && getMedia() != null && !((VideoConfig) getMedia()).isFullscreen()) {
                            stop();
                            playing = false;
                            connView.setCurrentUIState(4);
                            ControlView controlView = (ControlView) components.get(1);
                            if (controlView != null) {
                                controlView.setVisible(false);
                            }
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        // On Wi-Fi, playback resumes only when button 4 of the UI-state component
                        // is enabled; if nothing was prepared yet, videoMedia is null and prepare
                        // returns at once.
                        if (connView.isButtonEnabled(4)) {
                            connView.show();
                            prepare(videoMedia, false, false);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
