/*
 * Turns a SegmentShareData into the Bundle of extras for one share channel. buildShareBundle
 * checks its input, stores it in shareBean and then picks a builder: the column id is checked
 * first, then the type. Each builder reports a share event and fills channel-specific title,
 * content, URL and image keys. It then adds the source and id keys at the end. The builders read
 * shareBean and the held Fragment instead of parameters, and after detachFragment every call
 * returns null.
 */
package com.netease.newsreader.newarch.news.list.segment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.segment.bean.SegmentShareData;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.qq.QqShareHelper;
import com.netease.util.common.UrlUtils;
import com.nt.topline.R;

/**
 * 封装对外分享相关参数
 */

public class ShareBundleHelper {

    /**
     * This Fragment's Context feeds the QQ and wap-text helpers; detachFragment clears it.
     */
    private Fragment fragment;
    /**
     * This field is replaced on every accepted buildShareBundle call and read by the private
     * builders, so they hold only when called from there.
     */
    private SegmentShareData shareBean;

    public ShareBundleHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public Bundle buildShareBundle(SegmentShareData shareData, String shareType) {

        // Null is returned when the docid is empty or the fragment is gone or has no Context;
        // callers must handle a null Bundle.
        if (shareData == null || TextUtils.isEmpty(shareData.getDocId()) || fragment == null || fragment.getContext() == null) {
            return null;
        }

        shareBean = shareData;
        Bundle result = null;
        String columnId = shareBean.getColumnId();
        // The column check comes before the type, so a video or image item in these two columns
        // still gets the article rules.
        if ("T1456112189138".equals(columnId) || "T1456112438822".equals(columnId)) {
            //这两个栏目采取跟文章一致的分享规则
            result = buildArticleShareBundle(shareType);
        } else if (shareBean.getType() == 3) {
            // Type 3 is video and type 2 is image; type 1 and any other value fall through to
            // text.
            result = buildVideoShareBundle(shareType);
        } else if (shareBean.getType() == 2) {
            result = buildImageShareBundle(shareType);
        } else {
            result = buildTextShareBundle(shareType);
        }

        return result;
    }

    private Bundle buildTextShareBundle(String shareType) {
        String docid = shareBean.getDocId();
        // The share event is reported on every build, before the bundle is used.
        if (!TextUtils.isEmpty(docid)&&fragment!=null) {
            GalaxyEventReporter.reportShare("duanzi", docid, shareType);
        }

        Bundle shareExtraBundle = new Bundle();
        Bundle weixinBundle = new Bundle();
        // For text shares the title is the content field, which holds the list title or digest, or
        // the detail body.
        String shareTitle = shareBean.getContent();
        // This fixed resource string is either the title or a prefix, depending on the channel.
        String shareContent = BaseApplication.getInstance().getString(R.string.x9);

        shareBean.getDigest();

        // On "weixin" the resource string is the title and the trimmed text is the body; the share
        // URL sits in a nested Bundle under "share_other".
        if ("weixin".equals(shareType)) {
            String content = NewsSegmentUtils.trimDigest(shareTitle);
            shareExtraBundle.putString("share_title", shareContent);
            shareExtraBundle.putString("share_content", content);
            String shareUrl = SnsManager.getShareUrl(docid);
            weixinBundle.putString("weixin_web_url", shareUrl);
            shareExtraBundle.putBundle("share_other", weixinBundle);
        } else if ("weixin_timeline".equals(shareType)) {
            // On the timeline the prefix is joined before trimming, so it counts toward the 80
            // chars: a 4-char prefix plus 100 chars becomes 80 chars plus "...".
            shareContent = shareContent + shareTitle;
            shareContent = NewsSegmentUtils.trimDigest(shareContent);
            shareExtraBundle.putString("share_title", shareContent);
            String shareUrl = SnsManager.getShareUrl(docid);
            weixinBundle.putString("weixin_web_url", shareUrl);
            shareExtraBundle.putBundle("share_other", weixinBundle);
        } else if ("qzone".equals(shareType)) {
            shareContent = shareContent + shareTitle;
            shareContent = NewsSegmentUtils.trimDigest(shareContent);
            // Qzone gets a single space as its first text argument and the joined, trimmed text as
            // its second.
            String appName = " ";
            shareExtraBundle = QqShareHelper.shareByPlatform(fragment.getContext(), shareType, appName, shareContent, null, SnsManager.getShareUrl(docid), shareExtraBundle);
        } else if ("qq".equals(shareType)) {
            String content = NewsSegmentUtils.trimDigest(shareTitle);
            // shareByPlatform returns the Bundle that replaces shareExtraBundle, so the common
            // keys below are added to whatever it returns.
            shareExtraBundle = QqShareHelper.shareByPlatform(fragment.getContext(), shareType, shareContent, content, null, SnsManager.getShareUrl(docid), shareExtraBundle);
        } else if ("more".equals(shareType)) {
            // "more" builds the wap share text and carries both the wap URL and the regular share
            // URL as a spare link.
            shareContent = SnsShareHelper.buildWapShareText(fragment.getContext(), R.string.wx, shareTitle);
            shareExtraBundle.putString("share_content", shareContent);
            shareExtraBundle.putString("share_wap_url", UrlUtils.buildUrl(docid, "wap"));
            shareExtraBundle.putString("sns_spare_sharelink", SnsManager.getShareUrl(docid));
        } else {
            // Every other type, "sina" included, gets only "share_content": the resource string,
            // then the trimmed text in 「」 for "sina" or " 《》" for the others.
            if ("sina".equals(shareType)) {
                String content = NewsSegmentUtils.trimDigest(shareTitle);
                StringBuilder builder = new StringBuilder();
                builder.append(shareContent);
                builder.append("「").append(content).append("」");
                shareContent = builder.toString();
            } else {
                String content = NewsSegmentUtils.trimDigest(shareTitle);
                StringBuilder builder = new StringBuilder();
                builder.append(shareContent);
                builder.append(" 《").append(content).append("》");
                shareContent = builder.toString();
            }
            shareExtraBundle.putString("share_content", shareContent);
        }

        // These keys come after the branch so every channel's Bundle gets them, including one
        // returned by QQ.
        shareExtraBundle.putString("share_url_source", "duanzi");
        shareExtraBundle.putString("share_url_id", docid);
        return shareExtraBundle;
    }

