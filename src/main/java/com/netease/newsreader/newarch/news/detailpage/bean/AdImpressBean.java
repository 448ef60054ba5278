/*
 * Holds one ad tracking instruction, read from JSON: a type string plus an id and three durations.
 * show replays it against an ad through AdHelper, matching type against eleven fixed strings and
 * making at most one call. Three of those calls pass a stored duration along.
 */
package com.netease.newsreader.newarch.news.detailpage.bean;

import android.text.TextUtils;

import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.bean.IGsonBean;
import com.netease.newsreader.newarch.bean.IPatchBean;
import com.netease.nr.base.activity.BaseApplication;

public class AdImpressBean implements IGsonBean, IPatchBean {

    private String id;
    private String type;
    /**
     * The three duration fields are read only for the play_pause, video_quit_interval and
     * skip_interval types respectively; unset, each is 0.
     */
    private long videoPauseTime;
    private long videoEndTime;
    private long videoSkipTime;

    private static final String IMPRESS_TYPE_SHOW = "show";
    private static final String IMPRESS_TYPE_CLICK = "click";
    private static final String IMPRESS_TYPE_PLAY_START = "play_start";
    private static final String IMPRESS_TYPE_PLAY_PAUSE = "play_pause";
    private static final String IMPRESS_TYPE_PLAY_END = "play_end";
    private static final String IMPRESS_TYPE_DOWNLOAD = "download";
    private static final String IMPRESS_TYPE_VIDEO_QUIT_INTERVAL = "video_quit_interval";
    private static final String IMPRESS_TYPE_SKIP_INTERVAL = "skip_interval";
    private static final String IMPRESS_TYPE_CLICK_DETAIL = "click_detail";
    private static final String IMPRESS_TYPE_SEEN = "seen";
    private static final String IMPRESS_TYPE_CONTINUE = "continue";


    public String getId() {
        return id;
    }

    /**
     * A null ad does nothing. TextUtils.equals accepts a null type, so a missing or unknown type
     * falls through every branch with no call. click_detail is the only branch that opens a screen
     * instead of reporting, using the application instance as context.
     */
    public void show(AdItemBean adBean) {
        if (adBean == null) return;

        if (TextUtils.equals(IMPRESS_TYPE_SHOW, type)) {
            AdHelper.reportShow(adBean);
        } else if (TextUtils.equals(IMPRESS_TYPE_CLICK, type)) {
            AdHelper.reportClick(adBean);
        } else if (TextUtils.equals(IMPRESS_TYPE_PLAY_START, type)) {
            AdHelper.reportVideoStart(adBean);
        } else if (TextUtils.equals(IMPRESS_TYPE_PLAY_PAUSE, type)) {
            AdHelper.reportPlayPause(adBean, videoPauseTime);
        } else if (TextUtils.equals(IMPRESS_TYPE_PLAY_END, type)) {
            AdHelper.reportPlayEnd(adBean);
        } else if (TextUtils.equals(IMPRESS_TYPE_DOWNLOAD, type)) {
            AdHelper.reportDownload(adBean);
        } else if (TextUtils.equals(IMPRESS_TYPE_VIDEO_QUIT_INTERVAL, type)) {
            AdHelper.reportVideoQuitInterval(adBean, videoEndTime);
        } else if (TextUtils.equals(IMPRESS_TYPE_SKIP_INTERVAL, type)) {
            AdHelper.reportSkipInterval(adBean, videoSkipTime);
        } else if (TextUtils.equals(IMPRESS_TYPE_CLICK_DETAIL, type)) {
            AdHelper.openVideoDetail(BaseApplication.getInstance(), adBean);
        } else if (TextUtils.equals(IMPRESS_TYPE_SEEN, type)) {
            AdHelper.reportSeen(adBean);
        } else if (TextUtils.equals(IMPRESS_TYPE_CONTINUE, type)) {
            AdHelper.reportContinue(adBean);
        }
    }


}
