/*
 * Shows one video's detail page: it fetches the video record, plays it in an embedded player and
 * adds a comment fragment beneath it whose header shows the title, reply count and subscription. A
 * loaded response drives setVideo, then setupPlayer, then showCommentFragment; after that, an
 * anonymous player listener keeps playback position, duration, the furthest percent reached and
 * the full-screen flag in fields. Those fields feed the action bar's look, the result handed back
 * to the previous page on exit, the watch-duration report and a coin reward check. The reward can
 * post only after a background-started timer has set timeReached and the furthest playback percent
 * has passed a threshold from the coin task.
 */
package com.netease.nr.biz.video.detail;

import com.netease.nr.base.request.RequestFactory2;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.netease.newsreader.base.slide.SlideCallback;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.ThreadTask;
import com.netease.newsreader.framework.util.CollectionUtils;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.BaseRequestFragment;
import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.standard.NRStandardDialog;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveSupport;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.newsreader.newarch.media.listener.VideoPlayerLogger;
import com.netease.newsreader.newarch.media.report.PlayerEventReporter;
import com.netease.newsreader.newarch.news.list.video.VideoReportListener;
import com.netease.newsreader.newarch.video.VideoCommentPage;
import com.netease.newsreader.newarch.view.actionbar.ActionMenuAdapter;
import com.netease.newsreader.newarch.view.actionbar.ActionMenuItemBean;
import com.netease.newsreader.newarch.view.actionbar.ActionMenuPopup;
import com.netease.newsreader.newarch.view.actionbar.OnMenuItemClickListener;
import com.netease.nr.base.config.explorerconfig.ExploreConfigData;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.db.contract.MediaSubscribedContract;
import com.netease.nr.base.db.tableManager.CoinTaskTable;
import com.netease.nr.base.misc.ReadHistory;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.comment.CommentsVideoNewFragment;
import com.netease.nr.biz.comment.base.CommentAdapterSource;
import com.netease.nr.biz.comment.base.CommentsDialog;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentOtherBean;
import com.netease.nr.biz.comment.common.CommentFragmentRouter;
import com.netease.nr.biz.collect.favorite.FavContract;
import com.netease.nr.biz.collect.favorite.FavPresenterImpl;
import com.netease.nr.biz.fb.ReportFragment;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.reward.share.ShareRewardHelper;
import com.netease.nr.biz.score.CoinFlushRegistry;
import com.netease.nr.biz.score.ScoreCallback;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.qq.QqShareHelper;
import com.netease.nr.biz.tie.comment.MenuDialogFragment;
import com.netease.nr.biz.tie.comment.common.CommentDialogFragment;
import com.netease.nr.biz.tie.comment.common.CommentConfigUtils;
import com.netease.nr.biz.video.VideoEntity;
import com.netease.nr.biz.video.VideoUtils;
import com.netease.striker2.StrikerException;
import com.netease.util.net.NetUtils;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频详情页面
 */
public class VideoDetailFragment extends BaseRequestFragment<VideoEntity> implements View.OnClickListener, SlideCallback, VideoCommentPage, OnMenuItemClickListener<ActionMenuItemBean>, FavContract.FavView, SnsSelectFragment.SnsArgsBuilder, SnsShareHelper.SharedSuccessListener {
    /**
     * Result code that setExitResult passes to the activity together with the progress, duration
     * and end-flag extras below.
     */
    public static final int RESULT_EXIT_IMMERSIVE = 101;
    public static final String PARAM_VIDEO_ID = "param_video_id";
    public static final String PARAM_VIDEO_PROGRESS = "param_video_progress";
    public static final String PARAM_VIDEO_DURATION = "param_video_duration";
    public static final String PARAM_VIDEO_PAUSE = "param_video_pause";
    public static final String PARAM_VIDEO_END = "param_video_end";

    private static final String TAG = VideoDetailFragment.class.getSimpleName();

    /**
     * Set only when showCommentFragment creates a new fragment; its runtime class decides which
     * setter and landscape hook the other methods call.
     */
    private Fragment commentFragment;
    private NTESVideoView videoView;
    private View loadingView;
    private View errorView;

    /**
     * Cached action bar visibility; it starts false, so the first setActionBarVisible(true) in
     * onCreate really calls show().
     */
    private boolean actionBarShown;
    /**
     * Kept by onAfterOrientationChanged; while true, clicks, back events and control changes are
     * handled differently.
     */
    private boolean fullScreen;

    private String videoId;
    private VideoEntity video;
    private SubscriptionContainer subscriptionContainer;
    private ActionMenuAdapter actionMenuAdapter;
    private ActionMenuPopup<ActionMenuItemBean> actionMenu = new ActionMenuPopup<>(true);

    /**
     * Position to seek to once the player is prepared; onPrepared sets it to -1 after seeking, so
     * the seek happens only once.
     */
    private long startProgress;
    private String playUrl;
    private VideoReportListener playHelper = new VideoReportListener();
    /**
     * Last position reported by the player, reset to 0 when playback completes; setExitResult
     * sends it back to the caller.
     */
    private long playPosition;
    private long videoDuration;