    private Bundle buildImageShareBundle(String shareType) {
        String docid = shareBean.getDocId();

        if (!TextUtils.isEmpty(docid)&&fragment!=null) {
            GalaxyEventReporter.reportShare("duanzi", docid, shareType);
        }

        Bundle shareExtraBundle = new Bundle();
        Bundle weixinBundle = new Bundle();
        // An empty content falls back to a fixed literal so the image title is never empty.
        String shareTitle = TextUtils.isEmpty(shareBean.getContent()) ? "share.example" : shareBean.getContent();
        String shareContent = BaseApplication.getInstance().getString(R.string.x9);

        String shareImgSrc = shareBean.getImageUrl();
        // "imageUrl" is set only for QQ types, and before the branch so it goes into the Bundle
        // handed to shareByPlatform.
        if (!TextUtils.isEmpty(shareImgSrc) && SnsManager.isQqType(shareType)) {
            shareExtraBundle.putString("imageUrl", shareImgSrc);
        }

        if ("weixin".equals(shareType)) {
            String content = NewsSegmentUtils.trimDigest(shareTitle);
            shareExtraBundle.putString("share_title", shareContent);
            shareExtraBundle.putString("share_content", content);
            String shareUrl = SnsManager.getShareUrl(docid);
            weixinBundle.putString("weixin_web_url", shareUrl);
            shareExtraBundle.putBundle("share_other", weixinBundle);
        } else if ("weixin_timeline".equals(shareType)) {
            shareContent = shareContent + shareTitle;
            shareContent = NewsSegmentUtils.trimDigest(shareContent);
            shareExtraBundle.putString("share_title", shareContent);
            String shareUrl = SnsManager.getShareUrl(docid);
            weixinBundle.putString("weixin_web_url", shareUrl);
            shareExtraBundle.putBundle("share_other", weixinBundle);
        } else if ("qzone".equals(shareType)) {
            shareContent = shareContent + shareTitle;
            shareContent = NewsSegmentUtils.trimDigest(shareContent);
            String appName = " ";
            shareExtraBundle = QqShareHelper.shareByPlatform(fragment.getContext(), shareType, appName, shareContent, null, SnsManager.getShareUrl(docid), shareExtraBundle);
        } else if ("qq".equals(shareType)) {
            String content = NewsSegmentUtils.trimDigest(shareTitle);
            shareExtraBundle = QqShareHelper.shareByPlatform(fragment.getContext(), shareType, shareContent, content, null, SnsManager.getShareUrl(docid), shareExtraBundle);
        } else if ("more".equals(shareType)) {
            shareContent = SnsShareHelper.buildWapShareText(fragment.getContext(), R.string.wx, shareTitle);
            shareExtraBundle.putString("share_content", shareContent);
            shareExtraBundle.putString("share_wap_url", UrlUtils.buildUrl(docid, "wap"));
            shareExtraBundle.putString("sns_spare_sharelink", SnsManager.getShareUrl(docid));
        } else {
            if ("sina".equals(shareType)) {
                String content = NewsSegmentUtils.trimDigest(shareTitle);
                StringBuilder builder = new StringBuilder();
                builder.append(shareContent);
                builder.append("「").append(content).append("」");
                shareContent = builder.toString();
            } else {
                String content = NewsSegmentUtils.trimDigest(shareTitle);
                StringBuilder builder = new StringBuilder();
                builder.append(shareContent);
                builder.append(" 《").append(content).append("》");
                shareContent = builder.toString();
            }
            shareExtraBundle.putString("share_content", shareContent);
        }

        // "share_pic" is set for every channel, even when the image URL is null or empty.
        shareExtraBundle.putString("share_pic", shareImgSrc);
        shareExtraBundle.putString("share_url_source", "duanzi");
        shareExtraBundle.putString("share_url_id", docid);

        return shareExtraBundle;
    }

