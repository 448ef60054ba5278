/*
 * Static helpers for segment items, with no state of their own. They toggle an item's read state
 * and report a newly read item over the network. They also pick ids and images from list items,
 * build the image-viewer Bundle, trim digests and format counts. Two of them turn a list item or a
 * detail page into the SegmentShareData that ShareBundleHelper later turns into share extras.
 */
package com.netease.newsreader.newarch.news.list.segment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.Request;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.param.RequestParam;
import com.netease.newsreader.framework.net.request.parser.ObjectParser;
import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.framework.util.codec.TextCodec;
import com.netease.newsreader.newarch.api.ApiUrls;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.news.detailpage.DetailPageUtils;
import com.netease.newsreader.newarch.news.detailpage.bean.NewsPageBean;
import com.netease.newsreader.newarch.news.list.segment.bean.ImageData;
import com.netease.newsreader.newarch.news.list.segment.bean.SegmentShareData;
import com.netease.newsreader.newarch.news.list.segment.view.MultiImageLayout;
import com.netease.newsreader.newarch.request.ApiRequest;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.base.read.ReadStateManager;
import com.netease.nr.base.request.RequestFactory;
import com.netease.nr.base.request.core.BaseCodeMsgBean;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.tie.comment.common.CommentUtils;
import com.netease.nr.biz.tie.comment.common.DeviceHelper;
import com.netease.util.config.ConfigManager;
import com.nt.topline.R;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻段子的工具方法封装
 */

public class NewsSegmentUtils {

    /**
     * 切换已读状态，变为已读时发送上报请求
     */
    public static boolean updateReadState(String docid, String replyBoard, int segmentType) {
        if (TextUtils.isEmpty(docid)) {
            return false;
        }
        boolean isRead;
        // Only types 1, 2 and 3 select the text, image or video read store; any other type returns
        // false and changes nothing.
        if (segmentType == 1) {
            isRead = ReadStateManager.isTextRead(docid);
        } else if (segmentType == 2) {
            isRead = ReadStateManager.isImageRead(docid);
        } else if (segmentType == 3) {
            isRead = ReadStateManager.isVideoRead(docid);
        } else {
            return false;
        }

        // This is a toggle: an unread item becomes read and a read item becomes unread, so two
        // calls in a row restore the first state.
        if (!isRead) {
            isRead = true;
        } else {
            isRead = false;
        }

        ReadStateManager.setReadState(docid, isRead, segmentType);

        // The report goes out only on the change to read, never when an item is marked unread
        // again.
        if (isRead) {
            sendReadReport(replyBoard, segmentType);
        }

        // True means the state was switched, not that the item is now read.
        return true;
    }

