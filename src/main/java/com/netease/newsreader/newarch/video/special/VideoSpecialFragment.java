/*
 * Screen for one video special. onCreate reads the special id from the arguments. createRequest
 * fetches the special's URL and hands the JSON to VideoSpecialParser. onResponse stores the data
 * and plays the first preview video of the first special. Every later switch — a list tap, or an
 * event from the all-videos sheet — goes through playVideo. playVideo marks the selection in all
 * lists, prepares the player and then calls showComments, which reloads or replaces the child
 * comment fragment. onStop releases the player and onStart prepares its last media again.
 */
package com.netease.newsreader.newarch.video.special;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.parser.ResponseParser;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.base.BaseRequestFragment;
import com.netease.newsreader.newarch.base.event.IEventData;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.media.NTESVideoView;
import com.netease.newsreader.newarch.media.model.VideoConfig;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.newsreader.newarch.video.VideoCommentPage;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.biz.comment.CommentsVideoNewFragment;
import com.netease.nr.biz.comment.base.CommentAdapterSource;
import com.netease.nr.biz.comment.common.CommentFragmentRouter;
import com.nt.topline.R;

import java.util.List;

/**
 * 视频专题页：上方播放当前视频，下方是专题的视频列表（作为跟贴列表的头部）和当前视频的跟贴。
 * 点选列表里的视频或“全部视频”里的视频即切换播放，跟贴随之切换。
 */
public class VideoSpecialFragment extends BaseRequestFragment<VideoSpecialData> implements VideoCommentPage {

    /**
     * Read once in onCreate; without arguments specialId stays null.
     */
    public static final String ARGS_KEY_SPECIAL_ID = "ARGS_KEY_SPECIAL_ID";

    /**
     * Tag of the comment fragment in the child fragment manager's p07_special_comments container.
     */
    private static final String COMMENT_FRAGMENT_TAG = "video_special_comment_fragment_tag";