    private Bundle buildVideoShareBundle(String shareType) {
        String docid = shareBean.getDocId();

        if (!TextUtils.isEmpty(docid)&&fragment!=null) {
            GalaxyEventReporter.reportShare("duanzi", docid, shareType);
        }

        Bundle shareExtraBundle = new Bundle();
        Bundle weixinBundle = new Bundle();
        // The video title comes from the digest field, where buildListBean stored the video title.
        String shareTitle = TextUtils.isEmpty(shareBean.getDigest()) ? "share.example" : shareBean.getDigest();
        String shareContent = BaseApplication.getInstance().getString(R.string.x9);

        String shareImgSrc = shareBean.getImageUrl();
        if (!TextUtils.isEmpty(shareImgSrc) && SnsManager.isQqType(shareType)) {
            shareExtraBundle.putString("imageUrl", shareImgSrc);
        }

        if ("weixin".equals(shareType)) {
            // On "weixin" the untrimmed video title is the title and a fixed literal is the body,
            // unlike the text and image rules.
            shareContent = "share.example";
            shareExtraBundle.putString("share_title", shareTitle);
            shareExtraBundle.putString("share_content", shareContent);
            String shareUrl = SnsManager.getShareUrl(docid);
            weixinBundle.putString("weixin_web_url", shareUrl);
            shareExtraBundle.putBundle("share_other", weixinBundle);
        } else if ("weixin_timeline".equals(shareType)) {
            // The timeline still joins the resource prefix and trims, as for text and image
            // shares.
            shareContent = shareContent + shareTitle;
            shareContent = NewsSegmentUtils.trimDigest(shareContent);
            shareExtraBundle.putString("share_title", shareContent);
            String shareUrl = SnsManager.getShareUrl(docid);
            weixinBundle.putString("weixin_web_url", shareUrl);
            shareExtraBundle.putBundle("share_other", weixinBundle);
        } else if ("qzone".equals(shareType)) {
            shareContent = shareContent + shareTitle;
            shareContent = NewsSegmentUtils.trimDigest(shareContent);
            String appName = " ";
            shareExtraBundle = QqShareHelper.shareByPlatform(fragment.getContext(), shareType, appName, shareContent, null, SnsManager.getShareUrl(docid), shareExtraBundle);
        } else if ("qq".equals(shareType)) {
            // On QQ the video title is the first text and a fixed literal the second.
            String content = "share.example";
            shareExtraBundle = QqShareHelper.shareByPlatform(fragment.getContext(), shareType, shareTitle, content, null, SnsManager.getShareUrl(docid), shareExtraBundle);
        } else if ("more".equals(shareType)) {
            // The wap text is built from the fixed literal, not from the video title.
            shareContent = SnsShareHelper.buildWapShareText(fragment.getContext(), R.string.wx, "share.example");
            shareExtraBundle.putString("share_content", shareContent);
            shareExtraBundle.putString("share_wap_url", UrlUtils.buildUrl(docid, "wap"));
            shareExtraBundle.putString("sns_spare_sharelink", SnsManager.getShareUrl(docid));
        } else {
            if ("sina".equals(shareType)) {
                // Here the order is reversed: the untrimmed video title comes first, then the
                // trimmed literal in brackets, and the resource prefix is left out.
                String content = NewsSegmentUtils.trimDigest("share.example");
                StringBuilder builder = new StringBuilder();
                builder.append(shareTitle);
                builder.append("「").append(content).append("」");
                shareContent = builder.toString();
            } else {
                String content = NewsSegmentUtils.trimDigest("share.example");
                StringBuilder builder = new StringBuilder();
                builder.append(shareTitle);
                builder.append(" 《").append(content).append("》");
                shareContent = builder.toString();
            }
            shareExtraBundle.putString("share_content", shareContent);
        }

        shareExtraBundle.putString("share_pic", shareImgSrc);
        // Video shares are tagged "video" as their URL source, unlike the other three builders.
        shareExtraBundle.putString("share_url_source", "video");
        shareExtraBundle.putString("share_url_id", docid);
        return shareExtraBundle;
    }