    private boolean danmuEnabled;
    private long stopPosition;
    private boolean fromPush;
    private boolean fromRealPush;
    private FavContract.FavPresenter collectPresenter;
    private boolean dataLoaded;
    private Menu optionsMenu;
    /**
     * Start position from onPrepared, left at -1 if the player never prepared; sent with the
     * duration report in onDestroyView.
     */
    private long playedPosition = -1l;
    /**
     * Highest played fraction seen so far (position / duration); it never decreases, so seeking
     * back does not lower the reported duration.
     */
    private float maxPlayPercent = 0.0f;
    private boolean playEnded = false;
    private boolean timeReached = false;
    private ExploreConfigData.CoinTask coinTask;
    /**
     * Becomes true only in startScoreTimer when the coin task has a non-empty duration; until then
     * tryPostScore just retries starting the timer.
     */
    private Boolean coinTaskEnabled = false;
    /**
     * Set before the score request is sent, so later progress callbacks cannot post a second time
     * for this page.
     */
    private boolean scorePosted = false;

    /**
     * Watches the subscription content URI registered in onCreate and refreshes the header's
     * subscription state when it changes; subscriptionContainer stays null until the header holder
     * binds.
     */
    private ContentObserver videoObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            if (subscriptionContainer != null) {
                subscriptionContainer.refreshSubsInfo(true);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registers for share callbacks and loads the coin task (only when logged in) before
        // reading arguments, so both are ready when playback progress starts arriving.
        super.onCreate(savedInstanceState);
        SnsShareHelper.addSharedSuccessListener(this);

        if (AccountModel.isLoggedIn()) {
            coinTask = CoinTaskTable.loadCoinTask(AccountModel.getMainAccount(), "video");
        }
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments leave videoId null and startProgress at 0, in which case no seek
            // is made on prepare.
            videoId = bundle.getString(PARAM_VIDEO_ID);
            startProgress = bundle.getLong(PARAM_VIDEO_PROGRESS);
            fromPush = bundle.getBoolean("from_push", false);
            fromRealPush = bundle.getBoolean("from_real_push", false);

        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        }
        setActionBarVisible(true);
        // Registered with notifyForDescendants set to true, so changes under child URIs also
        // trigger a refresh; onDestroy unregisters it.
        getContext().getContentResolver().registerContentObserver(MediaSubscribedContract.mediaSubscribedUri, true, videoObserver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lz;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The error view doubles as a retry button; onClick hides it and asks the empty-view
        // controller to reload.
        errorView = view.findViewById(R.id.ajn);
        errorView.setOnClickListener(this);
        loadingView = view.findViewById(R.id.ajj);

        videoView = (NTESVideoView) view.findViewById(R.id.s6);
        videoView.setupComponents(1, 4, 3);
        videoView.getControlComp().setupFuncButtons(10);
        // The player starts in a 16:9 portrait layout; onAfterOrientationChanged switches the
        // ratio to 0 in full screen and back.
        videoView.setRatio(1.7777778F);
        videoView.getOrientationComp().setOrientation(Configuration.ORIENTATION_PORTRAIT);

        initPlayerComponents();
        // Both need the view and videoId, so they run here after the view exists rather than in
        // onCreate.
        initCollect();
    }

    @Override
    protected BaseRequest<VideoEntity> createRequest(boolean isRefresh) {
        // The request URL is the detail URL template with videoId filled in; a null videoId is
        // formatted into the string as "null".
        RequestInfo info = RequestFactory2.createRawUrlRequest(String.format(ApiUrls.videoDetailUrl, videoId));
        return new ApiRequest<>(info, new ObjectParser<>(VideoEntity.class));
    }

    @Override
    public void onError(boolean isRefresh, VolleyError error) {
        super.onError(isRefresh, error);
        setErrorViewVisible(true);
        // Clearing dataLoaded keeps the overflow menu from opening after a failed load.
        dataLoaded = false;
    }

    @Override
    protected void onResponse(boolean isRefresh, boolean fromCache, VideoEntity response) {
        // Only refresh responses are acted on; cached responses are ignored here, and loadLocal
        // always returns null.
        if (isRefresh) {
            if (VideoDetailUtils.isVideoInvalid(response)) {
                // An invalid entity leaves the loading view visible and hides the menu instead of
                // showing the player or comments.
                showEmptyState();
            } else {
                setVideo(response);
                setupPlayer();
                showCommentFragment();
                // Player, comments and history are set up in this order because
                // showCommentFragment and the header read the video field that setVideo has just
                // stored.
                ReadHistory.recordVideo(videoId, video == null ? "" : video.getTitle());
                dataLoaded = true;
            }
        }
    }