    private String specialId;
    private NTESVideoView videoView;
    private VideoSpecialData data;
    /**
     * Compared by reference in doItemClicked, so a tap on the video already playing does nothing.
     */
    private VideoSpecialData.Video playingVideo;
    /**
     * Kept so that later video switches can reload the same fragment instead of replacing it.
     */
    private Fragment commentFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            specialId = args.getString(ARGS_KEY_SPECIAL_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.p07_video_special;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = (NTESVideoView) view.findViewById(R.id.p07_special_player);
        // Must run after super.onViewCreated has the layout in place, and before any playVideo
        // call, which uses videoView.
        videoView.setupComponents(1, 4, 3);
        videoView.getControlComp().setupFuncButtons(10);
        // The ratio makes the player's height follow its width, which also gives the height later
        // passed to the all-videos sheet.
        videoView.setRatio(1.7777778F);
        videoView.getOrientationComp().setOrientation(Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    protected BaseRequest<VideoSpecialData> createRequest(boolean isRefresh) {
        // isRefresh is ignored, so refresh and first load send the same request. The parser closes
        // over specialId, so the id must be set before the request runs.
        return new ApiRequest<>(RequestFactory.get(String.format(ApiUrls.specialUrl, specialId), null),
                new ResponseParser<VideoSpecialData>() {
                    @Override
                    public VideoSpecialData parse(String json) {
                        return VideoSpecialParser.parse(specialId, json);
                    }
                });
    }

    @Override
    protected void onResponse(boolean isNet, boolean isRefresh, VideoSpecialData response) {
        // An empty or missing list of specials is dropped without touching earlier data or the
        // video already playing.
        if (response == null || !LiveValueUtils.hasItems(response.getSpecials())) {
            return;
        }
        data = response;
        setActionBarTitle(response.getSpecialName());
        VideoSpecialData.Special first = response.getSpecials().get(0);
        // Only the first special's preview list is consulted; if it yields no video, nothing plays
        // and the comments area stays empty.
        VideoSpecialData.Video video = LiveValueUtils.getItemAt(first.getPreviewVideos(), 0);
        if (video != null) {
            playVideo(video);
        }
    }

    @Override
    public void onError(boolean isRefresh, VolleyError error) {
        super.onError(isRefresh, error);
    }

    /**
     * Marks the video as the one playing, plays it and shows its comments.
     */
    private void playVideo(VideoSpecialData.Video video) {
        // Skips playback once the fragment has no view, which happens when a late response or
        // event arrives after the view is destroyed.
        if (video == null || getView() == null) {
            return;
        }
        // Relies on data having been set by onResponse. Selection uses reference identity, so only
        // the very object passed in is marked and every other video in every special is cleared.
        for (VideoSpecialData.Special special : data.getSpecials()) {
            List<VideoSpecialData.Video> videos = special.getVideos();
            if (videos != null) {
                for (VideoSpecialData.Video item : videos) {
                    item.setSelected(item == video);
                }
            }
        }
        playingVideo = video;
        video.setHasPlayed(true);

        // Missing URLs become empty strings so Uri.parse never sees null. The two-URI VideoConfig
        // is used only when a second URL is present.
        String url = video.getUrl() == null ? "" : video.getUrl();
        String url2 = video.getUrl2() == null ? "" : video.getUrl2();
        VideoConfig config = TextUtils.isEmpty(url2)
                ? new VideoConfig(Uri.parse(url))
                : new VideoConfig(Uri.parse(url), Uri.parse(url2));
        config.setSize(video.getFileSize())
                .setAutoPlay(video.isPanorama())
                .setCoverUrl(video.getCoverUrl());
        // Prepare comes before setVideoId, so the UI state component is given the new id only
        // after the player holds the new media.
        videoView.prepare(config);
        videoView.getUIStateComp().setVideoId(video.getVideoId());
        showComments(video);
    }

    private void showComments(VideoSpecialData.Video video) {
        Bundle commentArgs = new Bundle();
        // Comment fragment arguments: board and document ids choose the thread, and the remaining
        // keys set the display title and the event source and reply labels.
        commentArgs.putString("boardid", video.getCommentBoard());
        commentArgs.putString("docid", video.getCommentId());
        commentArgs.putString("doctitle", video.getTitle());
        commentArgs.putBoolean("independent", true);
        commentArgs.putString("param_events_from", "视频专题");
        commentArgs.putString("replyType", "视频");
        // A fragment that is already attached is reloaded in place, which keeps its view and
        // scroll container. Otherwise a fresh one is created by class name through
        // CommentFragmentRouter.
        if (commentFragment instanceof CommentsVideoNewFragment && commentFragment.isAdded()) {
            ((CommentsVideoNewFragment) commentFragment).reloadWithArgs(commentArgs);
            return;
        }
        commentFragment = Fragment.instantiate(getContext(), CommentFragmentRouter.getVideoCommentNewFragmentName(), commentArgs);
        if (commentFragment instanceof CommentsVideoNewFragment) {
            ((CommentsVideoNewFragment) commentFragment).setVideoCommentPage(this);
        }
        // commitAllowingStateLoss lets a switch that lands after onSaveInstanceState go through
        // instead of throwing IllegalStateException.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.p07_special_comments, commentFragment, COMMENT_FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onEvent(int event, IEventData eventData) {
        // A video picked in the all-videos sheet.
        if (event == 20013 && eventData instanceof VideoSpecialData.Video) {
            // Unlike a list tap, this event plays the video even when it is already the one
            // playing, which restarts it.
            playVideo((VideoSpecialData.Video) eventData);
            return true;
        }
        return super.onEvent(event, eventData);
    }

    @Override
    public void doItemClicked(int itemType, int position, Object item) {
        switch (itemType) {
            // 视频
            case 1034:
                if (item instanceof VideoSpecialData.Video && item != playingVideo) {
                    playVideo((VideoSpecialData.Video) item);
                }
                break;
            // 展开全部视频
            case 1035:
                // The sheet gets the player height through its arguments and binds the tapped
                // special with this fragment's request manager. It is shown in the parent fragment
                // manager, with this fragment as its target.
                if (item instanceof VideoSpecialData.Special && getActivity() != null) {
                    VideoSpecialAllVideoFragment sheet = new VideoSpecialAllVideoFragment();
                    Bundle args = new Bundle();
                    args.putInt("video_height", videoView.getHeight());
                    sheet.setArguments(args);
                    sheet.bindSpecial(getRequestManager(), (VideoSpecialData.Special) item);
                    sheet.setTargetFragment(this, 0);
                    sheet.show(getFragmentManager(), VideoSpecialAllVideoFragment.class.getSimpleName());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public CommentAdapterSource createExtraHolderBuilder() {
        // Returns null until onResponse has stored data, and a new VideoSpecialAdapter on every
        // call after that.
        return data == null ? null : new VideoSpecialAdapter(data);
    }

    @Override
    public long getCurrentVideoPosition() {
        // 0 before onViewCreated has found the player.
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    @Override
    public void doCommentReplyClicked(int position) {
    }

    @Override
    public void doShare() {
    }

    @Override
    public ViewGroup createReplyLayout() {
        return null;
    }

    @Override
    public void onBeginEdit() {
    }

    @Override
    public void onFinishEdit() {
    }

    @Override
    public void updateMeteor(String meteor) {
    }

    @Override
    public void onStop() {
        // Releasing before super.onStop frees the player while the view is still attached.
        if (videoView != null) {
            videoView.release();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (videoView != null && videoView.getVideoMedia() != null) {
            // Only media the player already held is prepared again, so a screen that never played
            // anything stays idle.
            videoView.prepare(videoView.getVideoMedia(), false, false);
        }
    }

    @Override
    public VideoSpecialData loadLocal() {
        // No local copy is offered, so the screen's content comes only from the network request.
        return null;
    }
}
