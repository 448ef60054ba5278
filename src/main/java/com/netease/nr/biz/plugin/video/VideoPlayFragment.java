/*
 * Plays one video inside a fragment hosted by VideoPlayActivity, with an optional comment input
 * bar and an ad detail link. onCreate reads the source (a pano mp4/m3u8 pair or a plain url), the
 * resume position, ad info and comment target from the arguments. onViewCreated wires the
 * NTESVideoView components and listeners, and the first onResume starts playback. The inner
 * PlaybackListener handles player callbacks: it seeks to the pending position once prepared,
 * tracks the furthest progress fraction, and leaves the screen on errors or state 4. The resume
 * position is carried between instances through saved state and AppCache, and onDestroyView
 * reports duration and furthest progress.
 */
package com.netease.nr.biz.plugin.video;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.newsreader.newarch.media.listener.VideoPlayerLogger;
import com.netease.newsreader.newarch.media.component.ControlView;
import com.netease.newsreader.newarch.media.report.PlayerEventReporter;
import com.netease.newsreader.newarch.news.list.video.VideoReportListener;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.fragment.BaseFragment;
import com.netease.nr.biz.tie.comment.common.CommentConfigUtils;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.video.VideoUtils;
import com.netease.striker2.StrikerException;
import com.netease.util.app.AppCache;
import com.netease.util.data.JsonUtils;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.net.NetUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for the loading view's close button and as the listener for
 * "key_connectivity_change" events, which is registered in onCreate and removed in onDestroy.
 */
public class VideoPlayFragment extends BaseFragment implements View.OnClickListener, EventCenter.EventListener {

    /**
     * A non-empty map switches the control bar to the ad button set (13) and supplies the action
     * and url read by onDetailClicked.
     */
    private HashMap<String, Object> adInfo; // 广告数据
    /**
     * When true, func button 10 is added and the player is forced into landscape.
     */
    private boolean hideSwitch;
    private String commentBoard;
    private String commentId;
    private CommentInputBar commentPanel;
    /**
     * Read with the keys pano_mp4_url and pano_m3u8_url; when either is present it takes priority
     * over url in startPlayback and getVideoVid.
     */
    private Map<String, Object> panoInfo;
    /**
     * Pending seek target, with -1 meaning none; filled from arguments, saved state or AppCache,
     * refreshed in onPause and consumed in onPrepared.
     */
    private int playPosition = -1;
    private String url;
    private int videoLength;
    private int videoSize;
    private long playbackPosition = -1;

    private View loadingView;
    private NTESVideoView player;
    /**
     * Cleared before startPlayback runs, so a start is attempted only on the first onResume, even
     * if that attempt returns early.
     */
    private boolean needsStart = true;
    /**
     * True once onPrepared ran with a live view, false again after an error or state 4;
     * resumePlayback refuses to start while it is false.
     */
    private boolean playReady = false;
    private VideoReportListener playerTracker = new VideoReportListener();
    private boolean firstConnectivityEvent = true;
    private boolean hasAdInfo;
    /**
     * Highest position/duration fraction seen by onProgressChanged; it never decreases, so seeking
     * back does not lower it.
     */
    private float maxProgress = 0f;

    // 限制在0到1之间, 保留两位小数
    private float reportOpen() {
        // Example: 0.4567 rounds via Math.round(45.67) = 46 to 0.46; 1.3 clamps to 1; -0.2 clamps
        // to 0.
        float result = this.maxProgress;
        if (result < 0) {
            result = 0;
        } else if (result > 1) {
            result = 1;
        }
        result = Math.round(result * 100) / 100f;
        return result;
    }

