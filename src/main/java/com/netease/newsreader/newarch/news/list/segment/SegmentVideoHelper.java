/*
 * Drives video for a segment list fragment through one lazily created
 * SegmentVideoColumnPlayController. playVideo plays inline in a row, while startVideoPlay opens a
 * separate video screen for a result. That screen gets the last play position and the fullscreen
 * flag only when a controller already exists. startVideoPlay sets isPlaying, which the next pause
 * and resume pass to the controller negated, and resume then clears it. Exposure records attached
 * to row views are reported as clicks when playback starts.
 */
package com.netease.newsreader.newarch.news.list.segment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.BaseFragment2;
import com.netease.newsreader.newarch.base.exposure.ExposureRecord;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.galaxy.timer.DurationTimer;
import com.netease.newsreader.newarch.live.LiveSupport;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.segment.holder.SegmentVideoHolder;
import com.netease.nr.biz.pc.score.ScoreTaskHelper;
import com.nt.topline.R;

public class SegmentVideoHelper
{
    /**
     * Created on the first play and reused after that; the lifecycle methods do nothing until it
     * exists.
     */
    private SegmentVideoColumnPlayController videoPlayer;
    private boolean isPlaying;
    private BaseFragment2 fragment;

    public SegmentVideoHelper(BaseFragment2 fragment)
    {
        this.fragment = fragment;
    }

    void playVideo(View container, View itemView, int pos, NewsItemBean.VideoinfoBean videoinfoBean, final SegmentVideoHolder segmentVideoHolder, DurationTimer durationTimer)
    {
        if (videoinfoBean != null)
        {
            // The controller is created only when there is an item view to play in.
            if (videoPlayer == null && fragment != null && itemView != null)
            {
                videoPlayer = new SegmentVideoColumnPlayController(container, fragment);
            }
            if (videoPlayer != null)
            {
                // Exposure is reported only when the controller says playback started.
                if (videoPlayer.playVideo(itemView, pos, videoinfoBean, segmentVideoHolder, durationTimer))
                {
                    if (segmentVideoHolder != null)
                    {
                        reportExposure(segmentVideoHolder);
                    }
                }
            }
        }
    }

    public void reportExposure(BaseHolder<? extends IListBean> holder)
    {
        if (holder != null)
        {
            View view = holder.getItemView();
            if (view != null)
            {
                // Rows carry their ExposureRecord as a view tag under this id; views without one
                // are not reported.
                Object extraData = view.getTag(R.id.ee);

                if (extraData != null && extraData instanceof ExposureRecord)
                {
                    GalaxyEventReporter.reportNewsListItemClick((ExposureRecord) extraData, "");
                }
            }
        }
    }

    void startVideoPlay(View container, NewsItemBean.VideoinfoBean videoinfoBean, final int pos, final SegmentVideoHolder segmentVideoHolder)
    {
        if (videoinfoBean != null)
        {
            // A score award for watching video is requested only while a network is available.
            if (NetworkUtils.isNetworkAvailable(fragment.getActivity()))
            {
                ScoreTaskHelper.ScoreAwardTask scoreAwardTask = new ScoreTaskHelper.ScoreAwardTask(fragment.getActivity(), "score_task_video_read_key");
                scoreAwardTask.requestScore();
            }
            // The intent is built before any controller is created. So with no controller yet, the
            // launch starts at position 0 with fullscreen off.
            Intent intent = NewsRouter.buildSegmentVideoIntent(fragment.getActivity(), videoinfoBean.getVid(), videoPlayer != null ? videoinfoBean.getLastPlayPos() : 0L, videoPlayer != null && videoPlayer.showFullscreen());
            if (videoPlayer == null)
            {
                videoPlayer = new SegmentVideoColumnPlayController(container, fragment);
            }
            // The controller is bound to this row even when no intent was built.
            videoPlayer.setVideoData(segmentVideoHolder.getVideoView(), pos, videoinfoBean, segmentVideoHolder);
            if (null != intent)
            {
                // Launched through the activity, so the result is delivered to the activity rather
                // than to the fragment.
                fragment.getActivity().startActivityForResult(intent, 101);
            }
            // Read by the next pauseVideo and resumeVideo.
            isPlaying = true;
            reportExposure(segmentVideoHolder);
        }
    }

    public void pauseVideo()
    {
        if (videoPlayer != null)
        {
            // Passes false right after startVideoPlay has launched the video screen, and true
            // otherwise.
            videoPlayer.stopPlayback(!isPlaying);
        }
    }

    public void resumeVideo()
    {
        if (videoPlayer != null)
        {
            // Passes the negated flag as pauseVideo does, then clears it so later resumes pass
            // true.
            videoPlayer.onEnabledChanged(!isPlaying);
        }
        isPlaying = false;
    }

    public void onConfigChanged(Configuration newConfig)
    {
        if (videoPlayer != null)
        {
            videoPlayer.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 如果正在做直播的操作 则停止播放
     */
    public boolean stopForLive(Context context)
    {
        if (videoPlayer != null && LiveSupport.isActive(context))
        {
            // When a live session is active, forces portrait and reports the back press as
            // handled.
            videoPlayer.setPortraitOrientation();
            return true;
        }
        return false;
    }

    public void setMuted(boolean mute)
    {
        // The flag goes straight through as the controller's enabled state; nothing happens before
        // a controller exists.
        if (videoPlayer != null) videoPlayer.setEnabled(mute);
    }
}
