/*
 * Runs inline video playback for one item of a segmented list at a time, wrapping the player in a
 * column layout that has its own action bar, title, title shadow and corner badge. playVideo picks
 * the stream URLs, starts playback through the base controller, and replaces the tracked item only
 * when the start succeeds. onPrepared arms a one-shot duration report, which endPlayEvent sends
 * when the video ends, errors, is detached or is replaced by the next video. The last play
 * position is kept in the video bean through position ticks, hides and end of playback, so a later
 * start resumes from there. onHide moves playingIndex into pendingIndex, and onEnabledChanged
 * either replays that item or drops it.
 */
package com.netease.newsreader.newarch.news.list.segment;

import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.GalaxyUtils;
import com.netease.newsreader.newarch.galaxy.timer.DurationTimer;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.share.ShareContract;
import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.newsreader.newarch.media.component.FuncView;
import com.netease.newsreader.newarch.media.report.PlayerEventReporter;
import com.netease.newsreader.newarch.news.list.segment.holder.SegmentVideoHolder;
import com.netease.newsreader.newarch.scroll.ListVideoControllerBase;
import com.netease.newsreader.newarch.scroll.VideoColumnPlayLayout;
import com.netease.newsreader.newarch.scroll.VideoContainerLayout;
import com.netease.newsreader.newarch.view.actionbar.NTESActionBar;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.score.ScoreTaskHelper;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.striker2.StrikerException;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * Of the share and function-bar callbacks, only showToast does anything; onClick reacts only to
 * the back id, by leaving fullscreen.
 */
public class SegmentVideoColumnPlayController extends ListVideoControllerBase implements View.OnClickListener, ShareContract.ShareView, FuncView.FuncListener {
    private VideoColumnPlayLayout playLayout;

    private NTESActionBar actionBar;
    private MyTextView titleView;
    private View cornerView;
    private View titleShadowView;
    /**
     * Pixel sizes read once in the constructor; onPositionChanged uses them to place the title and
     * shadow over the player's new bounds by hand.
     */
    private int titlePadding;
    private int titleTopPadding;
    private int titleShadowHeight;
    private int cornerMargin;
    private int actionBarHeight;

    /**
     * -1 means no item is playing; playVideo refuses to start an index equal to this one.
     */
    private int playingIndex = -1;
    /**
     * Position to resume from, set by stopPlayback and reset to -1 by onHide and by
     * onEnabledChanged after a replay; it starts at 0, so the first enable before any stop also
     * counts as resumable.
     */
    private long resumePos;
    /**
     * Last position from onPositionChanged; onError reports with it instead of asking the player.
     */
    private long seekPos;
    /**
     * -1 means no prepared playback is awaiting a duration report; onPrepared sets it and
     * endPlayEvent resets it, so each playback is reported at most once.
     */
    private long progressPos = -1;


    /**
     * Makes sure the corner view is added to the player only once, on the first layout pass where
     * it is visible.
     */
    private boolean hasAddedParams = false;
    private PlayerEventReporter videoStat;
    private NewsItemBean.VideoinfoBean videoInfo;
    private boolean started;
    private DurationTimer playEvent;
    private SegmentVideoHolder listItem;
    private ScoreTaskHelper.ScoreAwardTask scoreTask;
    private Handler handler = new Handler();
    /**
     * Index saved by onHide so that onEnabledChanged can replay it or restore it as playingIndex;
     * cleared after every enable change.
     */
    private int pendingIndex = -1;
    /**
     * Column read once at construction and sent with every duration report from this controller.
     */
    private String channel = GalaxyUtils.getCurrentColumn();