    private void showEmptyState() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        setMenuItemVisible(false);
        // In day mode the transparent action bar set in onCreate is swapped for a drawable, since
        // no video is drawn behind it.
        if (!getThemeManager().isNightMode()) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.a65));
            }
        }
    }

    private void setVideo(VideoEntity video) {
        if (video != null) {
            video.setShowWriteDanmu(CommentConfigUtils.isVideoDanmakuEnabled());
            this.video = video;
            // danmuEnabled is copied only when the player view already exists.
            if (videoView != null) {
                danmuEnabled = this.video.enableDanmu();
            }
        }
    }

    /**
     * Chooses the stream, builds a config with a primary and a fallback URI, prepares the player
     * and attaches the listeners; a blank chosen URL shows a toast and leaves the player
     * unprepared.
     */
    private void setupPlayer() {
        if (video == null || getActivity() == null) {
            return;
        }

        //WIFI环境优先取高清流
        boolean isWifi = NetworkUtils.isNetworkAvailable(getActivity()) && NetUtils.isWifiConnected(getActivity());
        String sdUrl = video.getMp4Url();
        String hdUrl = video.getMp4HdUrl();
        // On Wi-Fi the HD URL is used unless it is blank, in which case the SD URL is used; off
        // Wi-Fi it is always SD.
        String videoUrl = isWifi ? (VideoDetailUtils.isBlankOrNull(hdUrl) ? sdUrl : hdUrl) : sdUrl;

        //标识是不是全景视频
        boolean isPanoVideo = VideoUtils.hasAnyText(video.getPanoM3u8Url(), video.getPanoMp4Url());

        if (VideoDetailUtils.isBlankOrNull(videoUrl)) {
            ToastHelper.showToast(getActivity(), R.string.a19);
        } else {
            // The size given to the config follows the chosen stream, for example sizeHD when the
            // HD URL won, while panoramic videos always use sizeSD.
            long layoutMode = 0;
            long sizeSD = video.getSizeSD();
            long sizeHD = video.getSizeHD();
            if (videoUrl.equals(sdUrl)) {
                layoutMode = sizeSD;
            } else if (videoUrl.equals(hdUrl)) {
                layoutMode = sizeHD;
            }

            layoutMode = isPanoVideo ? sizeSD : layoutMode;

            //播放策略
            boolean m3u8PriorStrategy = ServerConfigCache.getInstance().isM3u8PriorEnabled();
            // The chosen URL becomes the fallback or is replaced: with m3u8-first on and an m3u8
            // URL present, the m3u8 stream plays and the MP4 URL is the fallback; otherwise the
            // MP4 plays and the m3u8 URL, which may be null, is the fallback. Panoramic videos use
            // their own pair of URLs the same way.
            if (isPanoVideo) {
                boolean hasM3u8 = LiveValueUtils.hasText(video.getPanoM3u8Url());
                playUrl = m3u8PriorStrategy && hasM3u8 ? video.getPanoM3u8Url() : video.getPanoMp4Url();
                videoUrl = m3u8PriorStrategy && hasM3u8 ? video.getPanoMp4Url() : video.getPanoM3u8Url();
            } else {
                boolean hasM3u8 = LiveValueUtils.hasText(video.getM3u8_url());
                playUrl = m3u8PriorStrategy && hasM3u8 ? video.getM3u8_url() : videoUrl;
                videoUrl = m3u8PriorStrategy && hasM3u8 ? videoUrl : video.getM3u8_url();
            }
            // Nulls become empty strings, so Uri.parse never gets a null.
            playUrl = playUrl == null ? "" : playUrl;
            videoUrl = videoUrl == null ? "" : videoUrl;

            VideoConfig config = new VideoConfig(Uri.parse(playUrl), Uri.parse(videoUrl));
            config.setSize(layoutMode)
                    .setAutoPlay(isPanoVideo)
                    .setCoverUrl(video.getCover());

            videoView.prepare(config);

            // playHelper is attached to the same config before it is added as a player listener,
            // and onDestroy asks it to report playback.
            playHelper.attach(this, config);

            videoView.addListener(playerListener);
            videoView.getOrientationComp().addListener(playerListener);
            videoView.getControlComp().addListener(playerListener);
            videoView.addListener(playHelper);
            // playerListener is added to the player and to its orientation and control components,
            // so one object gets state, progress, orientation and control-visibility events.
            videoView.getUIStateComp().setVideoId(videoId);
        }
    }

    /**
     * Shows the comment list under the player: a hidden fragment already registered under the tag
     * is shown again, and otherwise a new one is built from the video's reply board, reply id,
     * title and the entity itself.
     */
    private void showCommentFragment() {
        if (video != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft = ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            Fragment oldCommentFragment = getFragmentManager().findFragmentByTag("biz_video_detail_fragment_tag");

            if (oldCommentFragment != null && oldCommentFragment.isAdded() && oldCommentFragment.isHidden()) {
                // commitAllowingStateLoss lets the transaction go through even when the response
                // arrives after the activity saved its state, where commit would throw.
                ft.show(oldCommentFragment).commitAllowingStateLoss();
            } else {
                Bundle commentArgs = new Bundle();
                commentArgs.putString("boardid", video.getReplyBoard());
                commentArgs.putString("docid", video.getReplyId());
                commentArgs.putString("doctitle", video.getTitle());
                commentArgs.putBoolean("independent", true);
                commentArgs.putSerializable("VideoEntity", video);
                commentArgs.putString("param_events_from", "视频");
                commentArgs.putString("replyType", "视频");

                // The router picks which comment fragment class is created; each of the two known
                // classes gets a reference back to this page through its own setter.
                String className = CommentFragmentRouter.getVideoCommentNewFragmentName();
                commentFragment = Fragment.instantiate(getContext(), className, commentArgs);
                if (commentFragment instanceof NewarchVideoCommentFragment) {
                    ((NewarchVideoCommentFragment) commentFragment).setCommentPage(VideoDetailFragment.this);
                } else if (commentFragment instanceof CommentsVideoNewFragment) {
                    ((CommentsVideoNewFragment) commentFragment).setVideoCommentPage(VideoDetailFragment.this);
                }
                ft.add(R.id.ajm, commentFragment, "biz_video_detail_fragment_tag").commitAllowingStateLoss();
                // Only the CommentsVideoNewFragment variant reacts; it is told not to load more
                // items at this point.
                setCommentsVisible(false);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.b, menu);
        // Kept so setMenuItemVisible can hide or show the overflow item later, for example in full
        // screen or on an empty state.
        optionsMenu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                break;

            //菜单
            case R.id.awt:
                // The popup opens only after a successful load, because its items and their
                // actions need videoId and the loaded video.
                if (dataLoaded) {
                    showActionMenu(videoView);
                }

            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Going to landscape closes the action popup, the share picker, the standard dialog and
        // the comment dialogs that match the comment fragment's type, then tells that fragment it
        // entered landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (actionMenu != null) {
                actionMenu.dismiss();
            }
            if (getActivity() != null) {
                SnsSelectFragment.dismissDialog(getActivity(), SnsSelectFragment.class);
                DialogFactory.dismiss(getActivity(), NRStandardDialog.class);
                if (commentFragment != null) {
                    if (commentFragment instanceof NewarchVideoCommentFragment) {
                        DialogFragment.dismissDialog(getActivity(), CommentDialogFragment.class);

                        ((NewarchVideoCommentFragment) commentFragment).onEnterLandscape();
                    } else if (commentFragment instanceof CommentsVideoNewFragment) {
                        DialogFragment.dismissDialog(getActivity(), CommentsDialog.class);

                        ((CommentsVideoNewFragment) commentFragment).onEnterLandscape();
                    }


                    // The comment menu dialog is closed only when a comment fragment exists.
                    DialogFragment.dismissDialog(getActivity(), MenuDialogFragment.class);
                }
            }
        }
    }

    /**
     * Item ids 1 (favourite toggle), 0 (share) and 5 (report) are the cases onMenuItemClick
     * switches on; the favourite label and icon follow the stored favourite state for videoId.
     */
    protected List<ActionMenuItemBean> buildActionMenuItems() {
        List<ActionMenuItemBean> actionMenuItemBeanList = new ArrayList<>();
        boolean isFavorite = VideoUtils.isFavorited(videoId);

        // 收藏/取消
        if (isFavorite) {
            actionMenuItemBeanList.add(new ActionMenuItemBean(1, R.drawable.ys, R.string.kp));
        } else {
            actionMenuItemBeanList.add(new ActionMenuItemBean(1, R.drawable.yt, R.string.ks));
        }

        // 分享
        actionMenuItemBeanList.add(new ActionMenuItemBean(0, R.drawable.a1m, R.string.l0));

        // 举报
        actionMenuItemBeanList.add(new ActionMenuItemBean(5, R.drawable.v7, R.string.kv));

        return actionMenuItemBeanList;
    }

    private void showActionMenu(View targetView) {
        List<ActionMenuItemBean> actionMenuItemBeanList = buildActionMenuItems();
        if (!CollectionUtils.isEmpty(actionMenuItemBeanList)) {
            // The adapter and click listener are set up once and reused; later calls only replace
            // the items, so the favourite label is current every time the menu opens.
            if (actionMenuAdapter == null) {
                actionMenuAdapter = new ActionMenuAdapter();
                actionMenu.setAdapter(actionMenuAdapter);
                actionMenu.setItemClickListener(this);
            }
            actionMenuAdapter.setItems(actionMenuItemBeanList);
            actionMenuAdapter.notifyDataSetChanged();
            actionMenu.show(getActivity(), targetView);
        }
    }

    @Override
    public void onMenuItemClick(ActionMenuItemBean item) {
        actionMenu.dismiss();
        // A null item maps to -1 and falls into the default case, so nothing happens.
        int id = item != null ? item.getId() : -1;
        switch (id) {

            //分享
            case 0:
                doShare();
                break;
            //举报
            case 5:
                reportVideo();
                break;

            //收藏
            case 1:
                if (collectPresenter != null) {
                    // toggleFav works through the presenter created in initCollect; a missing
                    // presenter makes this a no-op.
                    collectPresenter.toggleFav();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void updateMeteor(String meteor) {

    }

    @Override
    public void doShare() {
        if (getActivity() == null) {
            return;
        }
        // Without a network a toast is shown and the share picker never opens.
        if (NetworkUtils.isNetworkAvailable(getContext()) == false) {
            ToastHelper.showToast(getContext(), R.string.a3m);
            return;
        }


        // The builder hands argument building back to buildSnsArgs, so every share platform gets
        // its bundle from the loaded video.
        SnsSelectFragment.Builder builder = new SnsSelectFragment.Builder() {
            @Override
            public Bundle buildSnsArgs(DialogFragment dialog, String loginType) {
                return VideoDetailFragment.this.buildSnsArgs(dialog, loginType);
            }
        };
        builder.withDefaultTypes();
        builder.setTitle(getActivity().getString(R.string.wj));
        builder.setTargetFragment(VideoDetailFragment.this);
        builder.show((FragmentActivity) getActivity());
    }

    @Override
    public void doItemClicked(int type, int position, Object data) {

    }

    @Override
    public void doCommentReplyClicked(int position) {

    }

    @Override
    public long getCurrentVideoPosition() {
        // Comment pages read the live player position through this; 0 is returned when there is no
        // player view.
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    @Override
    public void onBeginEdit() {

    }

    @Override
    public void onFinishEdit() {

    }

    @Override
    public ViewGroup createReplyLayout() {
        return null;
    }

    @Override
    public CommentAdapterSource createExtraHolderBuilder() {
        // Each call builds a new source holding the current video; before a response arrives that
        // video is null and the header shows no video data.
        return new ExtraHolderBuilder(video);
    }

    /**
     * Runs once per fragment instance: it creates the favourite presenter for this video id, calls
     * its onSuccess, and starts the coin timer at the same moment.
     */
    private void initCollect() {
        if (collectPresenter == null) {
            FavContract.FavParam favParams = new FavContract.FavParam();
            favParams.setSkipType("video");
            favParams.setSkipId(videoId);
            collectPresenter = new FavPresenterImpl(this, favParams);
            collectPresenter.onSuccess();
            startScoreTimer();
        }
    }

    /**
     * Starts the timer only when a coin task with a non-empty duration exists; the duration string
     * is read as whole seconds, so "30" gives a delay of 30000 ms before timeReached becomes true.
     */
    private void startScoreTimer() {
        String duration = null;
        if (coinTask != null) {
            duration = coinTask.getDuration();
            if (!TextUtils.isEmpty(duration)) {

                coinTaskEnabled = true;
                // The delay is computed on the thread pool and the Handler is created in
                // onPostExecute, so the Runnable that sets timeReached is posted from the thread
                // running onPostExecute.
                ThreadPool.execute(new ThreadTask() {

                    @Override
                    public Object doInBackground() {
                        return computeDelay();
                    }

                    @Override
                    public void onPostExecute(Object result) {
                        startTimer((Long) result);
                    }

                    public Long computeDelay() {
                        return Long.valueOf(coinTask.getDuration()) * 1000;
                    }

                    public void startTimer(Long delay) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                timeReached = true;
                            }
                        }, delay);

                    }
                });
            }
        }
    }

    @Override
    public void showFavToast(String msg) {
        // Empty or null messages from the presenter produce no toast.
        if (LiveValueUtils.hasText(msg)) {
            ToastHelper.showToast(getContext(), msg);
        }
    }

    @Override
    public void updateFavStatus(boolean isFavorite) {

    }

    @Override
    public void peformFavToLogin() {
        Bundle args = new Bundle();
        args.putString("param_login_hint_type", "param_login_hint_type_collect");
        AccountModel.launchLoginWithPosition(getContext(), "视频收藏", args);
    }

    private void reportVideo() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastHelper.showToast(getContext(), R.string.a3m);
        } else if (video != null) {
            String reportUrl = "";
            // The report link is the video URL if present, otherwise the video id, otherwise an
            // empty string.
            if (!TextUtils.isEmpty(video.getvUrl())) {
                reportUrl = video.getvUrl();
            } else if (!TextUtils.isEmpty(video.getVid())) {
                reportUrl = video.getVid();
            }
            ReportFragment.startReport(getContext(), null, video.getTitle(), "视频", reportUrl, video.getVid(), null, false, false, false);
        }
    }

    @Override
    public boolean onEvent(int eventFlag, IEventData data) {
        boolean isConsumed = true;

        // In full screen, flag 5 only rotates the player back to portrait and is consumed;
        // otherwise flags 1 and 5 store the exit result before the base class handles the event.
        if (fullScreen && eventFlag == 5) {
            if (videoView != null) {
                videoView.getOrientationComp().setOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        } else {
            switch (eventFlag) {
                case 1:
                case 5:
                    setExitResult();
                    break;
            }
            isConsumed = super.onEvent(eventFlag, data);
        }
        return isConsumed;
    }

    //将当前视频进度回传给上一个页面
    private void setExitResult() {
        if (getActivity() != null && videoView != null) {
            Bundle bundle = new Bundle();
            // With an empty videoId both progress and duration are sent as 0; after completion
            // playPosition is already 0 and the end flag is true.
            bundle.putLong(PARAM_VIDEO_PROGRESS, TextUtils.isEmpty(videoId) ? 0 : playPosition);
            bundle.putLong(PARAM_VIDEO_DURATION, TextUtils.isEmpty(videoId) ? 0 : videoDuration);
            bundle.putBoolean(PARAM_VIDEO_END, playEnded);
            getActivity().setResult(RESULT_EXIT_IMMERSIVE, new Intent().putExtras(bundle));
        }
    }

    @Override
    public void onStop() {
        // Orientation sensing is turned off and the position is saved before releasing the player;
        // onPrepared turns orientation back on after onStart re-prepares the same media.
        setOrientationEnabled(false);
        if (videoView != null) {
            stopPosition = videoView.getCurrentPosition();
            videoView.release();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (videoView != null && videoView.getVideoMedia() != null) {
            // The saved media object is prepared again, so returning to the page reloads the same
            // stream without refetching the detail.
            videoView.prepare(videoView.getVideoMedia(), false, false);
            if (stopPosition > 0) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The URI the player actually used, which may be the fallback, goes into the duration
        // report, or an empty string if none is known.
        String videoUrl = "";
        if (videoView != null && videoView.getMedia() != null && videoView.getMedia().getCurrentUri() != null) {
            videoUrl = videoView.getMedia().getCurrentUri().toString();
        }

        if (collectPresenter != null) {
            collectPresenter.onFailure();
        }

        // Reports the start position, the played duration and the furthest percent, both derived
        // from maxPlayPercent through getClampedPercent.
        GalaxyEventReporter.reportVideoDurationTracked(videoId, playedPosition, videoUrl, getPlayDuration(), getClampedPercent(), "视频详情页");

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations from onCreate and asks playHelper for its playback report
        // before the player is released.
        getContext().getContentResolver().unregisterContentObserver(videoObserver);
        if (videoView != null) {
            playHelper.reportPlayback();
            videoView.release();
        }
        SnsShareHelper.removeSharedSuccessListener(this);
        super.onDestroy();
    }

    public NTESVideoView getViewPlayer() {
        return videoView;
    }

    public ActionBar getActionBar() {
        // Returns null when the host activity is not this FragmentActivity type, so callers check
        // for null, except applyTheme.
        return getActivity() instanceof FragmentActivity ? ((FragmentActivity) getActivity()).getSupportActionBar() : null;
    }

    private void setMenuItemVisible(boolean visible) {
        if (optionsMenu != null) {
            MenuItem item = optionsMenu.findItem(R.id.awt);
            if (item != null) {
                item.setVisible(visible);
            }
        }

    }

    private void setActionBarVisible(boolean visible) {
        // Acts only when the requested state differs from the cached one; the cache changes only
        // when an action bar exists, so a call made without one is repeated on the next request.
        if (visible != actionBarShown) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                if (visible) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }
                actionBarShown = visible;
            }
        }
    }

    @Override
    public Bundle buildSnsArgs(DialogFragment dialog, String type) {
        Bundle bundle = new Bundle();
        if (video != null) {
            String videoUrl = video.getvUrl();
            String title = video.getTitle();
            String imgUrl = video.getCover();
            String videoId = video.getVid();

            if (!TextUtils.isEmpty(videoId)) {
                GalaxyEventReporter.reportShare("video", videoId, type);
            }

            String defaultShareText = getString(R.string.a1b, title);

            bundle.putString("share_pic", imgUrl);

            if (SnsManager.isQqType(type)) {
                // QQ types get the bundle built by the QQ helper, which receives the partly filled
                // bundle and returns the one used from here on.
                bundle = QqShareHelper.shareByPlatform(getActivity(), type, title, null, imgUrl, videoUrl, bundle);
            } else if (SnsManager.isSinaType(type)) {
                // Sina and SMS put the URL straight after the default text, so the link is inside
                // the message body.
                bundle.putString("share_content", defaultShareText + videoUrl);
            } else if ("sms".equals(type)) {
                bundle.putString("share_content", defaultShareText + videoUrl);
            } else if (SnsManager.isWeixinType(type) || SnsManager.isWeixinTimelineType(type)) {

                bundle.putString("share_title", title);
                bundle.putString("share_content", defaultShareText);

                Bundle bundleOther = new Bundle();
                // Chat shares carry the video URL in a nested bundle; timeline shares leave it out
                // and send only the title and text.
                if (!SnsManager.isWeixinTimelineType(type)) {
                    // 支持视频类型
                    bundleOther.putString("weixin_video_url", videoUrl);
                }
                bundle.putBundle("share_other", bundleOther);
            } else if ("email".equals(type)) {
                String extraText = getString(R.string.a1a, title);
                bundle.putString("share_title", defaultShareText);
                bundle.putString("share_content", extraText + videoUrl);
            } else if ("ydnote".equals(type)) {
                bundle.putString("share_title", defaultShareText);
            } else if ("more".equals(type)) {
                bundle.putString("share_content", SnsShareHelper.buildWapShareText(getContext(), R.string.wx, title));
            }

            // All types except Sina also get the source, id and content type used to build the
            // share URL; the skip type and id below are added for every type.
            if (!SnsManager.isSinaType(type)) {
                bundle.putString("share_url_source", "video");
                bundle.putString("share_url_id", videoId);
                bundle.putInt("share_content_type", 3);
                bundle.putString("share_content_key", videoId);
            }

            bundle.putString("share_action_skiptype", "video");
            bundle.putString("share_action_skipid", videoId);
        }

        return bundle;
    }

    @Override
    protected boolean onBackPressed() {
        boolean isHandled = true;
        // In landscape, back turns the player to portrait and is consumed instead of leaving the
        // page.
        if (LiveSupport.isLandscape(getResources().getConfiguration())) {
            if (videoView != null) {
                videoView.getOrientationComp().setOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        } else {
            isHandled = super.onBackPressed();
        }
        return isHandled;
    }

    @Override
    public VideoEntity loadLocal() {
        return null;
    }

    @Override
    protected void applyTheme(@NonNull ThemeManager theme, View root) {
        super.applyTheme(theme, root);

        getThemeManager().applyImageDrawable((ImageView) root.findViewById(R.id.ajo), R.drawable.qg);
        getThemeManager().applyBackground(errorView, R.color.ar);
        getThemeManager().applyBackground(root.findViewById(R.id.ajj), R.color.ar);
        getThemeManager().applyImageDrawable((ImageView) root.findViewById(R.id.ajk), R.drawable.a66);
        getThemeManager().applyTextColor((TextView) root.findViewById(R.id.ajl), R.color.v9);
        // getActionBar() is called without a null check here, unlike the other callers.
        getActionBar().setHomeAsUpIndicator(theme.getDrawable(getContext(), R.drawable.q7));
    }

    @Override
    public void onClick(View v) {
        // While in full screen any click just hides the action bar; the error view retry is
        // handled only in portrait.
        if (fullScreen) {
            setActionBarVisible(false);
        } else {
            switch (v.getId()) {
                case R.id.ajn:
                    setErrorViewVisible(false);
                    if (getEmptyViewController() != null) {
                        getEmptyViewController().triggerRetry();
                    }
                    break;
            }
        }
    }

    private void setOrientationEnabled(boolean enabled) {
        if (videoView != null) {
            if (enabled) {
                videoView.getOrientationComp().enable();
            } else {
                videoView.getOrientationComp().disable();
            }
        }
    }

    private void setErrorViewVisible(boolean visible) {
        if (errorView != null) {
            errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * How much of the video was played, in ms: the duration up to the furthest point reached.
     */
    private long getPlayDuration() {
        return (long) (videoDuration * getClampedPercent());
    }

    /**
     * Limits maxPlayPercent to 0..1 and rounds to two decimals: 0.8567 becomes round(85.67) = 86,
     * returned as 0.86; 1.3 becomes 1.0.
     */
    private float getClampedPercent() {
        float playPercent = maxPlayPercent < 0.0f ? 0.0f : maxPlayPercent > 1.0f ? 1.0f : maxPlayPercent;
        int temp = Math.round(playPercent * 100);
        return temp / 100.00f;
    }

    /**
     * Called on each progress tick while logged in; it posts the coin score once when every
     * condition holds, and until the timer has been started it only tries to start it again.
     */
    private void tryPostScore(float percent) {
        if (coinTask == null) {
            coinTask = CoinTaskTable.loadCoinTask(AccountModel.getMainAccount(), "video");
        }
        if (!coinTaskEnabled) {
            startScoreTimer();
            return;
        }
        // The configured progress is a percent string; values below 90 are raised to 90 and values
        // of 100 or more become 90, so "80" and "100" both need 0.90 played while "95" needs 0.95.
        float progress = Float.valueOf(coinTask.getProgress());
        // 进度阈值限定在90%，配置达到或超过100%时同样取90%
        if (progress < 90) {
            progress = 90;
        } else if (progress >= 100) {
            progress = 90;
        }
        boolean postByPercent = Float.compare(percent, progress / 100) >= 0;
        // The task must have show set to "1" and fewer posts so far than its time limit, for
        // example 2 posts against a limit of "3" still allows a post.
        boolean postByState = "1".equals(coinTask.getShow());
        int maxTime = Integer.valueOf(coinTask.getTime());
        boolean couldPost = coinTask.getHasPostTime() < maxTime;

        if (scorePosted || !timeReached || !postByPercent || !postByState || !couldPost) {
            return;
        }

        scorePosted = true;

        // The push flag sent is true only when both push arguments were true; on completion the
        // local post count goes up by one.
        CoinFlushRegistry.ScorePostTask poster = new CoinFlushRegistry.ScorePostTask(getActivity(), "article", video.getVid(), fromPush && fromRealPush);
        poster.post(new ScoreCallback() {
            @Override
            public void onComplete() {
                coinTask.setHasPostTime(coinTask.getHasPostTime() + 1);
            }
        });
    }

    private void setCommentsVisible(boolean visible) {
        // Only the CommentsVideoNewFragment variant supports the load-more switch; other fragment
        // types are left alone.
        if (commentFragment instanceof CommentsVideoNewFragment) {
            ((CommentsVideoNewFragment) commentFragment).setShouldLoadMore(visible);
        }
    }

    /**
     * Header row at the top of the comment list: shows the title, reply count and subscription
     * block, and stores the subscription container in the outer field so the content observer can
     * refresh it.
     */
    private class VideoHeaderHolder extends BaseHolder<NRCommentOtherBean<VideoEntity>> {

        public VideoHeaderHolder(GlideRequestManager requestManager, ViewGroup parent, @LayoutRes int resId) {
            super(requestManager, parent, resId);
        }

        @Override
        public void bindData(NRCommentOtherBean<VideoEntity> bean) {
            super.bindData(bean);
            if (bean != null) {
                VideoEntity videoEntity = bean.getOther();
                // subscriptionContainer is replaced each time a header binds, so the observer
                // always refreshes the most recently bound header.
                subscriptionContainer = (SubscriptionContainer) findCachedView(R.id.ak0);
                TextView title = (TextView) findCachedView(R.id.ajy);
                TextView replyCount = (TextView) findCachedView(R.id.ajt);
                View topicBottomDivider = findCachedView(R.id.ajz);
                if (videoEntity != null) {
                    bindVideoTopic(videoEntity, subscriptionContainer, topicBottomDivider);
                    title.setText(videoEntity.getTitle());
                    replyCount.setText(getContext().getString(R.string.nc, videoEntity.getReplyCount()));
                }

                ThemeManager theme = ThemeManager.getInstance();
                theme.applyTextColor(title, R.color.vd);
                theme.applyTextColor(replyCount, R.color.vc);
                theme.applyBackground(topicBottomDivider, R.drawable.s3);
                theme.applyBackground(getItemView(), R.color.v_);
            }
        }

        /**
         * Shows the subscription block and its divider only when the video has a topic with a
         * non-empty tid; with no topic or an empty tid both are hidden.
         */
        private void bindVideoTopic(VideoEntity video, SubscriptionContainer subsContainer, View bottomDivider) {
            if (video != null && video.getVideoTopic() != null) {
                String tid = video.getVideoTopic().getTid();
                String ename = video.getVideoTopic().getEname();
                String topic_icons = video.getVideoTopic().getTopic_icons();
                String subName = video.getSubscriptionName();
                if (TextUtils.isEmpty(tid)) {
                    subsContainer.setVisibility(View.GONE);
                    bottomDivider.setVisibility(View.GONE);
                } else {
                    subsContainer.setVisibility(View.VISIBLE);
                    subsContainer.setDataAndUpdateSubsInfo(new SubsItemBean(tid, subName, topic_icons, ename));
                    bottomDivider.setVisibility(View.VISIBLE);
                }
                // 判断该视频是否允许发弹幕
                video.setShowWriteDanmu(CommentConfigUtils.isVideoDanmakuEnabled());
                if (video.enableDanmu() && video.getShowWriteDanmu()) {
                }

                if (commentFragment instanceof CommentsVideoNewFragment) {
                    ((CommentsVideoNewFragment) commentFragment).setDanmuEnabled(false);
                }
            } else {
                subsContainer.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one header item to the comment list: every position reports view type 309, only 309
     * creates a holder, and the cached items hold a single header bean under key 0.
     */
    private class ExtraHolderBuilder implements CommentAdapterSource {
        private VideoEntity video;

        public ExtraHolderBuilder(VideoEntity video) {
            this.video = video;
        }

        @Override
        public int getViewType(int position) {
            return 309;
        }

        @Override
        public BaseHolder createHolder(GlideRequestManager requestManager, ViewGroup parent, int viewType) {
            if (viewType == 309) {
                return new VideoHeaderHolder(requestManager, parent, R.layout.m7);
            } else {
                return null;
            }
        }

        @Override
        public Map<Integer, List<NRBaseCommentBean>> getCachedItems() {
            NRCommentOtherBean headerData = new NRCommentOtherBean();
            headerData.setOther(this.video);
            List<NRBaseCommentBean> headerDataList = new ArrayList<>();
            headerDataList.add(headerData);

            Map<Integer, List<NRBaseCommentBean>> result = new HashMap<>();
            result.put(0, headerDataList);
            return result;
        }
    }

    /**
     * Shared by the player, its orientation component and its control component, and the only
     * writer of the playback fields read on exit and in the reports.
     */
    private VideoPlayerLogger playerListener = new VideoPlayerLogger() {

        @Override
        public void onPrepared(long startPosition, long totalDuration) {
            // Duration is read from the player rather than the callback argument; orientation
            // sensing is turned on here because onStop turned it off.
            playedPosition = startPosition;
            videoDuration = videoView.getDuration();
            setOrientationEnabled(true);
            // The start progress is applied once the media is prepared, as the player may only
            // load it after prepare returns and would then start from zero.
            if (startProgress > 0) {
                videoView.seekTo(startProgress);
                startProgress = -1;
            }
        }

        @Override
        public void onError(StrikerException e, Uri mediaUri) {
            super.onError(e, mediaUri);
            Logger.log(TAG, " ====== onError =======");
        }

        @Override
        public void onControlViewChanged(boolean controlsVisible) {
            super.onControlViewChanged(controlsVisible);
            // In full screen the bar shows only the title and follows the controls' visibility; in
            // portrait the menu is shown, the title cleared and the bar always visible.
            if (fullScreen) {
                //全屏时顶部bar展示只展示视频标题
                setMenuItemVisible(false);
                if (video != null) {
                    setActionBarTitle(video.getTitle());
                }
            } else {
                setMenuItemVisible(true);
                setActionBarTitle("");
            }
            setActionBarVisible(fullScreen ? controlsVisible : true);
        }

        @Override
        public void onStateChanged(int state) {
            switch (state) {
                // 播放完成
                case 4:
                    // State 4 is handled as completion: the progress returned to the caller
                    // restarts at 0 and the end flag is set.
                    playPosition = 0;
                    playEnded = true;
                    break;
            }
        }

        @Override
        public void onProgressChanged(long position, boolean ad) {
            playPosition = position;
            // Example: position 45000 of a 60000 ms duration gives 0.75; an unknown or zero
            // duration gives 0 so nothing is divided by zero.
            float playPercent = videoView.getDuration() > 0 ? (position / (videoView.getDuration() * 1.0f)) : 0.0f;
            if (playPercent > maxPlayPercent) {
                maxPlayPercent = playPercent;
            }
            Logger.log(TAG, "percent： " + playPercent + "， onTime： " + timeReached);
            if (AccountModel.isLoggedIn()) {
                tryPostScore(playPercent);
            }
        }

        @Override
        public void onAfterOrientationChanged(boolean isFullScreen) {
            fullScreen = isFullScreen;
            // Full screen sets the ratio to 0 and portrait restores 16:9; in full screen the bar
            // matches whether the controls are showing.
            videoView.setRatio(fullScreen ? 0.0F : 1.7777778F);
            if (fullScreen) {
                if (video != null) {
                    setActionBarTitle(video.getTitle());
                }
                if (videoView != null && videoView.getControlComp() != null) {
                    setActionBarVisible(videoView.getControlComp().isShowing());
                }
            } else {
                setActionBarVisible(true);
                setActionBarTitle("");
            }
            setMenuItemVisible(!fullScreen);
        }

    };

    @Override
    public boolean canPageSlide(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onLeftGestureFling() {
        return false;
    }

    @Override
    public void onPageSlide(int oldStatus, int newStatus) {

    }

    /**
     * One event reporter tagged with videoId listens to the control, UI-state and gesture
     * components; any component the player does not provide is skipped.
     */
    private void initPlayerComponents() {
        PlayerEventReporter reporter = new PlayerEventReporter();
        reporter.setVideoId(videoId);
        if (videoView.getControlComp() != null) {
            videoView.getControlComp().addListener(reporter);
        }
        if (videoView.getUIStateComp() != null) {
            videoView.getUIStateComp().addListener(reporter);
        }
        if (videoView.getGestureComp() != null) {
            videoView.getGestureComp().addListener(reporter);
        }
    }

    @Override
    public void onSnsSharedSuccess() {
        Log.d("ExploreShareTask", "VideoDetailFragment onSnsSharedSuccess");
        // Runs for shares made anywhere while this page is alive, since the listener is registered
        // statically in onCreate and removed in onDestroy.
        ShareRewardHelper.onShareSuccess(getActivity());
    }
}
