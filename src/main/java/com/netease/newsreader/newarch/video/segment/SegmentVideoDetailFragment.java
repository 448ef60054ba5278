package com.netease.newsreader.newarch.video.segment;

import com.netease.nr.biz.video.detail.VideoDetailFragment;

/**
 * 分段视频详情页：视频详情页（播放器与跟贴），由分段视频列表打开，参数与视频详情页相同。
 */
public class SegmentVideoDetailFragment extends VideoDetailFragment {
}