    private String getVideoVid() {
        // The video_vid argument wins; otherwise the id is the last 37 characters of the source
        // url, or the whole url when it is shorter.
        String result = getArguments() != null ? getArguments().getString("video_vid") : "";
        if (TextUtils.isEmpty(result)) {
            if (!TextUtils.isEmpty(url)) {
                // Example: a 50-character url gives substring(13), its final 37 characters.
                result = url.length() >= 37 ? url.substring(url.length() - 37) : url;
            } else {
                // Used only when url is empty: the mp4 pano url is tried first, then the m3u8 one.
                result = JsonUtils.getString(panoInfo, "pano_mp4_url");
                if (TextUtils.isEmpty(result)) {
                    result = JsonUtils.getString(panoInfo, "pano_m3u8_url");
                }
                result = result.length() >= 37 ? result.substring(result.length() - 37) : result;
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events feed onEvent, which skips the first one and then may show the mobile-data toast.
        EventCenter.getInstance().addListener("key_connectivity_change", this);

        Bundle args = getArguments();
        if (args != null) {
            this.url = args.getString("url");
            this.commentId = args.getString("video_comment_id");
            this.commentBoard = args.getString("video_comment_board");
            // getInt defaults to 0 here, so with arguments present but no video_time the position
            // becomes 0, not -1.
            this.playPosition = args.getInt("video_time", 0);
            this.adInfo = (HashMap<String, Object>) args.getSerializable("video_ad_info");
            this.panoInfo = (Map<String, Object>) args.getSerializable("pano_info");
            this.videoLength = args.getInt("video_length");
            this.videoSize = args.getInt("video_size");
            this.hideSwitch = args.getBoolean("hide_switch");
        }

        // This and the AppCache fallback run only while playPosition is still -1, i.e. with no
        // arguments or an explicit -1 in video_time.
        if (playPosition == -1 && savedInstanceState != null) {
            playPosition = savedInstanceState.getInt("VIDEO_POSITION", -1);
        }

        // The cache key is the class name, so the value written by any earlier instance's onPause
        // is picked up here.
        if (playPosition == -1) {
            Object obj = AppCache.get(VideoPlayFragment.class.getName());
            if (obj != null && obj instanceof Integer) {
                playPosition = ((Integer) obj).intValue();
            }
        }
    }

    @Override
    protected String getActivityTag() {
        // Builds "url=<video url>", preferring the pano mp4 url, then the pano m3u8 url, then the
        // url argument.
        String tag;
        Bundle args = getArguments();
        if (args != null) {
            Map<String, Object> panoInfo = (Map<String, Object>) getArguments().getSerializable("pano_info");
            String videoUrl = JsonUtils.getString(panoInfo, "pano_mp4_url");
            if (TextUtils.isEmpty(videoUrl)) {
                videoUrl = JsonUtils.getString(panoInfo, "pano_m3u8_url");
            }
            videoUrl = TextUtils.isEmpty(videoUrl) ? args.getString("url") : videoUrl;
            StringBuilder sb = new StringBuilder();
            sb.append("url=").append(videoUrl);
            tag = sb.toString();
        } else {
            tag = super.getActivityTag();
        }
        return tag;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ht, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Computed before initComponents because it decides which func buttons are installed.
        this.hasAdInfo = (this.adInfo != null) && !this.adInfo.isEmpty();
        this.player = (NTESVideoView) view.findViewById(R.id.s6);

        // Must run before setupControls below, which hides the control bar and may replace the
        // buttons set here.
        initComponents(hasAdInfo);

        this.loadingView = view.findViewById(R.id.a72);
        View buttonClose = this.loadingView.findViewById(R.id.a73);
        buttonClose.setOnClickListener(this);
        // The comment bar exists only when both board and id are non-empty; otherwise commentPanel
        // stays null and every comment path does nothing.
        if (CommentConfigUtils.areNonEmpty(this.commentBoard, this.commentId)) {
            ViewGroup commentContainer = (ViewGroup) view.findViewById(R.id.oj);
            commentPanel = new CommentInputBar((FragmentActivity) getActivity(), commentContainer, 1, "视频");
            commentPanel.setCallback(new CommentInputBar.InputCallback() {
                @Override
                public void onOpen() {
                    // Opening the input pauses the video and attaches the current position as a
                    // "danmu" extension to the comment.
                    if ((VideoPlayFragment.this.commentPanel != null) && (player != null)) {
                        player.setPlayWhenReady(false);
                        VideoPlayFragment.this.commentPanel.setExtInfo(
                                CommentUtils.newCommentExt("danmu", String.valueOf(player.getCurrentPosition())));
                    }
                }

                @Override
                public void onSendResult(boolean dismissInput, String text) {
                    // Playback resumes after sending only while the view still exists.
                    if ((VideoPlayFragment.this.getView() != null) && (VideoPlayFragment.this.commentPanel != null) && (player != null)) {
                        VideoPlayFragment.this.resumePlayback();
                    }
                }

                @Override
                public boolean interceptSend() {
                    // Sending is blocked once the fragment's view is gone.
                    return VideoPlayFragment.this.getView() == null ? true : super.interceptSend();
                }
            });

            commentPanel.setEditorActionListener(new CommentInputBar.ImeActionListener() {
                @Override
                public boolean onImeAction(TextView v, int actionId, KeyEvent event) {
                    if (v != null) {
                        CharSequence content = v.getText();
                        // Pressing Done on an empty input resumes playback instead of sending.
                        if ((content != null) && (actionId == EditorInfo.IME_ACTION_DONE) && TextUtils.isEmpty(v.getText().toString())) {
                            resumePlayback();
                        }
                    }
                    return false;
                }
            });
        }

        setupControls(false);
    }

    /**
     * Has no effect with ad info. With config true it installs the same buttons as initComponents;
     * with false it hides the control bar and, when hideSwitch is set, narrows the buttons to 10
     * alone.
     */
    private void setupControls(boolean config) {
        if (!this.hasAdInfo) {
            if (config) {
                if (!this.hideSwitch) {
                    player.getControlComp().setupFuncButtons(new int[]{
                        11,
                        12
                    });
                } else {
                    player.getControlComp().setupFuncButtons(new int[]{
                        10,
                        11,
                        12
                    });
                }
            } else {
                player.getControlComp().hide();
                if (this.hideSwitch) {
                    player.getControlComp().setupFuncButtons(new int[]{
                        10
                    });
                }
            }
        }
    }

    private void initComponents(boolean hasAd) {
        // One PlaybackListener instance is registered on the player, the orientation component and
        // the control component, so it receives all three kinds of callback.
        PlaybackListener playbackListener = new PlaybackListener();
        player.addListener(playbackListener);
        player.addListener(playerTracker);
        player.setupComponents(new int[]{
            1,
            4,
            3,
        });
        player.getOrientationComp().addListener(playbackListener); // 横竖屏切换
        // Same id that setupMediaListeners and onDestroyView use.
        player.getUIStateComp().setVideoId(getVideoVid());
        player.getControlComp().addListener(playbackListener); // 控制条事件处理

        if (hasAd) {
            player.getControlComp().setupFuncButtons(new int[]{
                13
            });
        } else {
            if (!hideSwitch) {
                player.getControlComp().setupFuncButtons(new int[]{
                    11,
                    12
                });
            } else {
                player.getControlComp().setupFuncButtons(new int[]{
                    10,
                    11,
                    12
                });
            }
        }

        player.getUIStateComp().setVisibleButtons(new int[]{
            2, 3, 4
        });

        // When hideSwitch is set, the player is forced into landscape. This matches the
        // extra func button 10 added above.
        if (hideSwitch) {
            player.getOrientationComp().setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }

        // Attaches the event reporter after the components exist, since it adds itself to them.
        setupMediaListeners();
    }

    private void setupMediaListeners() {
        // 视频播放打点上报
        PlayerEventReporter playbackReporter = new PlayerEventReporter();
        playbackReporter.setVideoId(getVideoVid());

        if (player.getControlComp() != null) {
            player.getControlComp().addListener(playbackReporter);
        }

        if (player.getUIStateComp() != null) {
            player.getUIStateComp().addListener(playbackReporter);
        }

        if (player.getGestureComp() != null) {
            player.getGestureComp().addListener(playbackReporter);
        }
    }

    private void resumePlayback() {
        // Needs a prepared player (playReady) and a non-playing state, so it never starts playback
        // before onPrepared; closing the comment bar is part of resuming.
        if (commentPanel != null && player != null && !isPlaying() && playReady) {
            player.setPlayWhenReady(true);
            commentPanel.tryClose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard if the user left while typing a comment.
        if (this.commentPanel != null && this.commentPanel.isEditing()) {
            this.commentPanel.hideKeyboard(getActivity());
        }
        if (player != null) {
            // Only a positive position overwrites playPosition, so a player reset to 0 keeps the
            // earlier resume point.
            int currentPosition = (int) player.getCurrentPosition();
            if (currentPosition > 0) {
                this.playPosition = currentPosition;
            }
            player.setPlayWhenReady(false);
        }
        // The host must be a VideoPlayActivity. When its initFragment() returns false the position
        // is cached for the next instance; otherwise the cached entry is removed.
        if (!((VideoPlayActivity) getActivity()).initFragment()) {
            AppCache.put(VideoPlayFragment.class.getName(), Integer.valueOf(this.playPosition));
        } else {
            AppCache.remove(VideoPlayFragment.class.getName());
        }
    }

    @Override
    protected void onApplyTheme(ThemeManager delegate, View view) {
        super.onApplyTheme(delegate, view);
        if (commentPanel != null) {
            commentPanel.applyTheme(delegate);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsStart) {
            needsStart = false;
            startPlayback();
        }
    }

    @Override
    public void onDestroyView() {
        String videoUrl = "";
        // The uri is read before stop() so the report below can still include it.
        if (player != null) {
            if (player.getMedia() != null && player.getMedia().getCurrentUri() != null) {
                videoUrl = player.getMedia().getCurrentUri().toString();
            }
            player.stop();
            player.setPlayWhenReady(false);
            // Nulling the player makes later callbacks that check player skip their work.
            player = null;
        }
        loadingView = null;
        if (commentPanel != null) {
            commentPanel = null;
        }
        // playbackPosition holds the duration delivered by onPrepared, not the current position.
        // It stays -1 if the player never prepared.
        GalaxyEventReporter.reportVideoDurationDefault(getVideoVid(), playbackPosition, videoUrl, getPageStats(), reportOpen(), "正文");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventCenter.getInstance().removeListener("key_connectivity_change", this);
        if (playerTracker != null) {
            // Runs in onDestroy, after onDestroyView has already released the player.
            playerTracker.reportPlayback();
        }
        super.onDestroy();
    }

    private void showNetworkTip(Context context) {
        // Shown only when connected, not on Wi-Fi, and while the fragment is resumed.
        if (NetworkUtils.isConnected(context) && !NetUtils.isWifiConnected(context) && isResumed()) {
            Toast.makeText(getActivity(), R.string.a18, Toast.LENGTH_SHORT).show();
        }
    }

    private void startPlayback() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }

        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // With the screen off nothing starts, and needsStart is already false, so a later resume
        // does not retry.
        if (!pm.isScreenOn()) {
            return;
        }

        if (player == null) {
            return;
        }

        String mp4Url = JsonUtils.getString(panoInfo, "pano_mp4_url");
        String m3u8Url = JsonUtils.getString(panoInfo, "pano_m3u8_url");
        // The pano pair is prepared with autoplay on, the plain url with autoplay off; both then
        // call setPlayWhenReady(true).
        if (VideoUtils.hasAnyText(m3u8Url, mp4Url)) {
            VideoConfig config = new VideoConfig(Uri.parse(mp4Url), Uri.parse(m3u8Url));
            config.setSize(videoSize);
            config.setAutoPlay(true);
            player.prepare(config);
            player.setPlayWhenReady(true);
        } else if (!TextUtils.isEmpty(url)) {
            VideoConfig config = new VideoConfig(Uri.parse(url));
            config.setSize(videoSize);
            config.setAutoPlay(false);
            player.prepare(config);
            player.setPlayWhenReady(true);
        }
        // The tracker is attached even when neither source was available to prepare.
        playerTracker.attach(VideoPlayFragment.this, player.getMedia());

        if (CommentConfigUtils.areNonEmpty(commentBoard, commentId) && (commentPanel != null)) {
            // Sets the comment target and starts with the bar closed.
            commentPanel.setTarget(commentBoard, commentId);
            commentPanel.tryClose();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This saves the pending seek target, which is -1 after it has been applied in
        // onPrepared.
        outState.putInt("VIDEO_POSITION", playPosition);
    }

    @Override
    protected boolean onBackPressed() {
        // Back first closes an open comment bar and resumes playback; only otherwise does it reach
        // the default handling.
        if (isCommentPanelVisible()) {
            hideCommentPanel();
            resumePlayback();
            return true;
        }
        return super.onBackPressed();
    }

    private boolean isCommentPanelVisible() {
        return (commentPanel != null) && (commentPanel.getRootView().getVisibility() == View.VISIBLE);
    }

    private void hideCommentPanel() {
        // Closes the bar, drops the typed text and resets the bar's state.
        if (commentPanel != null) {
            commentPanel.tryClose();
            commentPanel.clearText();
            commentPanel.reset();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a73:
                // The close button on the loading view behaves like the system back key.
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onEvent(String key, int arg1, int arg2, Object data) {
        // 忽略首次收到的网络状态通知
        if (this.firstConnectivityEvent) {
            this.firstConnectivityEvent = false;
        } else {
            showNetworkTip(BaseApplication.getInstance());
        }
    }

    private boolean isPlaying() {
        // Playing means playback state 3 with play-when-ready set.
        return player.getPlaybackState() == 3 && player.getPlayWhenReady();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Only landscape resets the ratio to 0; going to portrait leaves it unchanged.
        if (isLandscape) {
            player.setRatio(0.0F);
        }
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Inner class, so its callbacks read and write the fragment's fields directly.
     */
    private final class PlaybackListener extends VideoPlayerLogger {
        @Override
        public void onControlViewChanged(boolean shown) {
            // The loading view, which holds the close button, is shown and hidden together with
            // the control bar.
            if (shown) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            } else {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onError(StrikerException e, Uri videoUri) {
            // An error marks the player unready and leaves the screen if the fragment is still
            // attached.
            playReady = false;
            if (isAdded()) {
                getActivity().onBackPressed();
            }
        }

        @Override
        public void onPrepared(long duration, long current) {
            // Stored before the view check so the duration reaches onDestroyView's report even
            // when the view is gone.
            playbackPosition = duration;
            View view = getView();
            if (view == null) {
                return;
            }
            playReady = true;
            if (player == null) {
                return;
            }
            // The pending position is applied once and then reset to -1, so later prepares do not
            // seek again.
            if (playPosition != -1) {
                if (player != null) {
                    player.seekTo(VideoPlayFragment.this.playPosition);
                }
                playPosition = -1;
            }
        }

        @Override
        public void onCommentClicked() {
            // Shows the comment input and, if the control bar is showing, hides it so it does not
            // cover the input.
            if ((commentPanel != null) && (player != null)) {
                commentPanel.showInput();
                ControlView controlComponent = player.getControlComp();
                if ((controlComponent != null) && (controlComponent.isShowing())) {
                    controlComponent.setVisible(false);
                    return;
                }
            }
        }

        @Override
        public void onDetailClicked() {
            // The action defaults to -1, so both a positive action and a non-empty url are
            // required; the activity finishes after the ad url opens.
            int adAction = JsonUtils.getInt(VideoPlayFragment.this.adInfo, "video_ad_info_action", -1);
            String adUrl = JsonUtils.getString(VideoPlayFragment.this.adInfo, "video_ad_info_url");
            if (adAction > 0 && !TextUtils.isEmpty(adUrl)) {
                AdHelper.openAdUrl(getActivity(), adAction, adUrl, "", false, false);
                finishActivity();
            }
        }

        @Override
        public void onStateChanged(int state) {
            switch (state) {
                case 4:
                    // State 4 is handled like an error: the player becomes unready and the screen
                    // is left.
                    playReady = false;
                    if (isAdded()) {
                        getActivity().onBackPressed();
                    }
                    break;
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            Logger.debug("VideoPlayFragment", "video width-height " + width + "-" + height);
        }

        @Override
        public void onProgressChanged(long playbackPosition, boolean resume) {
            float result;
            // Example: position 30000 with duration 120000 gives 0.25; a duration of 0 or less
            // gives 0, so there is no division by zero.
            if (player.getDuration() > 0) {
                result = playbackPosition / (float) player.getDuration();
            } else {
                result = 0;
            }
            if (result > maxProgress) {
                maxProgress = result;
            }
        }

        @Override
        public void onBeforeOrientationChange(boolean portrait) {
            // A change toward landscape finishes the activity; a change toward portrait does
            // nothing here.
            if (!portrait) {
                finishActivity();
            }
        }
    }
}