    private Bundle buildArticleShareBundle(String shareType) {
        String docid = shareBean.getDocId();
        if (!TextUtils.isEmpty(docid)&&fragment!=null) {
            // This branch reports an "article" event, but the URL source below stays "duanzi".
            GalaxyEventReporter.reportShare("article", docid, shareType);
        }
        Bundle shareExtra = new Bundle();
        String imgsrc = shareBean.getImageUrl();
        // QQ types get "imageUrl"; other types, Qzone excepted, get "share_pic" only for
        // detail-page data, so list items in these columns share no picture.
        if (!TextUtils.isEmpty(imgsrc)) {
            if (SnsManager.isQqType(shareType)) {
                shareExtra.putString("imageUrl", imgsrc);
            } else if (!SnsManager.isQZoneShare(shareType) && shareBean.isFromDetailPage()) {
                shareExtra.putString("share_pic", imgsrc);
            }
        }

        String shareContent = shareBean.getContent();
        // Weixin and Yixin build "title:「trimmed text」"; timeline types use it as the title, while
        // the others get the bare resource string as title and this text as content.
        if (SnsManager.isWeixinType(shareType) || SnsManager.isYixinType(shareType)) {
            String text = NewsSegmentUtils.trimDigest(shareContent);
            StringBuilder builder = new StringBuilder();
            builder.append(BaseApplication.getInstance().getString(R.string.x_)).append(":");
            builder.append("「").append(text).append("」");
            shareContent = builder.toString();
            if ("weixin_timeline".equals(shareType) || "yixin_timeline".equals(shareType)) {
                shareExtra.putString("share_title", shareContent);
            } else {
                shareExtra.putString("share_title", BaseApplication.getInstance().getString(R.string.x_));
            }
            shareExtra.putString("share_content", shareContent);
            Bundle weixinOtherBundle = new Bundle();
            // Yixin types get an empty "share_other" Bundle without a web URL.
            if (!SnsManager.isYixinType(shareType)) {
                String sharelink = SnsManager.getShareUrl(docid);
                weixinOtherBundle.putString("weixin_web_url", sharelink);
            }
            shareExtra.putBundle("share_other", weixinOtherBundle);
        } else if (SnsManager.isQqType(shareType)) {
            // QQ gets the resource string with a colon as its first text and the bracketed trimmed
            // text as its second.
            String text = NewsSegmentUtils.trimDigest(shareContent);
            StringBuilder builder = new StringBuilder();
            builder.append("「").append(text).append("」");
            String qqNewExtra = builder.toString();
            String topicName = BaseApplication.getInstance().getString(R.string.x_) + ":";
            shareExtra = QqShareHelper.shareByPlatform(fragment.getContext(), shareType, topicName, qqNewExtra, null, SnsManager.getShareUrl(docid), shareExtra);
        } else if ("ydnote".equals(shareType)) {
            // "ydnote" uses the untrimmed content and sets only the title, with no
            // "share_content".
            StringBuilder builder = new StringBuilder();
            builder.append(BaseApplication.getInstance().getString(R.string.x_)).append(":");
            builder.append("「").append(shareContent).append("」");
            shareExtra.putString("share_title", builder.toString());
        } else if ("more".equals(shareType)) {
            shareContent = SnsShareHelper.buildWapShareText(fragment.getContext(), R.string.wx, shareContent);
            shareExtra.putString("share_content", shareContent);
            shareExtra.putString("share_wap_url", UrlUtils.buildUrl(docid, "wap"));
            shareExtra.putString("sns_spare_sharelink", SnsManager.getShareUrl(docid));
        } else {
            // Every other type gets the resource string followed by the trimmed text in " 《》".
            String text = NewsSegmentUtils.trimDigest(shareContent);
            StringBuilder builder = new StringBuilder();
            builder.append(BaseApplication.getInstance().getString(R.string.x_)).append(" 《").append(text).append("》");
            shareContent = builder.toString();
            shareExtra.putString("share_content", shareContent);
        }
        shareExtra.putString("share_url_source", "duanzi");
        shareExtra.putString("share_url_id", docid);

        return shareExtra;
    }

    /**
     * After this call every buildShareBundle call returns null; a new helper is needed to share
     * again.
     */
    public void detachFragment() {
        fragment = null;
    }
}