    /**
     * The container is cast to VideoColumnPlayLayout, matching createContainer; if it is null, the
     * whole view setup is skipped, the view fields stay null and the later null checks guard them.
     */
    public SegmentVideoColumnPlayController(@NonNull View anchor, @NonNull Fragment fragment) {
        super(anchor, fragment);
        playLayout = (VideoColumnPlayLayout) getContainer();
        if (playLayout != null) {
            actionBar = playLayout.getActionBar();
            titleView = playLayout.getTitleTv();
            // The corner view is inflated hidden and not attached here; onPositionChanged adds it
            // to the player once it is visible.
            cornerView = View.inflate(BaseApplication.getInstance(), R.layout.g7, null);
            cornerView.setVisibility(View.GONE);
            titleShadowView = playLayout.getTitleShadowView();
            titlePadding = getActivity().getResources().getDimensionPixelSize(R.dimen.hd);
            titleTopPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.hc);
            titleShadowHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.he);
            cornerMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.hb);
            playLayout.setTitleVisibility(false);
            showInline();
            playLayout.setActionBarBackListener(this);
            actionBar.setBackgroundResource(R.drawable.am);
            // This fixed height is later passed to onLayoutChanged as the bar's bottom coordinate.
            actionBarHeight = (int) getActivity().getResources().getDimension(R.dimen.l6);
            actionBar.getLayoutParams().height = actionBarHeight;
            if (getPlayer() != null && getPlayer().getUIStateComp() != null) {
                getPlayer().getUIStateComp().addListener(this);
            }
        }
    }

    /**
     * Orientation following is on only from onPrepared until playback ends, stops, is detached or
     * released.
     */
    private void updateOrientation(boolean landspace) {
        if (getPlayer() != null) {
            if (landspace) {
                getPlayer().getOrientationComp().enable();
            } else {
                getPlayer().getOrientationComp().disable();
            }
        }
    }

    @Override
    protected VideoContainerLayout createContainer() {
        return new VideoColumnPlayLayout(getActivity());
    }

    public void setLastPlayPos(long position) {
        if (videoInfo != null) {
            videoInfo.setLastPlayPos(position);
        }
    }

    /**
     * Relies on a player being present; it returns the paused state and does not check fullscreen.
     */
    public boolean showFullscreen() {
        return getPlayer().isPaused();
    }

    /**
     * Records the item without starting playback, so a later onEnabledChanged replay uses these
     * values.
     */
    public void setVideoData(View anchor, int index,
                             NewsItemBean.VideoinfoBean videoInfoBean, SegmentVideoHolder listItem) {
        anchorView = anchor;
        playingIndex = index;
        videoInfo = videoInfoBean;
        this.listItem = listItem;
    }

    /**
     * Returns false for the index already playing, for null data, for a missing player, or when
     * both URLs are empty; on success it returns true and the item becomes current.
     */
    public boolean playVideo(View anchor, int index,
                             NewsItemBean.VideoinfoBean videoInfo, SegmentVideoHolder listItem, DurationTimer timer) {
        if (playingIndex == index || videoInfo == null || getPlayer() == null) {
            return false;
        }
        started = false;
        // Saves the previous item's position into the previous bean, which must happen before
        // this.videoInfo is replaced below.
        hideSystemUi();

        String mp4Url = videoInfo.getMp4_url();
        String m3u8Url = videoInfo.getM3u8_url();
        if (TextUtils.isEmpty(mp4Url) && TextUtils.isEmpty(m3u8Url)) {
            return false;
        }
        getPlayer().getControlComp().hide();
        getPlayer().getControlComp().setupFuncButtons(10, 11);
        // A null last position is turned into a start at 0 when playback is started.
        Long pos = videoInfo.getLastPlayPos();

        // The m3u8 stream stays first only when it is enabled and present; otherwise mp4 goes first
        if (!ServerConfigCache.getInstance().isM3u8PriorEnabled() || !LiveValueUtils.hasText(m3u8Url)) {
            // Example: with m3u8 priority off, mp4 "a.mp4" and m3u8 "b.m3u8" swap, so the config
            // becomes (a.mp4, b.m3u8).
            String tmp = m3u8Url;
            m3u8Url = mp4Url;
            mp4Url = tmp;
        }
        if (TextUtils.isEmpty(m3u8Url) && TextUtils.isEmpty(mp4Url)) {
            return false;
        }
        VideoConfig config;
        // With only one URL present, whichever is non-empty is played alone; with both, they are
        // passed in the priority order chosen above.
        if (TextUtils.isEmpty(m3u8Url) || TextUtils.isEmpty(mp4Url)) {
            Uri uri = TextUtils.isEmpty(m3u8Url) ? Uri.parse(mp4Url) : Uri.parse(m3u8Url);

            config = new VideoConfig(uri)
                    .setSize(videoInfo.getSizeSD())
                    .setLoop(false);
        } else {
            config = new VideoConfig(Uri.parse(m3u8Url), Uri.parse(mp4Url))
                    .setSize(videoInfo.getSizeSD())
                    .setLoop(false);
        }
        config.setCoverUrl(videoInfo.getCover());

        getPlayer().getUIStateComp().setVideoId(videoInfo.getVid());
        // Sends the report for the previous playback while videoInfo and playEvent still refer to
        // it.
        endPlayEvent(getPlayer().getCurrentPosition());
        if (startPlaybackWithDelay(anchor, config, pos != null ? pos.longValue() : 0L)) {
            if (helper != null) {
                helper.attach(getFragment(), config);
            }
            // A new score task is requested only when none exists or the last one finished;
            // stopPlayback and release execute it.
            if (this.scoreTask == null || this.scoreTask.isFinished()) {
                this.scoreTask = new ScoreTaskHelper.ScoreAwardTask(getActivity(), "score_task_video_read_key");
                this.scoreTask.requestScore();
            }
            // playingIndex, videoInfo, playEvent and listItem are replaced only after playback
            // starts successfully; on failure the old values stay.
            playingIndex = index;
            this.videoInfo = videoInfo;
            if (videoStat != null && this.videoInfo != null) {
                videoStat.setVideoId(this.videoInfo.getVid());
            }
            playEvent = timer;
            // Starts the newly assigned timer, so the report's elapsed time counts from this
            // start.
            restoreSystemUi();
            this.listItem = listItem;
            return true;
        }
        return false;
    }

    /**
     * Starts the current timer if there is one; onSeekTo calls it as well.
     */
    private void restoreSystemUi() {
        if (playEvent != null) {
            playEvent.start();
            Logger.debug("SegmentVideoColumnPlayController", "start:AddEvent:" + System.currentTimeMillis());
        }
    }

    /**
     * Reports only after onPrepared has set progressPos and the timer has been started (start
     * time > 0). Example: position 30000 ms of a 120000 ms duration gives progress 0.25; the value
     * is capped at 1, and negative positions count as 0.
     */
    private void endPlayEvent(long position) {
        if (videoInfo != null && progressPos >= 0 && playEvent != null && playEvent.getStartTime() > 0) {
            // Wall-clock time since the timer started, clamped at 0; the pause duration is only
            // logged.
            long totalTime = Math.max(0, System.currentTimeMillis() - playEvent.getStartTime());
            Logger.debug("SegmentVideoColumnPlayController", "AddEvent: end:" + System.currentTimeMillis() + ",start:" + playEvent.getStartTime() + ",invalid:" + playEvent.getPauseDuration());
            float progress = 0;
            if (getPlayer() != null && getPlayer().getDuration() > 0) {
                progress = LiveValueUtils.toFloat(Long.valueOf(Math.max(position, 0))) / getPlayer().getDuration();
            }
            // The reported path stays empty when the player has no current URI.
            String playPath = "";
            if (getPlayer() != null && getPlayer().getMedia() != null && getPlayer().getMedia().getCurrentUri() != null) {
                playPath = getPlayer().getMedia().getCurrentUri().toString();
            }
            GalaxyEventReporter.reportVideoDuration(videoInfo.getVid(), progressPos, playPath,
                    totalTime, Math.min(progress, 1), "列表", channel);
            progressPos = -1;
        }
    }

    private void hideSystemUi() {
        // States 4 and 1 are skipped; for other states the player's current position is stored in
        // the bean.
        if (getPlaybackState() != 4 && getPlaybackState() != 1 && videoInfo != null) {
            setLastPlayPos(getPlayer().getCurrentPosition());
        }
    }

    /**
     * Enabling with resumePos >= 0 replays pendingIndex with the stored data; because onHide set
     * playingIndex to -1, playVideo's same-index check does not block it, but a pendingIndex of -1
     * is rejected.
     */
    @Override
    public void onEnabledChanged(boolean enabled) {
        super.onEnabledChanged(enabled);
        if (enabled) {
            if (resumePos >= 0) {
                if (getPlayer() != null) {
                    playVideo(anchorView, pendingIndex, videoInfo, listItem, playEvent);
                }
                resumePos = -1;
            } else {
                hide();
                setPortraitOrientation();
            }
        } else {
            setPortraitOrientation();
        }
        // Restores playingIndex even when the replay above did not start, so the saved item still
        // counts as current.
        if (enabled && pendingIndex != -1) {
            playingIndex = pendingIndex;
        }
        pendingIndex = -1;
    }


    /**
     * Registers this controller for control events before the reporter is bound.
     */
    @Override
    protected void setupPlayer(NTESVideoView player) {
        player.setupComponents(1, 4, 3);
        player.getControlComp().addListener(this);
        bindComponents(player);
    }

    /**
     * Each call creates a fresh reporter and registers it on the control, UI state and gesture
     * components that exist; playVideo updates its video id later.
     */
    private void bindComponents(NTESVideoView player) {
        if (player != null) {
            videoStat = new PlayerEventReporter();
            if (videoInfo != null) {
                videoStat.setVideoId(videoInfo.getVid());
            }
            if (player.getControlComp() != null) {
                player.getControlComp().addListener(videoStat);
            }
            if (player.getUIStateComp() != null) {
                player.getUIStateComp().addListener(videoStat);
            }
            if (player.getGestureComp() != null) {
                player.getGestureComp().addListener(videoStat);
            }
        }
    }

    /**
     * Skipped in state 4 because onStateChanged already reported on entering it; endPlayEvent also
     * resets progressPos, so a repeated call sends nothing.
     */
    @Override
    public void hideAndDetach(boolean noAnim) {
        if (getPlayer() != null && getPlaybackState() != 4) {
            endPlayEvent(getPlayer().getCurrentPosition());
        }
        updateOrientation(false);
        super.hideAndDetach(noAnim);
    }

    /**
     * Storing the start position arms endPlayEvent for exactly one report of this playback.
     */
    @Override
    public void onPrepared(long position, long duration) {
        progressPos = position;
        if (videoInfo != null && videoInfo.getDanmu() == 1) {
        }
        updateOrientation(true);
    }

    /**
     * Saves the position and hands playingIndex to pendingIndex, so a later enable can replay the
     * same item.
     */
    @Override
    protected void onHide() {
        super.onHide();
        if (playLayout != null) {
            playLayout.setActionBarVisibility(false);
        }
        getPlayer().setVisibility(View.GONE);
        hideSystemUi();
        pendingIndex = playingIndex;
        playingIndex = -1;
        resumePos = -1;
    }

    /**
     * On state 4 the saved position is reset to 0, so the next start of this item begins at the
     * start; fullscreen is left and the report is sent.
     */
    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        if (state == 4) {
            setLastPlayPos(0);
            updateOrientation(false);
            if (isFullscreen()) {
                setPortraitOrientation();
                if (playLayout != null) {
                    playLayout.setActionBarVisibility(false);
                }
            }
            if (getPlayer() != null) {
                endPlayEvent(getPlayer().getCurrentPosition());
            }
        }
    }

    /**
     * The action bar is laid out from top down to the fixed actionBarHeight, whatever the
     * container's bottom is.
     */
    @Override
    protected void onLayoutChanged(int left, int top, int right, int bottom) {
        if (actionBar != null) {
            actionBar.layout(left, top, right, actionBarHeight);
        }
    }

    /**
     * Views over the player are laid out by hand from its new bounds; example: newT 200,
     * titlePadding 16, titleTopPadding 40 put the title between 216 and 256.
     */
    @Override
    protected void onPositionChanged(int oldL, int oldT, int oldR, int oldB,
                                     int newL, int newT, int newR, int newB) {
        if (titleShadowView != null && titleShadowView.getVisibility() == View.VISIBLE) {
            titleShadowView.layout(newL, newT, newR, newT + titleShadowHeight);
        }
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            titleView.layout(newL + titlePadding, newT + titlePadding,
                    newR - titlePadding, newT + titlePadding + titleTopPadding);
        }
        if (cornerView != null && cornerView.getVisibility() == View.VISIBLE) {
            if (!hasAddedParams) {
                hasAddedParams = true;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.bottomMargin = cornerMargin;
                getPlayer().addView(cornerView, lp);
            }
        }
    }

    /**
     * Applies the themed colours and backgrounds; the constructor calls it once after the views
     * are looked up.
     */
    public void showInline() {
        ThemeManager.getInstance().applyTextColor(titleView, R.color.vl);
        ThemeManager.getInstance().applyBackground(titleShadowView, R.drawable.ya);
        ThemeManager.getInstance().applyBackground(cornerView, R.drawable.fh);
        if (cornerView instanceof TextView) {
            ThemeManager.getInstance().applyTextColor((TextView) cornerView, R.color.ps);
        }
    }

    /**
     * The action bar shows only while the controls are showing in fullscreen, and never in state
     * 4.
     */
    @Override
    public void onControlViewChanged(boolean showing) {
        super.onControlViewChanged(showing);
        if (playLayout != null) {
            if (4 == getPlaybackState()) {
                playLayout.setActionBarVisibility(false);
            } else {
                playLayout.setActionBarVisibility(showing && isFullscreen());
            }
        }
    }

    /**
     * Executes any pending score task before stopping.
     */
    @Override
    public void stopPlayback(boolean finish) {
        updateOrientation(false);
        if (playLayout != null) {
            playLayout.setActionBarVisibility(false);
        }
        if (this.scoreTask != null) {
            this.scoreTask.execute();
        }
        if (getPlayer() != null) {
            // Resume position is the duration in state 4, otherwise the current position; it
            // becomes 0 when UI state button 4 is enabled.
            long lp = getPlaybackState() == 4 ? getPlayer().getDuration() : getPlayer().getCurrentPosition();
            boolean c = getPlayer().getUIStateComp().isButtonEnabled(4);
            long resumepos = (c ? 0 : lp);
            super.stopPlayback(finish);
            // Assigned only after super.stopPlayback returns, so a reset to -1 made in onHide
            // during that call cannot erase it.
            resumePos = resumepos;
        }
    }

    @Override
    public void showShareWindow(SnsSelectFragment.Builder shareBean) {

    }

    /**
     * Empty or blank messages are ignored.
     */
    @Override
    public void showToast(String s) {
        if (LiveValueUtils.hasText(s)) {
            ToastHelper.showToast(BaseApplication.getInstance(), s);
        }
    }

    @Override
    public void controlSoftKeyBoard(boolean show) {

    }

    /**
     * The bar follows the target orientation: visible only when going fullscreen with the controls
     * showing.
     */
    @Override
    public void onBeforeOrientationChange(boolean fullscreen) {
        super.onBeforeOrientationChange(fullscreen);
        if (playLayout != null) {
            playLayout.setActionBarVisibility(fullscreen && getPlayer().getControlComp().isShowing());
        }
    }

    /**
     * Reports with the last ticked position rather than the player's current one.
     */
    @Override
    public void onError(StrikerException e, Uri uri) {
        super.onError(e, uri);
        if (getPlayer() != null) {
            endPlayEvent(seekPos);
        }
    }

    /**
     * Every position tick is copied into the bean, so any later start resumes from the latest
     * point.
     */
    @Override
    public void onPositionChanged(long pos, long duration) {
        super.onPositionChanged(pos, duration);
        seekPos = pos;
        setLastPlayPos(seekPos);
    }

    /**
     * Unregisters listeners, settles the score task and drops pending handler callbacks before the
     * base release.
     */
    @Override
    public void release() {
        updateOrientation(false);
        if (getPlayer() != null) {
            getPlayer().removeListener(this);
            getPlayer().removeListener(helper);
        }
        if (scoreTask != null) {
            scoreTask.execute();
        }
        handler.removeCallbacksAndMessages(null);
        super.release();
    }

    /**
     * Only the back id is handled: it leaves fullscreen, and does nothing when inline.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aif://返回
                if (isFullscreen()) {
                    setPortraitOrientation();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMoreClicked() {

    }

    @Override
    public void onBackClicked() {

    }

    /**
     * A seek restarts the current play timer through restoreSystemUi.
     */
    @Override
    public void onSeekTo(long pos) {
        restoreSystemUi();
    }

    /**
     * Losing the anchor hides the player, which runs onHide's position save and index hand-off.
     */
    @Override
    protected void onDetachedFromAnchor() {
        super.onDetachedFromAnchor();
        hide();
    }
}
