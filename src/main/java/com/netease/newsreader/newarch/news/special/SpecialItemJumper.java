/*
 * Routes a tap on a special-topic item to the matching screen. openSpecialDoc reports the column
 * and tries skip-type routing first, stopping if that handles the doc. Otherwise it dispatches on
 * the doc's type: article-like types open NewsPageActivity, photosets, videos and maps go through
 * NewsRouter, and circle/activity items are handed to openSpecialItem. openSpecialItem reads the
 * tag, URL, title and image from whichever bean type it gets and dispatches on the tag instead.
 * Both methods pass a non-empty adCss to the news page in an extra Bundle.
 */
package com.netease.newsreader.newarch.news.special;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.special.bean.ISpecialBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialCommonBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialDocBean;
import com.netease.newsreader.newarch.news.special.bean.SpecialWebviewBean;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.nr.biz.news.detailpage.NewsPageParams;
import com.netease.nr.biz.plugin.video.VideoPlayFragment;
import com.netease.nr.biz.video.VideoUtils;

import java.util.HashMap;

public class SpecialItemJumper {
    /**
     * docId is used as the tid of the opened page, while the article id comes from itemBean; a
     * null itemBean does nothing.
     */
    public static void openSpecialDoc(Context context, SpecialDocBean itemBean, String docId, String adCss) {
        if (itemBean != null) {
            // Reported before routing, so the report is sent even when skip-type routing handles
            // the doc.
            GalaxyEventReporter.reportColumnCurrent();
            // 将doc按照类型跳转(协议或非协议)
            if (NewsRouter.openBySkipType(context, itemBean.getDocid(), itemBean.getSkipType(), itemBean.getSkipID())) {
                // Skip-type routing took over, so the type dispatch below must not run as well.
                return;
            }
            String type = itemBean.getType();
            // These four types open the same article page keyed by the doc's docid; a type
            // matching no branch opens nothing.
            if ("news".equals(type) || "imgnews".equals(type) || "timeline".equals(type) || "PK".equals(type)) {
                Bundle otherBundle = null;
                // The Bundle is only created when adCss has text, otherwise null is passed as the
                // other bundle.
                if(!TextUtils.isEmpty(adCss)) {
                    otherBundle = new Bundle();
                    otherBundle.putString("param_from_special_adcss", adCss);
                }
                Intent intent = NewsPageActivity.createIntentWithParams(context, new NewsPageParams
                        .NewsPageParamsBuilder(itemBean.getDocid())
                        .setTid(docId)
                        .setLastModify(itemBean.getLmodify())
                        .setReplyCount(String.valueOf(itemBean.getReplyCount()))
                        .setOtherBundle(otherBundle)
                        .build());
                // createIntentWithParams can return null, and then no activity is started.
                if (intent != null) {
                    context.startActivity(intent);
                }
            } else if ("photoset".equals(type)) {
                // 图集 跳图集
                NewsRouter.openPicShow(context, itemBean.getChannelid(), itemBean.getSetid(), null, itemBean.getTitle(), itemBean.getCover());
            } else if ("video".equals(type)) {
                String videoId = itemBean.getVid();
                if (!TextUtils.isEmpty(videoId)) {
                    NewsRouter.openVideo(context, videoId);
                } else {
                    // 如果vid为空，使用mp4_url播放视频
                    String mp4Url = itemBean.getMp4_url();
                    String commentId = itemBean.getCommentid();
                    String commentBoard = itemBean.getCommentboard();
                    String panoMp4Url = itemBean.getPano_mp4_url();
                    String panoM3u8Url = itemBean.getPano_m3u8_url();
                    HashMap<String, Object> extInfo = new HashMap<>();
                    // When VideoUtils.hasAnyText accepts the pair, both panoramic URLs are put
                    // together; otherwise extInfo is passed empty.
                    if (VideoUtils.hasAnyText(panoM3u8Url, panoMp4Url)) {
                        extInfo.put("pano_mp4_url", panoMp4Url);
                        extInfo.put("pano_m3u8_url", panoM3u8Url);
                    }
                    NewsRouter.openVideoPlay(context, VideoPlayFragment.class.getName(),
                            mp4Url, commentId, commentBoard, extInfo, 0, null);
                }
            } else if ("map".equals(type)) {
                String mapInfo = itemBean.getMapinfo();
                // An empty mapinfo opens nothing and sends no partner report.
                if(!TextUtils.isEmpty(mapInfo)) {
                    GalaxyEventReporter.reportCoopX("高德");
                    // 中心点坐标
                    NewsRouter.openWeb(context, String.format("http://m.amap.com/163/location.html?markers=%s", mapInfo.split(";")[0]));
                }
            } else if ("circle".equals(type) || "activity".equals(type)) {
                // needReport is false because the column was already reported at the top of this
                // method.
                openSpecialItem(context, itemBean, docId, adCss, false);
            }
        }
    }

    /**
     * needReport lets callers that already reported the column avoid a second report.
     */
    public static void openSpecialItem(Context context, ISpecialBean itemBean, String docId, String adCss, boolean
            needReport) {
        if (itemBean != null) {
            if (needReport) {
                GalaxyEventReporter.reportColumnCurrent();
            }
            // These stay null for any other ISpecialBean type, so no tag matches and nothing
            // opens.
            String tag = null;
            String link = null;
            String title = null;
            String imgsrc = null;
            if (itemBean instanceof SpecialDocBean) {
                tag = ((SpecialDocBean) itemBean).getTag();
                link = ((SpecialDocBean) itemBean).getUrl();
                title = ((SpecialDocBean) itemBean).getTitle();
                imgsrc = ((SpecialDocBean) itemBean).getImgsrc();
            } else if (itemBean instanceof SpecialCommonBean) {
                tag = ((SpecialCommonBean) itemBean).getTag();
                link = ((SpecialCommonBean) itemBean).getUrl();
                title = ((SpecialCommonBean) itemBean).getTitle();
                imgsrc = ((SpecialCommonBean) itemBean).getImgsrc();
            } else if (itemBean instanceof SpecialWebviewBean) {
                link = ((SpecialWebviewBean) itemBean).getUrl();
                // Webview beans carry only a URL and are always treated as links.
                tag = "link";
            }
            if ("photoset".equals(tag)) {
                NewsRouter.openPhotoSet(context, link, null, title, imgsrc);
            } else if ("link".equals(tag)) {
                NewsRouter.openWeb(context, link);
            } else if ("doc".equals(tag)) {
                Bundle otherBundle = null;
                if(!TextUtils.isEmpty(adCss)) {
                    otherBundle = new Bundle();
                    otherBundle.putString("param_from_special_adcss", adCss);
                }
                // For a "doc" tag the url field is used as the docid; unlike openSpecialDoc, no
                // last-modify time or reply count is set.
                Intent intent = NewsPageActivity.createIntentWithParams(context, new NewsPageParams
                        .NewsPageParamsBuilder(link)
                        .setTid(docId)
                        .setOtherBundle(otherBundle)
                        .build());
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        }
    }
}
