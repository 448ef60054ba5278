/*
 * Runs inline playback of list videos and ad videos inside a scrolling feed, on top of
 * ListVideoControllerBase. List code passes in a position and a BeanVideo or AdItemBean; the
 * controller picks the play URLs, builds a VideoConfig and starts the shared player. Player
 * callbacks (prepared, progress, state, control visibility, orientation) then update the
 * container's title, action bar, end-tip overlay and relative-video panel. playingPosition,
 * savedPosition and resumePosition carry the playing item across hide and re-enable, so
 * onEnabledChanged can restart it. The controller also reports duration and ad events and, for
 * logged-in users, posts a coin score once a timer from the coin task and a progress threshold are
 * both met.
 */
package com.netease.newsreader.newarch.scroll;

import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.bean.video.VideoDurationStateEvent;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.share.ShareContract;
import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.newsreader.newarch.media.report.PlayerEventReporter;
import com.netease.newsreader.newarch.news.list.video.NewarchVideoListFragment;
import com.netease.newsreader.newarch.news.list.video.VideoItemViewHolder2;
import com.netease.newsreader.newarch.news.list.video.ad.AdVideoCardHolder;
import com.netease.newsreader.newarch.view.actionbar.NTESActionBar;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.explorerconfig.ExploreConfigData;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.db.tableManager.BeanVideo;
import com.netease.nr.base.db.tableManager.CoinTaskTable;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.score.ScoreTaskHelper;
import com.netease.nr.biz.score.CoinFlushRegistry;
import com.netease.nr.biz.score.ScoreCallback;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.video.VideoUtils;
import com.netease.striker2.StrikerException;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;

/**
 * Acts as the click listener for the container's action-bar back button and as the share view. It
 * also registers itself as a player and control listener, so most of its methods are player
 * callbacks.
 */
public class VideoColumnPlayController extends ListVideoControllerBase implements View.OnClickListener, ShareContract.ShareView {

    private static final String LOG_TAG = "Video_playing";
    /**
     * Event name passed to every AdHelper report made here.
     */
    private static final String EVENT_NAME_VIDEOLIST = "videolist";

    /**
     * Video that is playing or was last set. It is set to null once an ad starts, so the
     * video-only paths (duration, relative videos, score) skip while an ad plays.
     */
    private BeanVideo videoBean;
    private VideoItemViewHolder2 videoItemInfo;
    /**
     * Chooses between the ad and video branches in UI state, reporting and restart on re-enable.
     */
    private boolean isAdPlaying;
    private AdItemBean adItemBean;
    /**
     * -1 means nothing is playing. startItemVideoAtPos and startItemAdVideo refuse a position
     * equal to this one.
     */
    private int playingPosition = -1;  //正在播放的视频或广告的position
    /**
     * Starts at 0 and is set by stopPlayback. onEnabledChanged restarts the saved item only while
     * it is >= 0, then resets it to -1; onHide also resets it to -1.
     */
    private long resumePosition;  //onResume() 之后当前的播放进度
    /**
     * Filled in onPrepared from its first argument, passed to durationEvent.stopDuration, then
     * reset to -1 by reportDuration.
     */
    private long startPosition = -1;  //播放这个视频或广告的起始时间
    /**
     * First argument of the latest progress callback. onError and updateRelativeVideo read it.
     */
    private long currentProgress;
    private View titleShadowView;
    private NTESActionBar actionBar;
    private MyTextView titleTextView;
    private View adCoverView;
    /**
     * Keeps adCoverView from being added to the player more than once in onPositionChanged.
     */
    private boolean adCoverAdded = false;
    /**
     * Runs hideAdCoverRunnable. release clears every callback queued on it.
     */
    private Handler handler = new Handler();
    /**
     * Keeps the animated next-video tip from replaying on each progress tick until the remaining
     * time rises above the tip threshold again.
     */
    private boolean nextTipShown = false;
    private boolean itemPlayed;
    /**
     * Pixel sizes read once in the constructor and used by onPositionChanged to place the title,
     * shadow and ad cover by hand.
     */
    private int titleMarginHorizontal;
    private int titleMarginTop;
    private int titleShadowHeight;
    private int adCoverMarginBottom;
    private int actionBarHeight;
    /**
     * Filled from playingPosition in onHide and consumed, then reset to -1, by onEnabledChanged.
     */
    private int savedPosition = -1; //ListFragment 里面暂保存选中的position
    /**
     * Primary URL of the current video. After the m3u8-priority swap it may hold the m3u8 address.
     */
    private String playUrl;


    /**
     * Delegates to onBackClicked, which casts the base container to VideoColumnPlayLayout.
     */
    @Override
    @Nullable
    protected VideoContainerLayout getContainer() {
        return onBackClicked();
    }


    /**
     * The base class gets its container from onMoreClicked, which builds a new
     * VideoColumnPlayLayout.
     */
    @Override
    protected VideoContainerLayout createContainer() {
        return onMoreClicked();
    }