    private static void sendReadReport(String replyBoard, int segmentType) {
        // Without a network or a reply board the report is dropped; nothing retries it later.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance()) || TextUtils.isEmpty(replyBoard)) {
            return;
        }
        // The URL pattern is filled in order with the sign key, reply board, segment type and
        // device id; the POST carries an empty parameter list and is queued through Volley.
        RequestInfo requestInfo = RequestFactory.post(String.format(ApiUrls.jokeThreadTypeUrl, CommentUtils.signKey, replyBoard, segmentType, DeviceHelper.getDeviceId()), new ArrayList<RequestParam>());
        ApiRequest request = new ApiRequest(requestInfo, new ObjectParser(BaseCodeMsgBean.class));
        VolleyManager.addRequest((Request) request);
    }

    /**
     * 返回视频或帖子的docid
     */
    public static String getVideoOrDocId(NewsItemBean entity) {
        if (entity == null) {
            return "";
        }
        // The video id wins whenever video info exists, even if a docid is also set; the result
        // may be null if the chosen getter returns null.
        String docId = entity.getVideoinfo() != null ? entity.getVideoinfo().getVid() : entity.getDocid();
        return docId;
    }

    public static boolean isGifUrl(String urlString) {
        // The check is case-sensitive and on the literal end, so ".GIF" or ".gif?x=1" returns
        // false.
        return !TextUtils.isEmpty(urlString) && urlString.endsWith(".gif");
    }

    /**
     * 判断数值是否超过配置的上限，上限不大于0时视为不限制
     */
    public static boolean exceedsLimit(int currentImageNum) {
        int limit = ConfigManager.getCountLimit();
        // With a limit of 9, a count of 9 gives false and 10 gives true; a limit of 0 or below
        // never limits.
        return limit > 0 && currentImageNum > limit;
    }

    /**
     * 构建打开图片浏览界面Bundle
     */
    public static Bundle buildImageBundle(@NonNull MultiImageLayout.ItemClickData itemData) {
        List<ImageData> imageDataList = itemData.getImages();
        // Each image becomes a one-entry map keyed "src", in list order, so "picset_index" indexes
        // straight into this list.
        List<Map<String, String>> urlList = new ArrayList<>();
        for (ImageData imageData : imageDataList) {
            Map<String, String> singleImage = new HashMap<>();
            singleImage.put("src", imageData.getUrl());
            urlList.add(singleImage);
        }
        int selectedImagePos = itemData.getPosition();
        Bundle bundle = new Bundle();
        // The cast holds because ArrayList and HashMap are both Serializable.
        bundle.putSerializable("from_newspage", (Serializable) urlList);
        bundle.putInt("picset_index", selectedImagePos);
        bundle.putBoolean("have_relative", false);
        return bundle;
    }

    public static String trimDigest(String digest) {
        if (TextUtils.isEmpty(digest)) {
            return "";
        } else {
            // The text is trimmed, then decoded, and the 80-char limit counts the decoded UTF-16
            // chars: 100 chars become the first 80 plus "...", 83 in all; 80 chars stay whole.
            digest = TextCodec.decode(digest.trim());
            if (digest.length() > 80) {
                digest = digest.substring(0, 80) + "...";
            }
            return digest;
        }
    }

    public static boolean hasVideo(NewsItemBean siteBean) {
        return siteBean != null && siteBean.getVideoinfo() != null;
    }

    public static boolean hasImage(NewsItemBean siteBean) {
        // A non-null image-set string counts as an image even when empty, while imgsrc must be
        // non-empty.
        return siteBean != null && ((siteBean.getImgsetUrls() != null) || !TextUtils.isEmpty(siteBean.getImgsrc()));
    }

    /**
     * 将新闻正文详情页面的字段转换为对外分享的SegmentShareData
     */
    public static SegmentShareData buildPageBean(NewsPageBean newsPageBean) {
        SegmentShareData shareBean = new SegmentShareData();
        if (newsPageBean == null || TextUtils.isEmpty(newsPageBean.getDocid())) {
            return shareBean;
        }
        String docid = newsPageBean.getDocid();
        String shareContent = newsPageBean.getBody();
        String imgSrc = DetailPageUtils.getShareImage(newsPageBean);
        String shareLink = newsPageBean.getShareLink();
        String column_id = newsPageBean.getTid();
        // Type 1 means no share image and type 2 means one was found; a detail page never yields
        // type 3.
        int newsType = TextUtils.isEmpty(imgSrc) ? 1 : 2;
        shareBean.setDocId(docid);
        shareBean.setContent(shareContent);
        shareBean.setImageUrl(imgSrc);
        shareBean.setType(newsType);
        shareBean.setShareLink(shareLink);
        shareBean.setColumnId(column_id);
        // This flag lets the article share bundle attach "share_pic" for items opened from a
        // detail page.
        shareBean.setFromDetailPage(true);
        return shareBean;
    }

    /**
     * 将新闻列表中的字段转换为对外分享的SegmentShareData
     */
    public static SegmentShareData buildListBean(NewsItemBean doc) {
        SegmentShareData shareData = new SegmentShareData();
        if (doc != null) {
            String docid = doc.getDocid();
            // The title falls back to the item title when the digest is empty, while the content
            // keeps the raw digest.
            String shareTitle = TextUtils.isEmpty(doc.getDigest()) ? doc.getTitle() : doc.getDigest();
            String shareContent = doc.getDigest();
            String column_id = doc.getColumnId();
            String shareImgSrc = "";
            int newsType;
            // Image is checked before video, so an item with both is shared as type 2 under its
            // docid.
            if (hasImage(doc)) {
                shareImgSrc = NewsSegmentUtils.getFirstImage(doc);
                newsType = 2;
            } else if (hasVideo(doc)) {
                // For video the vid replaces the docid, and the video title becomes both the title
                // and the content.
                docid = doc.getVideoinfo() == null ? "" : doc.getVideoinfo().getVid();
                shareImgSrc = doc.getVideoinfo() == null ? "" : doc.getVideoinfo().getCover();
                shareTitle = doc.getVideoinfo() == null ? "" : doc.getVideoinfo().getTitle();
                shareContent = doc.getVideoinfo() == null ? "" : doc.getVideoinfo().getTitle();
                newsType = 3;
            } else {
                newsType = 1;
            }
            shareData.setDocId(docid);
            // The title goes into content and the content into digest; ShareBundleHelper reads
            // content for text and image shares and digest for video shares.
            shareData.setContent(shareTitle);
            shareData.setImageUrl(shareImgSrc);
            shareData.setDigest(shareContent);
            shareData.setColumnId(column_id);
            shareData.setType(newsType);
        }
        // For a null doc the returned object has no docid, so buildShareBundle returns null for
        // it.
        return shareData;
    }

    private static String getFirstImage(NewsItemBean item) {
        String imgSrc = "";
        if (item == null) {
            return imgSrc;
        }
        imgSrc = item.getImgsrc();
        if (TextUtils.isEmpty(imgSrc)) {
            String imgSet = item.getImgsetUrls();
            if (!TextUtils.isEmpty(imgSet)) {
                // Only the first comma-separated entry is used; for ",a.jpg" that entry is the
                // empty string.
                String[] imgSetArray = imgSet.split(",");
                imgSrc = imgSetArray[0];
            }

        }
        return imgSrc;
    }

    /**
     * 将计数格式化为字符串，不小于100000时除以10000并保留一位小数加单位
     */
    public static String formatCount(Context context, int count) {
        // Zero and negative counts show nothing.
        if (count <= 0) {
            return "";
        }

        if (count > 0 && count < 100000) {
            return String.valueOf(count);
        } else {
            // For 123456 the value is 12.3456, and ".#" with DOWN gives "12.3" plus the unit
            // string; 100000 gives "10", since the fraction digit is optional.
            float value = (float) count / 10000;
            DecimalFormat format = new DecimalFormat(".#");
            format.setRoundingMode(RoundingMode.DOWN);
            String result = format.format(value) + context.getString(R.string.rt);
            return result;
        }
    }

    /**
     * 读取服务器配置中的开关
     */
    public static boolean isServerFlagEnabled() {
        // The flag is read on every call from the ServerConfigCache singleton, so it follows the
        // cached server config.
        return ServerConfigCache.getInstance().isSegmentEnabled();
    }
}
