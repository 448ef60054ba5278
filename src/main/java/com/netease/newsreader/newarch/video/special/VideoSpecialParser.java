/*
 * Parses a JSON response whose member named by docId is itself a JSON string for SpecialListBean,
 * and converts it into VideoSpecialData. Each non-null topic becomes a Special holding all its
 * converted videos, a preview list of at most getNumbers() of them, and an expandable flag. Topics
 * whose videos all turn out null are dropped. Videos are numbered in one sequence across topics,
 * and the final count is stored as the total. isCollected separately checks whether an id is
 * stored in favorites under the "videospecial" type.
 */
package com.netease.newsreader.newarch.video.special;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.newsreader.newarch.live.LiveTextUtils;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.news.special.bean.SpecialDocBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialListBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialTopicBean;
import com.netease.nr.biz.pc.favorit.newarch.provider.FavoriteDao;
import com.netease.nr.biz.video.VideoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSpecialParser {
    public static VideoSpecialData parse(String docId, String result) {
        SpecialListBean bean = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getString throws JSONException when docId is absent. That exception is caught, bean
            // stays null and parse returns null.
            result = jsonObject.getString(docId);
            bean = JsonUtils.fromJson(result, new TypeToken<SpecialListBean>() {
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (bean == null) {
            return null;
        }

        String bannerImage = bean.getBanner();

        List<SpecialTopicBean> topicList = bean.getTopicsplus();
        List<VideoSpecialData.Special> specialList = new ArrayList<>();
        // Ids run 1, 2, 3… across all topics in order. Null docs are skipped and take no id, so
        // after n videos this holds n + 1 and the total is one less.
        int videoId = 1;
        for (SpecialTopicBean it : topicList) {
            if (it == null) {
                continue;
            }
            List<SpecialDocBean> docsList = it.getDocs();
            List<VideoSpecialData.Video> videoList = new ArrayList<>();
            for (SpecialDocBean video : docsList) {
                if (video == null) {
                    continue;
                }
                videoList.add(toVideo(video, videoId++));
            }
            if (!LiveValueUtils.hasItems(videoList)) {
                continue;
            }

            // With getNumbers() of 3 and 5 videos, the preview holds the first 3 and expandable is
            // true. With getNumbers() of 5 and 3 videos, it holds all 3 and expandable is false.
            int length = Math.min(it.getNumbers(), videoList.size());
            List<VideoSpecialData.Video> previewVideoList = new ArrayList<>();
            // The preview is a separate ArrayList filled from the sublist, so later changes to
            // either list's structure do not affect the other.
            previewVideoList.addAll(videoList.subList(0, length));

            VideoSpecialData.Special special = new VideoSpecialData.Special();
            special.setVideos(videoList);
            special.setPreviewVideos(previewVideoList);
            special.setTitle(it.getTname());
            special.setExpandable(it.getNumbers() < videoList.size());
            specialList.add(special);
        }

        VideoSpecialData data = new VideoSpecialData();
        data.setBannerImage(bannerImage);
        data.setSpecials(specialList);
        data.setSpecialName(bean.getSname());
        data.setTotalVideoCount(videoId - 1);
        return data;
    }

    public static boolean isCollected(String data) {
        // This returns false for text-less ids without querying FavoriteDao.
        return LiveValueUtils.hasText(data) && FavoriteDao.findFavorite(data, "videospecial") != null;
    }

    private static VideoSpecialData.Video toVideo(@NonNull SpecialDocBean video, int videoId) {
        VideoSpecialData.Video converted = new VideoSpecialData.Video();
        String panoramaUrl = video.getPano_mp4_url();
        String panoramaM3u8 = video.getPano_m3u8_url();
        // A non-empty panorama MP4 URL selects panorama mode, and then both URLs come from the
        // panorama fields even if the panorama M3U8 URL is empty.
        boolean isPanorama = LiveValueUtils.hasText(panoramaUrl);

        converted.setId(videoId);
        converted.setUrl(isPanorama ? panoramaUrl : video.getMp4_url());
        converted.setUrl2(isPanorama ? panoramaM3u8 : video.getM3u8_url());
        converted.setPanorama(isPanorama);
        converted.setWebUrl(video.getVurl());
        converted.setCoverUrl(video.getCover());
        converted.setFileSize((int) video.getSizeSD());
        // getLength() is in seconds and converted to milliseconds; VideoHolder divides by 1000
        // again for display.
        converted.setDuration(video.getLength() * 1000L);
        converted.setVideoId(video.getVid());
        converted.setTitle(video.getTitle());
        // The publish time is reparsed with the full date-time pattern and shown in the short
        // month-day pattern.
        converted.setDigest(LiveTextUtils.formatDateString(video.getPtime(), "yyyy-MM-dd HH:mm:ss", "MM-dd"));
        converted.setCommentId(video.getReplyid());
        converted.setCommentBoard(video.getReplyBoard());
        converted.setCommentCount(video.getReplyCount());
        converted.setMeteorEnable(video.getDanmu() == 1);
        // Tag 1 drives the corner icon in VideoHolder; every other digest value maps to 0.
        converted.setCornerTag(TextUtils.equals("new", video.getDigest()) ? 1 : 0);
        // A Subscription is attached only when the doc has a video topic, so the adapter's
        // subscription row can wrap a null Subscription.
        if (video.getVideoTopic() != null) {
            VideoEntity.VideoTopic topic = video.getVideoTopic();
            VideoSpecialData.Subscription subscription = new VideoSpecialData.Subscription();
            subscription.setId(topic.getTid());
            subscription.setTitle(topic.getTname());
            subscription.setDigest(topic.getAlias());
            subscription.setName(topic.getEname());
            subscription.setLogo(topic.getTopic_icons());
            converted.setSubscription(subscription);
        }
        return converted;
    }
}