    /**
     * All view setup depends on an existing container. Without one, actionBar, titleTextView,
     * adCoverView and the sizes stay unset, and later null checks skip them.
     */
    public VideoColumnPlayController(@NonNull View container, @NonNull Fragment fragment) {
        super(container,fragment);
        if (onBackClicked() != null) {
            actionBar = onBackClicked().getActionBar();
            titleTextView = onBackClicked().getTitleTv();

            // The tip overlay starts hidden; it is added to the player only later, in
            // onPositionChanged, once it first becomes visible.
            adCoverView = View.inflate(BaseApplication.getInstance(), R.layout.g7, null);
            adCoverView.setVisibility(View.GONE);
            titleShadowView = onBackClicked().getTitleShadowView();
            titleMarginHorizontal = getActivity().getResources().getDimensionPixelSize(R.dimen.hd);
            titleMarginTop = getActivity().getResources().getDimensionPixelSize(R.dimen.hc);
            titleShadowHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.he);
            adCoverMarginBottom = getActivity().getResources().getDimensionPixelSize(R.dimen.hb);
            onBackClicked().setTitleVisibility(false);
            // Called after the title, shadow and cover views are fetched, because it applies theme
            // colors and backgrounds to them.
            hideSystemUi();
            onBackClicked().setActionBarBackListener(this);
            actionBar.setBackgroundResource(R.drawable.am);
            actionBarHeight = (int) getActivity().getResources().getDimension(R.dimen.l6);
            // The same height is reused in onLayoutChanged, which lays the action bar out by hand.
            actionBar.getLayoutParams().height = actionBarHeight;
        }
    }

    /**
     * Only the view with id aif is handled: while fullscreen it returns to portrait.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aif:
                if (isFullscreen()) setPortraitOrientation();
                break;
        }
    }

    /**
     * Adds ad reporting on top of the base handling. While an ad plays, true reports a continue;
     * false reports a pause at lastPos.
     */
    @Override
    public void onPlayPauseClicked(boolean isPlaying, long lastPos) {
        super.onPlayPauseClicked(isPlaying, lastPos);
        if (isAdPlaying && adItemBean != null) {
            if (isPlaying) {
                AdHelper.reportContinue(adItemBean, EVENT_NAME_VIDEOLIST);
            } else
                AdHelper.reportPlayPause(adItemBean, EVENT_NAME_VIDEOLIST, lastPos);
        }
    }

    /**
     * Passing true enables the player's orientation component and false disables it. It does
     * nothing without a player. onPrepared passes true; stop, end, hide and release pass false.
     */
    private void setOrientationLocked(boolean locked) {
        if (getPlayer() != null) {
            if (locked)
                getPlayer().getOrientationComp().enable();
            else
                getPlayer().getOrientationComp().disable();
        }
    }

    /**
     * Created per started video only when none exists or the previous one has finished.
     * stopPlayback and release execute it.
     */
    private ScoreTaskHelper.ScoreAwardTask scoreTask;
    /**
     * Coin task of type "video" loaded from CoinTaskTable. Its duration drives the loadCoinTask
     * timer, and its progress, show and time fields drive checkPostScore.
     */
    private ExploreConfigData.CoinTask coinTask;
    private String sourceTag = "列表";

    /**
     * Returns this so the call can be chained after construction.
     */
    public VideoColumnPlayController setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        return this;
    }

    /**
     * Returns null when the base class has no container. A container of another type fails the
     * cast.
     */
    @Nullable
    protected VideoColumnPlayLayout onBackClicked() {
        return (VideoColumnPlayLayout) super.getContainer();
    }

    protected VideoColumnPlayLayout onMoreClicked() {
        VideoColumnPlayLayout panelView = new VideoColumnPlayLayout(getActivity());
        return panelView;
    }

    /**
     * Stores the position on the current BeanVideo, so the next startItemVideoAtPos for that bean
     * begins from it. It is a no-op while no video is set.
     */
    public void setProgress(long progress) {
        Log.d(LOG_TAG, "----- setProgress ------");
        if (videoBean != null) {
            videoBean.setLastPlayPos(progress);
        }
    }

    /**
     * Returns whether the player is paused, and needs a player to exist.
     */
    public boolean showFullscreen() {
        Log.d(LOG_TAG, "----- isVideoPause ------");
        return getPlayer().isPaused();
    }

    /**
     * Records the item without starting it. Because playingPosition is set here, a later
     * startItemVideoAtPos with the same position returns false.
     */
    public void setItemVideoPlayInfo(View anchorView, int position, BeanVideo info, VideoItemViewHolder2 holder2) {
        this.anchorView = anchorView;
        Log.d(LOG_TAG, "----- setItemVideoPlayInfo ------");
        playingPosition = position;
        videoBean = info;
        videoItemInfo = holder2;
    }

    protected boolean showInline() {
        return true;
    }

    /**
     * Returns true only when playback actually starts; the position, bean, holder and duration
     * event are committed only in that case. A false return leaves the previous videoBean in
     * place.
     */
    public boolean startItemVideoAtPos(View anchorView, int position, BeanVideo info, VideoItemViewHolder2 holder2) {
        // 避免同一个视频重复播放
        Log.d(LOG_TAG, "----- startItemVideoAtPos ------");

        // Rejects restarting the item already at this position, a null bean and a missing player.
        if (playingPosition == position || info == null || getPlayer() == null)
            return false;

        // Leaving an ad puts the UI state component back to the video button set.
        if (showInline() && isAdPlaying) {
            isAdPlaying = false;
            updateUiState();
        }

        // Each new item may earn one score post again.
        isPostScoreToast = false;

        if (AccountModel.isLoggedIn()) {
            coinTask = CoinTaskTable.loadCoinTask(AccountModel.getMainAccount(), "video");
        }
        // Starts the time gate for the score only when the coin task has a duration.
        loadCoinTask();

        itemPlayed = false;

        // Runs while videoBean still refers to the previous item.
        seekToLastPosition();

        String  backupPlayUrl;
        boolean autoPlay;
        // Panorama URLs win whenever VideoUtils.hasAnyText accepts either of them, and they
        // autoplay. Example: an empty panorama mp4 with a set panorama m3u8 still takes this
        // branch, with an empty playUrl and the m3u8 as backup.
        if(VideoUtils.hasAnyText(info.getPano_m3u8_url(), info.getPano_mp4_url())) {
            autoPlay = true;
            playUrl = info.getPano_mp4_url();
            backupPlayUrl = info.getPano_m3u8_url();
        } else {//正常的列表视频
            autoPlay = false;
            playUrl = info.getMp4_url();
            backupPlayUrl = info.getM3u8_url();
        }

        if (TextUtils.isEmpty(playUrl) && TextUtils.isEmpty(backupPlayUrl))
            return false;

        getPlayer().getControlComp().hide();

        getPlayer().getControlComp().setupFuncButtons(10, 11);
        // May be null; it is treated as 0 when playback starts.
        Long lastPlayPos = info.getLastPlayPos();
        try {
            Integer.parseInt(info.getLength());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // With m3u8 priority on, the two URLs swap. Example: mp4 "a" and m3u8 "b" become playUrl
        // "b" and backup "a". With an empty backup nothing swaps.
        if (ServerConfigCache.getInstance().isM3u8PriorEnabled() && LiveValueUtils.hasText(backupPlayUrl)) {
            String tmp = playUrl;
            playUrl = backupPlayUrl;
            backupPlayUrl = tmp;
        }

        if (TextUtils.isEmpty(playUrl) && TextUtils.isEmpty(backupPlayUrl))
            return false;

        VideoConfig config;
        // With only one URL, a single-Uri config is built from whichever is set. With both, the
        // primary and backup are passed together.
        if (TextUtils.isEmpty(playUrl) || TextUtils.isEmpty(backupPlayUrl)) {
            Uri uri;
            if (TextUtils.isEmpty(playUrl)) {
                uri = Uri.parse(backupPlayUrl);
            } else {
                uri = Uri.parse(playUrl);
            }
            config = new VideoConfig(uri).setSize(info.getSizeSD()).setAutoPlay(autoPlay)
                    .setTitle(info.getCover());
        } else {
            config = new VideoConfig(Uri.parse(playUrl), Uri.parse(backupPlayUrl))
                    .setSize(info.getSizeSD()).setAutoPlay(autoPlay).setTitle(info.getCover());
        }

        getPlayer().getUIStateComp().setVideoId(info.getVid());

        // Closes the previous item's duration event with the player's current position before the
        // new playback replaces it; videoBean is still the old bean here.
        reportDuration(getPlayer().getCurrentPosition());
        // Starts from the bean's saved position, or from 0 when none is stored.
        if (startPlaybackWithDelay(anchorView, config, lastPlayPos == null ? 0 : lastPlayPos)) {
            if (helper != null) {
                helper.attach(getFragment(), config);
            }

            if (onBackClicked() != null) {
                onBackClicked().setTitleText(info.getTitle());
                // The title is shown only while the control overlay is showing.
                onBackClicked().setTitleVisibility(getPlayer().getControlComp().isShowing());
            }

            if (scoreTask == null || scoreTask.isFinished()) {
                scoreTask = new ScoreTaskHelper.ScoreAwardTask(getActivity(), "score_task_video_read_key");
                scoreTask.requestScore();
            }

            // Committed only after a successful start. adItemBean is cleared so ad-only paths stop
            // acting.
            playingPosition = position;
            videoBean = info;
            adItemBean = null;
            if (videoStatistics != null && videoBean != null) {
                videoStatistics.setVideoId(videoBean.getVid());
            }

            // Tags the event with the media's current URI, or an empty string when the player,
            // media or URI is missing.
            startDurationEvent((getPlayer() != null && getPlayer().getMedia() != null && getPlayer().getMedia().getCurrentUri() != null) ?
                    getPlayer().getMedia().getCurrentUri().toString() : "");

            this.videoItemInfo = holder2;

            showEndTip(false, false);

            return true;
        }
        return false;
    }

    /**
     * Starts an ad at a list position. The same guards as for videos apply, plus a URL and a
     * fragment check. Ad start reporting and listener registration run whether or not
     * startPlayback succeeds.
     */
    public void startItemAdVideo(View anchorView, int position, AdItemBean itemBean) {
        Log.d(LOG_TAG, "----- startItemAdVideo ------");
        if (playingPosition == position)
            return;

        NTESVideoView player = getPlayer();
        // Needs a player, a non-null bean and a non-empty video URL.
        if (player == null || !LiveValueUtils.isNotNull(itemBean) || !LiveValueUtils.hasText(itemBean.getVideoUrl()))
            return;

        if (getFragment() == null)
            return;

        // Switches the UI state buttons only on the transition into ad mode.
        if (!isAdPlaying) {
            isAdPlaying = true;
            updateUiState();
        }

        VideoConfig config = new VideoConfig(Uri.parse(itemBean.getVideoUrl())).setFullscreen(true);
        config.setTitle(itemBean.getImgUrl());
        config.setCoverUrl(itemBean.getTitle());
        config.setPosterUrl(itemBean.getAdId());

        // adItemBean is set even when startPlayback fails; playingPosition only once it starts.
        if (startPlayback(anchorView, config)) {
            // Only a successful start takes the position and clears videoBean, which turns off the
            // video-only paths.
            playingPosition = position;
            videoBean = null;
            if (onBackClicked() != null) {
                onBackClicked().setTitleText(itemBean.getTitle());
                onBackClicked().setTitleVisibility(getPlayer().getControlComp().isShowing());
            }
        }

        this.adItemBean = itemBean;

        AdHelper.reportPlayStart(itemBean, EVENT_NAME_VIDEOLIST);
        // Registers this controller for player callbacks such as onPrepared and onStateChanged.
        player.addListener(this);
    }

    //根据是否是广告切换 placeHolder
    private void updateUiState() {
        // Assumes a player exists; both callers check for it first. Both branches show the UI
        // state component. Ads set the visible buttons and videos set the enabled buttons, each
        // with 1 and 2.
        NTESVideoView player = getPlayer();
        if (isAdPlaying) {
            player.getUIStateComp().show();
            player.getUIStateComp().setVisibleButtons(1, 2);
        } else {
            player.getUIStateComp().show();
            player.getUIStateComp().setEnabledButtons(1, 2);
        }
    }

    /**
     * Set to true when the coin timer is scheduled. While false, checkPostScore calls loadCoinTask
     * again on each tick instead of checking thresholds.
     */
    private Boolean durationLoaded = false;
    /**
     * Set to true by the delayed runnable once the coin task's duration has passed. The shown code
     * never sets it back to false.
     */
    private boolean isOnTime = false;
    /**
     * Limits score posting to once per started item; startItemVideoAtPos resets it.
     */
    private boolean isPostScoreToast = false;

    /**
     * Converts the coin task duration from seconds to milliseconds in the background, then
     * schedules isOnTime to flip after that delay. Example: duration "30" gives 30000 ms.
     */
    private void loadCoinTask(){
        if (coinTask != null && !TextUtils.isEmpty(coinTask.getDuration())) {
            durationLoaded = true;
            ThreadPool.submit(new ThreadTask() {
                @Override
                public Object doInBackground() {
                    return durationMillis();
                }

                @Override
                public void onPostExecute(Object params) {
                    Long millSecond = (Long) params;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isOnTime = true;
                        }
                    }, millSecond);
                }

                private Long durationMillis(){
                    return Long.valueOf(coinTask.getDuration()) * 1000;
                }
            });
        }
    }

    /**
     * One event per started video, opened by startDurationEvent and closed by reportDuration.
     */
    private VideoDurationStateEvent durationEvent;

    /**
     * Does nothing for ads, since videoBean is null while an ad plays. The event is tagged "列表".
     */
    private void startDurationEvent(String url) {
        if (videoBean != null) {
            durationEvent = new VideoDurationStateEvent(videoBean.getVid(), "列表", url);
            durationEvent.startDuration();
        }
    }

    /**
     * 视频播放时长埋点
     *
     * @param playProgressPosition 播放进度
     */
    private void reportDuration(long playProgressPosition) {
        // Without an open event or a video, nothing is reported.
        if (videoBean == null || durationEvent == null)
            return;

        // The share of the video played: 3000 ms of 10000 ms gives 0.3.
        float playingPercent = (getPlayer() != null && getPlayer().getDuration() > 0) ?
                ((float) Math.max(playProgressPosition, 0) / getPlayer().getDuration()) : 0;
        // Clamps the share to 1, so 12000 ms of 10000 ms is reported as 1. Negative positions
        // count as 0. startPosition is reset so the next event starts fresh.
        durationEvent.stopDuration(Math.min(playingPercent, 1), startPosition);
        startPosition = -1;
    }

    /**
     * 对下面的相关视频进行曝光埋点
     */
    public void restoreSystemUi() {
        // Reports only once per holder: setExpanded(true) after reporting makes later calls skip.
        // Only the first relative video's id is sent, together with the holder's relative count.
        if (videoItemInfo != null && !videoItemInfo.getExpanded()) {
            BeanVideo b = videoItemInfo.getData();
            int relativeVideoCount = videoItemInfo.getRelativeVideoCount();
            if (b != null && relativeVideoCount > 0) {
                ArrayList<BeanVideo> beanVideos = b.getRelativeVideo();
                if (!CollectionUtils.isEmpty(beanVideos)) {
                    BeanVideo relvideo = beanVideos.get(0);
                    if (relvideo != null && !TextUtils.isEmpty(relvideo.getVid())) {
                        GalaxyEventReporter.reportRelativeVideoShow(relvideo.getVid(), relativeVideoCount, relvideo.getEvColumnName());
                        videoItemInfo.setExpanded(true);
                    }
                }
            }
        }
    }

    /**
     * Writes the current bean's stored position back through setProgress. States 4 (the end state
     * handled in onStateChanged) and 1 are skipped.
     */
    private void seekToLastPosition() {
        if (getPlaybackState() != 4
                && getPlaybackState() != 1
                && null != videoBean) {
            setProgress(videoBean.getLastPlayPos());
        }
    }

    /**
     * When enabled with resumePosition >= 0, restarts the saved ad or video at savedPosition.
     * onHide cleared playingPosition, so the same-position guard passes. Otherwise it hides and
     * goes portrait. Disabling only forces portrait.
     */
    @Override
    public void onEnabledChanged(boolean enabled) {
        Log.d(LOG_TAG, "----- resume ------");
        super.onEnabledChanged(enabled);

        if (enabled) {
            if (resumePosition >= 0) {
                if (getPlayer() != null) {
                    if (isAdPlaying)
                        startItemAdVideo(anchorView, savedPosition, adItemBean);
                    else
                        startItemVideoAtPos(anchorView, savedPosition, videoBean, videoItemInfo);
                }
                resumePosition = -1;
            } else {
                hide();
                setPortraitOrientation();
            }
        } else {
            setPortraitOrientation();
        }
        // Enabling takes savedPosition back as the playing position. savedPosition is cleared on
        // every call.
        if (enabled && savedPosition != -1)
            playingPosition = savedPosition;
        savedPosition = -1;
    }

    /**
     * Registers this controller on the control component, then attaches a fresh statistics
     * reporter to the player's components.
     */
    @Override
    protected void setupPlayer(NTESVideoView player) {
        Log.d(LOG_TAG, "----- initVideoPlayer ------");
        player.setupComponents(1, 4, 3);
        player.getControlComp().addListener(this);
        bindPlayerComponents(player);
    }

    /**
     * Rebuilt in each bindPlayerComponents call. startItemVideoAtPos updates its video id on each
     * video start.
     */
    private PlayerEventReporter videoStatistics;

    /**
     * Each component gets the reporter only if the player provides it.
     */
    private void bindPlayerComponents(NTESVideoView player) {
        if (player == null)
            return;
        videoStatistics = new PlayerEventReporter();
        if (videoBean != null) {
            videoStatistics.setVideoId(videoBean.getVid());
        }
        if (player.getControlComp() != null) {
            player.getControlComp().addListener(videoStatistics);
        }
        if (player.getUIStateComp() != null) {
            player.getUIStateComp().addListener(videoStatistics);
        }
        if (player.getGestureComp() != null) {
            player.getGestureComp().addListener(videoStatistics);
        }
        if (player.getAdDecorationComp() != null) {
            player.getAdDecorationComp().addListener(videoStatistics);
        }
    }

    /**
     * For an ad that has progressed, reports the quit interval first. Duration is reported unless
     * playback has already reached state 4, where onStateChanged handles it. The orientation
     * component is disabled before the base detaches.
     */
    @Override
    public void hideAndDetach(boolean hideActionBar) {
        if (getPlayer().getCurrentPosition() > 0 && isAdPlaying) {
            Logger.d("doEvent","---- VideoColumnPlayController stopItemVideo() 埋点：video_quit_interval");
            AdHelper.reportVideoQuitInterval(adItemBean, EVENT_NAME_VIDEOLIST, getPlayer().getCurrentPosition());
        }
        Log.d(LOG_TAG, "----- stopItemVideo ------");
        if (getPlayer() != null && getPlaybackState() != 4) {
            reportDuration(getPlayer().getCurrentPosition());
        }
        setOrientationLocked(false);
        super.hideAndDetach(hideActionBar);


    }

    /**
     * Stores the first argument into startPosition for the later duration report, and enables the
     * orientation component. Only videos are told to play when ready.
     */
    @Override
    public void onPrepared(long duration, long startPosition) {
        Log.d(LOG_TAG, "----- onPrepared ------");
        this.startPosition = duration;
        if (!isAdPlaying && videoBean != null && videoBean.getDanmu() == 1) {}
        setOrientationLocked(true);
        if (!isAdPlaying && getPlayer() != null)
            getPlayer().setPlayWhenReady(true);
    }

    /**
     * Clears the title, action bar and tip, and hides the player view. It then moves
     * playingPosition into savedPosition and clears it, so onEnabledChanged can restart the item
     * at the same position.
     */
    @Override
    protected void onHide() {
        super.onHide();
        Log.d(LOG_TAG, "----- onVideoStop ------");
        if (onBackClicked() != null) {
            onBackClicked().setTitleVisibility(false);
            onBackClicked().setActionBarVisibility(false);
            showEndTip(false, false);
        }
        getPlayer().setVisibility(View.GONE);
        seekToLastPosition();
        savedPosition = playingPosition;
        playingPosition = -1;
        resumePosition = -1;
    }

    /**
     * 是否可以显示 AdVideoCardHolder
     */
    public boolean canShowAd(AdVideoCardHolder holder) {
        return isSameAd(holder) && isPlaying();
    }

    /**
     * 是否是同一个广告
     */
    public boolean isSameAd(AdVideoCardHolder holder) {
        String id1, id2;
        if (adItemBean == null || holder == null)
            return false;
        id1 = adItemBean.getAdId();
        AdItemBean bean = holder.getData();
        id2 = (bean == null) ? null : bean.getAdId();
        return id1 != null && id2 != null && id1.equals(id2);
    }

    /**
     * Only state 4, marked as playback end, is handled.
     */
    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        Log.d(LOG_TAG, "----- onPlayerStateChanged ------");
        switch (state) {
            case 4: // 播放结束
                // Resets the stored position, so replaying this video starts from 0.
                setProgress(0);
                setOrientationLocked(false);
                if (isAdPlaying) {
                    hide();
                    if (adItemBean != null) {
                        AdHelper.reportPlayEnd(adItemBean, EVENT_NAME_VIDEOLIST);
                    }
                }

                if (!this.isAdPlaying) {
                    showRelativeVideo(true);
                }

                // In fullscreen it first returns to portrait and hides the action bar, then
                // notifies the list 300 ms later. Outside fullscreen it notifies at once.
                if (isFullscreen()) {
                    setPortraitOrientation();
                    if (onBackClicked() != null) {
                        onBackClicked().setActionBarVisibility(false);
                    }
                    if (onBackClicked() != null) {
                        onBackClicked().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyListFragment(true);
                            }
                        }, 300L);
                    }
                } else {
                    notifyListFragment(true);
                }
                // Duration is reported here only for videos without relative videos.
                if (getPlayer() != null && null!= videoBean && !videoBean.hasRelativeVideo()) {
                    reportDuration(getPlayer().getCurrentPosition());
                }
                showEndTip(false, false);
                break;
        }
    }

    /**
     * Lays the action bar at the top with its fixed height and hides the tip on every layout pass.
     */
    @Override
    protected void onLayoutChanged(int left, int top, int right, int bottom) {
        if (actionBar != null) {
            actionBar.layout(left, top, right, actionBarHeight);
        }
        showEndTip(false, false);
    }

    /**
     * Asks the list to play the next relative video. It acts only when the fragment is a
     * NewarchVideoListFragment and a video is set.
     */
    private void notifyListFragment(boolean isEnd) {
        if (getFragment() instanceof NewarchVideoListFragment) {
            if (null != videoBean && videoBean instanceof BeanVideo) {
                ((NewarchVideoListFragment) getFragment()).playRelativeVideo(videoBean,
                        playingPosition, videoItemInfo, isEnd);
            }

        }
    }

    /**
     * Lays out the overlays inside the box (x, y)-(x1, y1). Example: x=0, y=100,
     * titleMarginHorizontal=16, titleMarginTop=40 put the title at 16,116 to x1-16,156.
     */
    @Override
    protected void onPositionChanged(int left, int top, int right, int bottom, int x,
                                     int y, int x1, int y1) {
        if (titleShadowView != null && titleShadowView.getVisibility() == View.VISIBLE) {
            titleShadowView.layout(x, y, x1, y + titleShadowHeight);
        }
        if (titleTextView != null && titleTextView.getVisibility() == View.VISIBLE) {
            titleTextView.layout(x + titleMarginHorizontal, y + titleMarginHorizontal,
                    x1 - titleMarginHorizontal, y + titleMarginHorizontal + titleMarginTop);
        }
        // Adds the tip to the player once, at the bottom right, the first time it is visible.
        if (adCoverView != null && adCoverView.getVisibility() == View.VISIBLE && !adCoverAdded) {
            adCoverAdded = true;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            params.bottomMargin = adCoverMarginBottom;
            getPlayer().addView(adCoverView, params);

        }
    }

    /**
     * Applies theme colors and backgrounds to the overlay views. The cover gets a text color only
     * when the inflated view is a TextView.
     */
    public void hideSystemUi() {
        ThemeManager.getInstance().applyTextColor(titleTextView, R.color.vl);
        ThemeManager.getInstance().applyBackground(titleShadowView, R.drawable.ya);
        ThemeManager.getInstance().applyBackground(adCoverView, R.drawable.fh);
        if (adCoverView instanceof TextView) {
            ThemeManager.getInstance().applyTextColor(((TextView) adCoverView), R.color.ps);
        }
    }

    /**
     * The title shows only with controls visible outside fullscreen. The action bar shows only
     * with controls visible in fullscreen, and never once playback has ended.
     */
    @Override
    public void onControlViewChanged(boolean visible) {
        super.onControlViewChanged(visible);
        Log.d(LOG_TAG, "----- onControlViewChanged ------");
        if (onBackClicked() != null) {
            onBackClicked().setTitleVisibility(visible && !isFullscreen());
            if (4 == getPlaybackState()) {
                onBackClicked().setActionBarVisibility(false);
            } else {
                onBackClicked().setActionBarVisibility(visible && isFullscreen());
            }
        }
    }

    /**
     * Disables the orientation component, hides the title bar and executes any score task. It then
     * stores the resume position after the base stop.
     */
    @Override
    public void stopPlayback(boolean userOperation) {
        Log.d(LOG_TAG, "----- pause ------");
        setOrientationLocked(false);
        if (onBackClicked() != null) {
            onBackClicked().setTitleVisibility(false);
            onBackClicked().setActionBarVisibility(false);
        }
        if (scoreTask != null) {
            scoreTask.execute();
        }
        if (getPlayer() != null) {
            long position;
            // At the end, the full duration is used as the position instead of the player's
            // current one.
            if (getPlaybackState() == 4) {
                position = getPlayer().getDuration();
            } else {
                position = getPlayer().getCurrentPosition();
            }
            // 全屏播放视频播完后，返回列表，再全屏播放，进度请从0开始
            long lastPos = getPlayer().getUIStateComp().isButtonEnabled(4) ? 0 : position;
            super.stopPlayback(userOperation);
            resumePosition = lastPos;
        }
    }


    /**
     * 显示toast
     */
    @Override
    public void showToast(String message) {
        if (LiveValueUtils.hasText(message)) {
            ToastHelper.showToast(BaseApplication.getInstance(), message);
        }
    }

    /**
     * Does nothing for this controller.
     */
    @Override
    public void controlSoftKeyBoard(boolean show) {

    }

    /**
     * Does nothing for this controller.
     */
    @Override
    public void showShareWindow(SnsSelectFragment.Builder shareParamsBuilder) {

    }

    /**
     * Entering fullscreen hides the title and shows the action bar if the controls are showing.
     * Leaving fullscreen does the reverse.
     */
    @Override
    public void onBeforeOrientationChange(boolean fullscreen) {
        super.onBeforeOrientationChange(fullscreen);
        Log.d(LOG_TAG, "----- beforeOrientationChange ------");
        if (onBackClicked() != null) {
            onBackClicked().setTitleVisibility(fullscreen ? false : getPlayer().getControlComp().isShowing());
            onBackClicked().setActionBarVisibility(fullscreen && getPlayer().getControlComp().isShowing());
        }
    }

    /**
     * Closes the duration event using the last progress value from onPositionChanged.
     */
    @Override
    public void onError(StrikerException e, Uri playUrl) {
        super.onError(e, playUrl);
        Log.d(LOG_TAG, "----- onError ------");
        if (getPlayer() != null) reportDuration(currentProgress);
    }

    /**
     * Saves the first argument as currentProgress and on the bean, then updates the relative
     * videos with the second argument. The share is currentProgress over the player duration.
     * Example: 45000 of 50000 gives 0.9.
     */
    @Override
    public void onPositionChanged(long duration, long position) {
        super.onPositionChanged(duration, position);
        Log.d(LOG_TAG, "----- onProgressUpdate ------");
        currentProgress = duration;
        setProgress(currentProgress);
        updateRelativeVideo(position);
        long total = getPlayer().getDuration();
        getPlayer().getCurrentPosition();
        float currentPer = total > 0 ? (float) currentProgress / total : 0;

        boolean isLogin = AccountModel.isLoggedIn();
        if (isLogin) {
            checkPostScore(currentPer);
        }

    }

    /**
     * The first calls only start the coin timer. After that, the threshold comes from the task's
     * progress p: p below 90 or p of 100 or more gives 0.9; otherwise it is p/100. Example: p=95
     * needs 0.95. One post is sent per item while the post count stays below the configured time.
     */
    private void checkPostScore(float currentPer) {
        if (coinTask == null) {
            coinTask = CoinTaskTable.loadCoinTask(AccountModel.getMainAccount(), "video");
        }

        if (!durationLoaded) {
            loadCoinTask();
        } else {
            boolean configProgress;
            float scoreProgress = Float.valueOf(coinTask.getProgress());
            configProgress = Float.compare(currentPer, scoreProgress < 90 ? 0.9f
                    : (scoreProgress >= 100 ? (1f - 0.1f) : (scoreProgress / 100))) >= 0;
            boolean configShow = "1".equals(coinTask.getShow());

            int configTime = Integer.valueOf(coinTask.getTime());
            int hasPostTimes = coinTask.getHasPostTime();
            boolean hasInTimes = hasPostTimes < configTime;

            Log.d("onProgressUpdate", "视频列表 Video 进度 currentPer = " + currentPer
                    + "， isPostScoreToast： " + isPostScoreToast
                    + "， onTime： " + isOnTime
                    + ", configProgress = " + configProgress
                    + ", hasPostTimes = " + hasPostTimes
                    + ", hasInTimes = " + hasInTimes
                    + ", configShow = " + configShow);

            if (!isPostScoreToast && isOnTime && configProgress && configShow && hasInTimes && videoBean != null) {
                isPostScoreToast = true;
                // Posts with type "article" and the video id. The callback increments the stored
                // post count on completion.
                CoinFlushRegistry.ScorePostTask request = new CoinFlushRegistry.ScorePostTask(getActivity(), "article", videoBean.getVid(), false);
                request.post(new ScoreCallback() {
                    @Override
                    public void onComplete() {
                        coinTask.setHasPostTime(coinTask.getHasPostTime() + 1);
                    }
                });
            }
        }
    }

    /**
     * Detaches the listeners and executes any pending score task. It clears the handler so a
     * queued tip hide does not run after release, then releases the base last.
     */
    @Override
    public void release() {
        Log.d(LOG_TAG, "----- destroy ------");
        setOrientationLocked(false);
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
     * Hides once the base has detached from the list item, so the video stops when its item
     * leaves.
     */
    @Override
    protected void onDetachedFromAnchor() {
        super.onDetachedFromAnchor();
        hide();
    }

    //处理视频相关视频
    private void updateRelativeVideo(long currentPosition) {
        if (!(videoBean instanceof BeanVideo)) {
            return;
        }
        if (!videoBean.hasRelativeVideo()) {
            Logger.d("VideoColumnPlayControll", "没有相关视频要展开");
            return;
        }
        long leftTime = currentPosition - currentProgress;
        Logger.d("VideoColumnPlayControll", "视频播放还剩 " + leftTime);
        if(videoBean.isLastInRelativeVideo()) {
            showEndTip(false, false);
        } else if (leftTime <= videoBean.getShowNextVideoTipTime()) {
            if (!nextTipShown) {
                nextTipShown = true;
                showEndTip(true, true);
            }
        } else {
            nextTipShown = false;
            showEndTip(false, false);
        }

        // Expands the relative videos once leftTime reaches the bean's threshold for this
        // position.
        if (leftTime <= videoBean.getShowRelativeVideoTime(currentPosition)) {
            showRelativeVideo(true);
            Logger.i("VideoColumnPlayControll", "视频播放还剩 " + leftTime + "展开相关视频");
        }
    }

    /**
     * Hides the tip; showEndTip schedules it 3000 ms after showing.
     */
    private Runnable hideAdCoverRunnable = new Runnable() {
        @Override
        public void run() {
            if (adCoverView != null) {
                adCoverView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * @param show          是否显示
     * @param showAnimation 是否播放入场动画
     */
    private void showEndTip(boolean show, boolean showAnimation) {
        if (adCoverView != null && ((adCoverView.getVisibility() == View.VISIBLE && !show) || (adCoverView.getVisibility() != View.VISIBLE && show))) {
            adCoverView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show && showAnimation) {
                adCoverView.setTranslationX(500);
                adCoverView.setAlpha(0.5f);
                adCoverView.animate().translationX(0).alpha(1).setDuration(300).start();
            }

            handler.removeCallbacks(hideAdCoverRunnable);
            if (show) {
                handler.postDelayed(hideAdCoverRunnable, 3000);
            }
        }
    }

    /**
     * 展示相关视频
     */
    public void showRelativeVideo(boolean start) {
        if (videoBean == null || videoItemInfo == null || !videoBean.hasRelativeVideo()) {
            return;
        }
        videoBean.setShowRelativeVideo(true);
        if (!videoItemInfo.isLayoutOpen()) {
            videoItemInfo.bindRelativeVideos(videoBean);
            videoItemInfo.setLayoutExpanded(start);
        }
    }

}
