/*
 * Drives one video player that floats over list items: the constructor adds a VideoContainerLayout
 * to the activity's decor view and registers this object as a player, orientation and control
 * listener. startPlaybackWithDelay binds the player to an anchor view and hooks a pre-draw
 * listener on the root view, so before each frame updatePosition copies the anchor's position into
 * the container. It hides the player once the anchor leaves the root bounds, or parks it above the
 * top when keepPlayingOffscreen is set. onConfigurationChanged switches the container between
 * full-window and inline layout params, and the orientation callback toggles system UI. A
 * column-manager event listener lives from start until the next hide or release and hides playback
 * when it fires with true.
 */
package com.netease.newsreader.newarch.scroll;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.media.Player;
import com.netease.newsreader.newarch.media.component.ControlView;
import com.netease.newsreader.newarch.media.component.OrientationView;
import com.netease.newsreader.newarch.media.component.external.AdDecorationListener;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.newsreader.newarch.news.list.video.VideoReportListener;
import com.netease.striker2.StrikerException;
import com.netease.util.system.SystemUtils;

import java.lang.ref.WeakReference;

/**
 * player controller for list video
 */

public class ListVideoControllerBase implements
        View.OnAttachStateChangeListener,
        EventCenter.EventListener,
        ControlView.ControlListener,
        OrientationView.OrientationChangeListener,
        AdDecorationListener.CloseListener,
        Player.PlayerListener {

    /**
     * The list area the player is positioned against; its window location and size are captured
     * once at the end of the constructor and reused by showInline and updatePosition, so later
     * resizes of it are not picked up.
     */
    private View rootView;
    protected View anchorView;

    /**
     * The fragment is held weakly; getFragment, getActivity and getDecorView read through it and
     * return null once it has been collected.
     */
    private WeakReference<Fragment> fragmentRef;

    /**
     * Stays null if the constructor returned early or found no decor view; getContainer also
     * treats it as absent once it has no parent, as after release removes it from the decor view.
     */
    @Nullable
    private VideoContainerLayout containerLayout;

    private boolean enabled = false;
    private boolean fullscreen;
    /**
     * Set from the column-manager event; while true, startPlaybackWithDelay refuses to start, and
     * onEvent resets it to false right after hiding.
     */
    private boolean pendingStop;

    private FrameLayout.LayoutParams fullscreenLayoutParams;
    /**
     * immersive and savedSystemUiVisibility work as a pair on KitKat and later: hideSystemUi saves
     * the current flags and sets immersive, and restoreSystemUi puts the saved flags back only
     * while immersive is true.
     */
    private boolean immersive;
    private int savedSystemUiVisibility;
    /**
     * isPlaying and isPausedByUser are set by startPlaybackWithDelay, pausePlayback and
     * attachToAnchor, and are cleared together by release, hidePlayer, hideAndDetach, onError and
     * state 4.
     */
    private boolean isPlaying;
    private boolean isPausedByUser;
    private boolean keepPlayingOffscreen;

    // initialized on create
    private int containerHeight = -1, containerWidth = -1;

    /**
     * Reused buffers for getLocationInWindow, with x at index 0 and y at index 1, so
     * updatePosition allocates nothing per frame.
     */
    private int[] anchorLocation = new int[2];
    private int[] rootLocation = new int[2];
    private boolean isDragging = false;
    private int rootWidth = 0, rootHeight = 0;
    /**
     * Stays 0 on KitKat and later; below that the constructor reads it, and updatePosition
     * subtracts it only from the reported root y, not from the player coordinates.
     */
    private int statusBarHeight = 0;

    /**
     * A single shared params object that showInline refills on each call with the root view's
     * captured bounds.
     */
    private FrameLayout.LayoutParams normalLayoutParams = new FrameLayout.LayoutParams(0, 0);

    /**
     * Runs updatePosition before each frame while registered, and returns true so the frame is
     * never cancelled; callers remove it before adding it so it is never registered twice.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            updatePosition();
            return true;
        }
    };

    protected VideoReportListener helper = new VideoReportListener();

    public ListVideoControllerBase(@NonNull View rootView, @NonNull Fragment fragment) {
        // When any argument is unusable, every field keeps its default: enabled stays false and
        // getPlayer returns null, so the null-checked methods do nothing.
        if (rootView == null || fragment == null || fragment.isDetached() || fragment.getContext() == null) {
            return;
        }
        this.rootView = rootView;
        this.fragmentRef = new WeakReference<>(fragment);

        // The container is added to the decor view so it floats above the fragment's layout; the
        // container sizes take the decor view's current measured size, which is 0 if it has not
        // been measured yet.
        View decorView = getDecorView();
        if (decorView != null) {
            // 挂载播放器到 DecorView
            containerLayout = createContainer();
            ((ViewGroup) decorView).addView(containerLayout);
            containerHeight = decorView.getMeasuredHeight();
            containerWidth = decorView.getMeasuredWidth();
        }
        if (getContainer() != null) {
            getContainer().setLandscape(false);
        }

        // 播放器属性设置

        getPlayer().addListener(this);

        // Orientation callbacks feed onBeforeOrientationChange; helper receives the same player
        // events as this controller and is asked to report in reset.
        getPlayer().getOrientationComp().addListener(this);
        getPlayer().addListener(helper);
        // Runs after this controller is registered on the player, so overrides already see it as a
        // listener.
        setupPlayer(getPlayer());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            statusBarHeight = SystemUtils.getStatusBarHeight(getActivity());
        }

        // Becomes true only after a full setup; onConfigurationChanged and
        // onViewDetachedFromWindow ignore calls while it is false.
        enabled = true;

        // The root's bounds are read only here, so values read before the root is laid out stay 0.
        rootView.getLocationInWindow(rootLocation);
        rootWidth = rootView.getWidth();
        rootHeight = rootView.getHeight();
    }

    /**
     * Override to return a VideoContainerLayout subclass; it is called once from the constructor,
     * before getPlayer can return anything.
     */
    protected VideoContainerLayout createContainer() {
        // init player layout
        return new VideoContainerLayout(getActivity());
    }

    /**
     * The default setup passes fixed configuration values to the player and its control component
     * and makes this controller a control listener; subclasses may replace it.
     */
    protected void setupPlayer(NTESVideoView player) {
        player.setupComponents(1);
        player.getControlComp().addListener(this);
        player.getControlComp().setupFuncButtons(10);
    }

    /**
     * Resolves through getContainer, so it returns null both before the container exists and after
     * it has been removed from its parent.
     */
    protected NTESVideoView getPlayer() {
        return getContainer() == null ? null : getContainer().getVideoPlayer();
    }

    @Nullable
    protected VideoContainerLayout getContainer() {
        return containerLayout != null &&
                containerLayout.getParent() != null ?
                containerLayout : null;
    }

    /**
     * Reports 1 when there is no player, without asking one.
     */
    public int getPlaybackState() {
        return getPlayer() != null ?
                getPlayer().getPlaybackState() : 1;
    }

    public boolean isPlayingVisible() {
        return getPlayer() != null && isPlaying && isPausedByUser;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Full teardown: it unhooks the pre-draw listener, detaches this controller and helper from
     * the player, releases the player, then removes the container; afterwards getPlayer returns
     * null, so a second call only repeats the listener removals.
     */
    public void release() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        if (getPlayer() != null) {
            // onHide runs while the player still exists and before it is released.
            onHide();
            getPlayer().removeListener(this);
            getPlayer().removeListener(helper);
            getPlayer().setVisibility(View.GONE);
            getPlayer().release();
            isPausedByUser = false;
            isPlaying = false;
        }
        // This has to come after the player calls, because removing the container makes getPlayer
        // return null.
        if (getDecorView() != null && getContainer() != null) {
            ((ViewGroup) getDecorView()).removeView(getContainer());
        }
        EventCenter.getInstance().removeListener("key_column_manager_state_changed", this);
    }

    /**
     * Unlike release, it keeps the container in the decor view and this controller on the player,
     * and it does not call hideAndDetach, so the anchor's attach listener stays registered.
     */
    protected void hidePlayer() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        getPlayer().setVisibility(View.GONE);
        getPlayer().release();
        isPausedByUser = false;
        isPlaying = false;
        EventCenter.getInstance().removeListener("key_column_manager_state_changed", this);
    }

    public boolean startPlayback(View anchorView, VideoConfig config) {
        return startPlaybackWithDelay(anchorView, config, 0L);
    }

    /**
     * Returns false and changes nothing when there is no player, config or root, or while a
     * column-manager hide is pending.
     */
    public boolean startPlaybackWithDelay(View anchor, VideoConfig config, long delay) {
        boolean started = false;
        if (getPlayer() != null && config != null && rootView != null && !pendingStop) {
            // 静音
            config.setMuted(true);

            // Moves the attach-state listener from the previous anchor to the new one, so only the
            // current anchor's detach reaches onViewDetachedFromWindow.
            if (this.anchorView != null) {
                this.anchorView.removeOnAttachStateChangeListener(this);
            }

            this.anchorView = anchor;
            this.anchorView.addOnAttachStateChangeListener(this);

            // Removing before adding keeps exactly one registration even when playback restarts.
            rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            rootView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

            // Picks the layout by the current orientation state: full-window params in fullscreen,
            // otherwise root-sized params plus the anchor's size.
            if (fullscreen) {
                showFullscreen();
            } else {
                layoutAtAnchor();
            }

            // The previous stream is stopped before the new config is prepared, and the player is
            // made visible so updatePosition, which requires isShown, can place it on the next
            // frame.
            getPlayer().stop();
            getPlayer().setVisibility(View.VISIBLE);
            getPlayer().prepare(config);
            isPlaying = true;
            isPausedByUser = false;

            // This listener lives only for the current playback; every hide path and release
            // removes it.
            EventCenter.getInstance().addListener("key_column_manager_state_changed", this);

            started = true;
        }
        return started;
    }

    /**
     * Rebinds the running player to another anchor and resumes it; unlike startPlaybackWithDelay
     * it neither moves the attach-state listener nor prepares the stream again.
     */
    public void attachToAnchor(View newAnchor) {
        if (getPlayer() != null) {
            this.anchorView = newAnchor;
            if (rootView != null) {
                rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                rootView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }

            layoutAtAnchor();
            getPlayer().setPlayWhenReady(true);
            getPlayer().setVisibility(View.VISIBLE);
            isPausedByUser = false;
        }
    }

    /**
     * Pauses and hides the player and stops per-frame positioning; isPlaying stays true, and
     * attachToAnchor turns playWhenReady back on.
     */
    public void pausePlayback() {
        if (getPlayer() != null) {
            getPlayer().setPlayWhenReady(false);
            getPlayer().setVisibility(View.GONE);
            if (rootView != null) {
                rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            }
            isPausedByUser = true;
        }
    }

    /**
     * 开关功能
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        // Enabling only notifies the onEnabledChanged hook; disabling calls stopPlayback(false),
        // so the player is set back to portrait and hidden before it is released.
        this.enabled = enabled;
        if (this.enabled) {
            onEnabledChanged(false);
        } else {
            stopPlayback(false);
        }
    }

    /**
     * 停止播放
     * @param immediately   是否立即停止
     */
    public void stopPlayback(boolean immediately) {
        // hideAndDetach stops the player and clears the flags, then release frees the player; with
        // immediately true, the portrait reset and the hiding are skipped.
        if (getPlayer() != null) {
            hideAndDetach(immediately);
            getPlayer().release();
        }
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
    }

    /**
     * Empty hook for subclasses; setEnabled(true) calls it with false.
     */
    public void onEnabledChanged(boolean requestDisabled) {

    }

    /**
     * Non-immediate hide, used by updatePosition and the column-manager event.
     */
    public void hide() {
        hideAndDetach(false);
    }

    /**
     * 隐藏并取消锚定
     * @param immediately   是否立即
     */
    public void hideAndDetach(boolean immediately) {
        if (getPlayer() != null) {
            // Even when immediately is true, the player is still stopped and onHide still runs;
            // only the portrait reset and GONE visibility are skipped.
            if (!immediately) {
                setPortraitOrientation();
                getPlayer().setVisibility(View.GONE);
            }
            getPlayer().stop();
            onHide();
        }

        // Runs without a player too, so the anchor listener, both flags and the event listener are
        // cleared in every case.
        if (this.anchorView != null) {
            this.anchorView.removeOnAttachStateChangeListener(this);
        }

        isPausedByUser = false;
        isPlaying = false;

        EventCenter.getInstance().removeListener("key_column_manager_state_changed", this);
    }

    /**
     * Empty hook, called from hideAndDetach after stop and from release before the player is
     * released.
     */
    protected void onHide() {

    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    protected void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public Fragment getFragment() {
        return fragmentRef == null ? null : fragmentRef.get();
    }

    /**
     * Fed by updatePosition in fullscreen, with origin 0,0 and the container sizes captured in the
     * constructor.
     */
    protected void onLayoutChanged(int x, int y, int width, int height) {

    }

    /**
     * Fed by updatePosition on each visible frame: the first four values are the root's window
     * rectangle, with y reduced by statusBarHeight, and the last four are the player's edges
     * relative to the root.
     */
    protected void onPositionChanged(int left, int top, int width, int height,
                                     int playerLeft, int playerTop, int playerRight, int playerBottom) {

    }

    protected Activity getActivity() {
        return getFragment() == null ?
                null : getFragment().getActivity();
    }

    private View getDecorView() {
        return getFragment() == null ? null :
                getFragment().getActivity().getWindow().getDecorView();
    }

    /**
     * 坐标更新
     */
    private void updatePosition() {
        // Skips the frame when the player is missing or not shown, which is why the GONE set by
        // pausePlayback also halts positioning.
        if (getPlayer() == null || rootView == null || !getPlayer().isShown()) {
            return;
        }

        if (isFullscreen()) {
            onLayoutChanged(0, 0, containerHeight, containerWidth);
        } else {
            anchorView.getLocationInWindow(anchorLocation);

            // root pos
            int rootX = rootLocation[0], rootY = rootLocation[1] - statusBarHeight;
            int rootWidth = this.rootWidth, rootHeight = this.rootHeight;

            // player pos
            int left = anchorLocation[0] - rootLocation[0];
            // Anchor and root locations are both window coordinates, so subtracting gives the
            // anchor relative to the root; a root at y 200 and an anchor at y 150 that is 300 tall
            // give top -50 and bottom 250.
            int top = anchorLocation[1] - rootLocation[1];
            int right = left + anchorView.getWidth();
            int bottom = top + anchorView.getHeight();

            boolean verticalDisplay, horizontalDisplay;
            // An axis counts as visible when either edge lies within 0 to the root size,
            // inclusive; with rootHeight 1000, top -50 and bottom 250 pass, while top -400 and
            // bottom -100 fail.
            verticalDisplay = (bottom >= 0 && bottom <= this.rootHeight)  // 画面底部还在 root 区域内
                    || (top >= 0 && top <= this.rootHeight);               // 或者画面顶部还在 root 区域内
            horizontalDisplay = (right >= 0 && right <= this.rootWidth) // 还有画面右侧停留在 rootWidth 之左, 说明还有画面出现
                    || (left >= 0 && left <= this.rootWidth);

            // The container covers the root area, so coordinates relative to the root can go
            // straight to layoutPlayer.
            if (verticalDisplay && horizontalDisplay) {     // 只要画面有一部分在屏幕中就显示
                if (getContainer() != null) {
                    getContainer().layoutPlayer(left, top, right, bottom);
                }
                onPositionChanged(rootX, rootY, rootWidth, rootHeight, left, top, right, bottom);
            } else if (keepPlayingOffscreen) {
                if (getContainer() != null) {
                    getContainer().layoutPlayer(left, -anchorView.getHeight(), right, 0);
                }
            } else {
                // The anchor has left the root area on some axis, so playback is hidden and
                // stopped through hideAndDetach.
                hide();
            }
        }
    }

    /**
     * Sets the inline params, then the player size that the container's onMeasure forces; a
     * missing anchor gives 0 by 0.
     */
    protected void layoutAtAnchor() {
        showInline();

        int w = anchorView != null ? anchorView.getWidth() : 0;
        int h = anchorView != null ? anchorView.getHeight() : 0;
        if (getContainer() != null) {
            getContainer().setSize(w, h);
        }
    }

    /**
     * Builds the MATCH_PARENT params once and makes the container clickable, so touches over the
     * full-window player are consumed by it rather than passing to views beneath.
     */
    private void showFullscreen() {
        if (fullscreenLayoutParams == null) {
            fullscreenLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        if (getContainer() != null) {
            getContainer().setLayoutParams(fullscreenLayoutParams);
            getContainer().setClickable(true);
        }
        getPlayer().setVisibility(View.VISIBLE);
    }

    /**
     * Places the container over the root view using margins from the root's captured window
     * location, and makes it non-clickable so touches outside the player reach the list.
     */
    private void showInline() {
        normalLayoutParams.width = rootWidth;
        normalLayoutParams.height = rootHeight;
        normalLayoutParams.leftMargin = rootLocation[0];
        normalLayoutParams.topMargin = rootLocation[1];

        if (getContainer() != null) {
            getContainer().setLayoutParams(normalLayoutParams);
            getContainer().setClickable(false);
        }
    }

    /**
     * Has to be forwarded by the host; landscape means fullscreen, and the container's landscape
     * flag switches its onMeasure to normal FrameLayout measuring.
     */
    public void onConfigurationChanged(Configuration config) {
        if (!enabled) {
            return;
        }
        setFullscreen(config.orientation == Configuration.ORIENTATION_LANDSCAPE);

        if (getContainer() != null) {
            getContainer().setLandscape(isFullscreen());
        }
        if (getPlayer() != null) {
            if (isFullscreen()) {
                showFullscreen();
            } else {
                showInline();
            }
        }
    }

    // ************ PlayerListener *********/

    @Override
    public void onProgress(long progress) {

    }

    @Override
    public void onBufferedPosition(long bufferedPosition) {

    }

    /**
     * An error clears the session flags without hiding or releasing the player.
     */
    @Override
    public void onError(StrikerException error, Uri uri) {
        isPausedByUser = false;
        isPlaying = false;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onStateChanged(int playbackState) {
        Log.d("Video_playing", "ListVideoControllerBase  " + "onPlayerStateChanged():" + playbackState);
        // Only state 4 is acted on, clearing both flags; other states are just logged.
        switch (playbackState) {
            case 4:
                isPausedByUser = false;
                isPlaying = false;
                break;
        }
    }

    /**
     * When true, updatePosition keeps the player alive above the root instead of hiding it once
     * the anchor leaves.
     */
    public void setKeepPlayingOffscreen(boolean keepPlayingOffscreen) {
        this.keepPlayingOffscreen = keepPlayingOffscreen;
    }

    /**
     * Above Honeycomb and below KitKat it always sets the visible flag; on KitKat and later it
     * restores the saved flags only if hideSystemUi entered immersive mode.
     */
    private void restoreSystemUi() {
        if (getActivity() == null) {
            return;
        }
        View decorView = getDecorView();
        if (decorView == null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && immersive) {
            decorView.setSystemUiVisibility(savedSystemUiVisibility);
            immersive = false;
        }
    }

    /**
     * Returns early when already immersive, so the saved flags are never overwritten by the
     * immersive ones; on KitKat and later it saves the current flags before hiding the navigation
     * and status bars in sticky immersive mode.
     */
    private void hideSystemUi() {
        if (getActivity() == null || immersive) {
            return;
        }
        View decorView = getDecorView();
        if (decorView == null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(8);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            savedSystemUiVisibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
            immersive = true;
        }
    }

    /**
     * Returns the flag set in onBeforeOrientationChange, which is true from the start of a switch
     * to fullscreen until a switch back.
     */
    public boolean isTouching() {
        return isDragging;
    }

    /**
     * Requests portrait only while fullscreen, so inline hides leave the orientation alone.
     */
    public void setPortraitOrientation() {
        if (getPlayer() != null && fullscreen) {
            getPlayer().getOrientationComp().setOrientation(Configuration.ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onControlViewChanged(boolean nowVisible) {
    }

    @Override
    public void onPrepared(long durationMs, long bufferedMs) {

    }

    @Override
    public void onProgressChanged(long currentProgressMs, boolean fromUser) {

    }

    @Override
    public void onPositionChanged(long currentProgressMs, long totalDurationMs) {

    }

    @Override
    public void onPlayPauseClicked(boolean isPlaying, long currentPositionMs) {

    }

    @Override
    public void onCommentClicked() {

    }

    @Override
    public void onMuteClicked(boolean isMuted, long currentPositionMs) {

    }

    @Override
    public void onOrientationClicked(boolean updatedFullscreen, long currentPositionMs) {

    }

    @Override
    public void onDetailClicked() {

    }

    @Override
    public void onDragProgress(long currentPositionMs, long totalDurationMs) {

    }

    /**
     * Entering fullscreen hides the system UI and sets isDragging, and leaving restores the system
     * UI and clears it; while isDragging is set, onViewDetachedFromWindow does not fire.
     */
    @Override
    public void onBeforeOrientationChange(boolean beforeFullscreen) {
        this.isDragging = beforeFullscreen;
        if (beforeFullscreen) {
            hideSystemUi();
        } else {
            restoreSystemUi();
        }
    }

    @Override
    public void onAfterOrientationChanged(boolean afterFullscreen) {

    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    /**
     * Acts only for the current anchor, only while enabled and not in a fullscreen switch, and
     * only with a player; subclasses react in onDetachedFromAnchor.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        if (v == anchorView && enabled && !isDragging && getPlayer() != null) {
            onDetachedFromAnchor();
        }
    }

    protected void onDetachedFromAnchor() {

    }

    /**
     * For this action ext2 has to be a Boolean: true hides playback and then resets pendingStop,
     * while false is simply stored.
     */
    @Override
    public void onEvent(String action, int code, int ext1, Object ext2) {
        switch (action) {
            case "key_column_manager_state_changed":
                pendingStop = (Boolean) ext2;
                if (pendingStop) {
                    hide();
                    pendingStop = false;
                }
                break;
        }
    }

    /**
     * Only asks helper to report; the player's state is not touched.
     */
    public void reset() {
        if (helper != null) {
            helper.reportPlayback();
        }
    }

    @Override
    public void onCloseClicked() {

    }
}
