/*
 * Turns a ShareInfo into a share-dialog builder and fills in the share arguments for each
 * platform. share picks a builder by info type (1 live, 2 video, 3 video special), gives it the
 * default platform types and the wj title, and passes it to the view. Given a platform id, each
 * builder's buildSnsArgs puts title, content, link and picture keys into a Bundle. It then adds
 * content-tagging keys and share_action_skip keys, and reports the share to GalaxyEventReporter.
 * The presenter holds only its view, so start and stop do nothing.
 */
package com.netease.newsreader.newarch.live.share;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.live.LiveValueUtils;
import com.netease.newsreader.newarch.live.share.ShareContract.ShareInfo;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.qq.QqShareHelper;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.common.UrlUtils;
import com.nt.topline.R;

public class ShareActionPresenter implements ShareContract.SharePresenter {

    private ShareContract.ShareView view;

    public ShareActionPresenter(ShareContract.ShareView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void share(ShareInfo info) {
        // A null info, or any type other than 1, 2 or 3, shows no window.
        if (LiveValueUtils.isNotNull(info)) {
            switch (info.getType()) {
                case 1:
                    view.showShareWindow(new LiveShareArgs(info).withDefaultTypes()
                            .setTitle(BaseApplication.getInstance().getString(R.string.wj)));
                    break;
                case 2:
                    view.showShareWindow(new VideoShareArgs(info).withDefaultTypes()
                            .setTitle(BaseApplication.getInstance().getString(R.string.wj)));
                    break;
                case 3:
                    view.showShareWindow(new VideoSpecialShareArgs(info).withDefaultTypes()
                            .setTitle(BaseApplication.getInstance().getString(R.string.wj)));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds arguments for sharing one video, using videoUrl as the link and picUrl as the
     * picture.
     */
    private static class VideoShareArgs extends SnsSelectFragment.Builder {

        private ShareInfo info;

        VideoShareArgs(@NonNull ShareInfo info) {
            this.info = info;
        }

        @Override
        public Bundle buildSnsArgs(DialogFragment fragment, String platformId) {
            String videoId = info.getVideoId();
            String title = info.getTitle();
            String cover = info.getPicUrl();
            String url = info.getVideoUrl();

            // shareTitle wraps the title in string a1b. It is the content for the weixin and yixin
            // ids and the leading text for sina, sms and email.
            String shareTitle = BaseApplication.getInstance().getString(R.string.a1b, title);
            Bundle shareArgs = new Bundle();
            shareArgs.putString("share_pic", cover);

            switch (platformId) {
                case "qq":
                case "qzone":
                    // The helper's returned Bundle replaces shareArgs, so share_pic stays only if
                    // the helper carries it over.
                    shareArgs = QqShareHelper.shareByPlatform(BaseApplication.getInstance(), platformId,
                            title, null, cover, url, shareArgs);
                    break;
                case "weixin":
                case "weixin_timeline":
                    shareArgs.putString("share_title", title);
                    shareArgs.putString("share_content", shareTitle);
                    // The weixin ids get the video link in a nested bundle under share_other
                    // instead of a top-level URL key.
                    Bundle bundle = new Bundle();
                    bundle.putString("weixin_video_url", url); //分享视频
                    shareArgs.putBundle("share_other", bundle);
                    break;
                case "yixin":
                case "yixin_timeline":
                    shareArgs.putString("share_title", title);
                    shareArgs.putString("share_content", shareTitle);
                    Bundle other = new Bundle();
                    shareArgs.putBundle("share_other", other);
                    break;
                case "sina":
                case "sms":
                    // sina and sms get one text field: the wrapped title followed directly by the
                    // URL, with no separator added.
                    shareArgs.putString("share_content", shareTitle + url);
                    break;
                case "email":
                    String content = BaseApplication.getInstance().getString(R.string.a1a, title);
                    shareArgs.putString("share_title", shareTitle);
                    shareArgs.putString("share_content", content + url);
                    break;
                case "ydnote":
                    shareArgs.putString("share_title", shareTitle);
                    break;
                case "more":
                    shareArgs.putString("share_content", SnsShareHelper.buildWapShareText(BaseApplication.getInstance(), R.string.wx, title));
                    break;
                default:
                    break;
            }
            // Content-tagging keys with content type 3 go on every platform that
            // SnsManager.isSinaType rejects. The report and the skip keys below are added for all
            // platforms, with an empty string for a null videoId.
            if (!SnsManager.isSinaType(platformId)) {
                shareArgs.putString("share_url_source", "video");
                shareArgs.putString("share_url_id", videoId);
                shareArgs.putInt("share_content_type", 3);
                shareArgs.putString("share_content_key", videoId);
            }
            GalaxyEventReporter.reportShare("video",
                    LiveValueUtils.getStringOrEmpty(videoId), platformId);
            shareArgs.putString("share_action_skiptype", "video");
            shareArgs.putString("share_action_skipid", LiveValueUtils.getStringOrEmpty(videoId));
            return shareArgs;
        }
    }

    /**
     * Builds arguments for sharing a video special, using url as the link and picUrl as the cover.
     */
    private static class VideoSpecialShareArgs extends SnsSelectFragment.Builder {

        private ShareInfo info;

        VideoSpecialShareArgs(@NonNull ShareInfo info) {
            this.info = info;
        }

        @Override
        public Bundle buildSnsArgs(DialogFragment fragment, String platformId) {
            String content = "";
            String videoId = info.getVideoId();
            String title = info.getTitle();
            String url = info.getUrl();
            // For weixin, yixin and qq, the prefix loses its leading 分享, so title X gives 视频专题:X.
            // Timeline ids and qzone keep the full prefix, giving 分享视频专题:X. Every other id gets
            // 分享视频专题 《X》, and that text also replaces url. An empty title leaves content empty,
            // and on the last path url becomes empty as well.
            if ("weixin".equals(platformId) || "yixin".equals(platformId) || "qq".equals(platformId)) {
                content = !TextUtils.isEmpty(title) ? (!TextUtils.isEmpty("分享视频专题") && "分享视频专题".startsWith("分享") ? ("分享视频专题".replaceFirst("分享", "")) : "分享视频专题") + ":" + title : content;
            } else if ("weixin_timeline".equals(platformId) || "yixin_timeline".equals(platformId)
                    || "qzone".equals(platformId)) {
                content = !TextUtils.isEmpty(title) ? "分享视频专题" + ":" + title : content;
            } else {
                content = !TextUtils.isEmpty(title) ? "分享视频专题 《" + title + "》" : content;
                url = content;
            }
            String cover = info.getPicUrl();
            Bundle shareArgs = SnsShareHelper.buildShareBundle(BaseApplication.getInstance(),
                    platformId, url, cover, "%%www%%", null, content);


            // Extra keys are added only if buildShareBundle returned a bundle.
            if (shareArgs != null) {
                shareArgs.putString("share_wap_url", UrlUtils.buildUrl(videoId, "wap"));
                shareArgs.putString("share_www_url", UrlUtils.buildUrl(videoId, "www"));

                if ("more".equals(platformId)) {
                    shareArgs.putString("share_content", SnsShareHelper.buildWapShareText(BaseApplication.getInstance(), R.string.wx, title));
                }
                // Content tagging with type 12 needs a non-empty videoId, while the skip keys are
                // set either way, even with a null id.
                if (!TextUtils.isEmpty(videoId)) {
                    shareArgs.putString("share_url_source", "videospecial");
                    shareArgs.putString("share_url_id", videoId);
                    shareArgs.putInt("share_content_type", 12);
                    shareArgs.putString("share_content_key", videoId);
                }
                shareArgs.putString("share_action_skiptype", "videospecial");
                shareArgs.putString("share_action_skipid", videoId);
            }
            // This report depends only on videoId, so it is sent even when no bundle was built.
            if (!TextUtils.isEmpty(videoId)) {
                GalaxyEventReporter.reportShare("videospecial", videoId, platformId);
            }
            return shareArgs;
        }
    }

    /**
     * Builds arguments for sharing a live stream, using url as the link and passing no cover
     * picture.
     */
    private static class LiveShareArgs extends SnsSelectFragment.Builder {

        private ShareInfo info;

        LiveShareArgs(@NonNull ShareInfo info) {
            this.info = info;
        }

        @Override
        public Bundle buildSnsArgs(DialogFragment fragment, String platformId) {
            String content;
            String urlAndContent;

            // Each case sets content, the text, and urlAndContent, which is passed as
            // buildShareBundle's link argument. sina puts the formatted ww title there instead of
            // the URL, and email puts an HTML body there. Every other id, "more" included, uses x2
            // formatting, and null fields become empty strings.
            switch (platformId) {
                case "weixin":
                case "yixin":
                case "qq":
                    content = BaseApplication.getInstance().getString(R.string.wu, LiveValueUtils.getStringOrEmpty(info.getTitle()));
                    urlAndContent = LiveValueUtils.getStringOrEmpty(info.getUrl());
                    break;
                case "weixin_timeline":
                case "yixin_timeline":
                case "qzone":
                    content = BaseApplication.getInstance().getString(R.string.wv, LiveValueUtils.getStringOrEmpty(info.getTitle()));
                    urlAndContent = LiveValueUtils.getStringOrEmpty(info.getUrl());
                    break;
                case "sina":
                    content = LiveValueUtils.getStringOrEmpty(info.getTitle());
                    urlAndContent = BaseApplication.getInstance().getString(R.string.ww, LiveValueUtils.getStringOrEmpty(info.getTitle()));
                    break;
                case "email":
                    content = LiveValueUtils.getStringOrEmpty(info.getTitle());
                    urlAndContent = formatEmailBody(content);
                    break;
                default:
                    content = BaseApplication.getInstance().getString(R.string.x2, LiveValueUtils.getStringOrEmpty(info.getTitle()));
                    urlAndContent = LiveValueUtils.getStringOrEmpty(info.getUrl());
                    break;
            }
            Bundle args = SnsShareHelper.buildShareBundle(BaseApplication.getInstance(), platformId, urlAndContent,
                    null, "%%www%%", null, content);
            // Keys are added and the share is reported only when a bundle was built, unlike the
            // video-special builder. For "more", content already formatted with x2 is wrapped
            // again with wy.
            if (args != null) {
                if ("more".equals(platformId)) {
                    args.putString("share_content", SnsShareHelper.buildWapShareText(BaseApplication.getInstance(), R.string.wy, content));
                }
                // The wap and www URLs are built from the same literal %%www%% token that was
                // passed to buildShareBundle, with the same wwwb argument. Content type 5 tags a
                // live share.
                args.putString("share_wap_url", UrlUtils.buildEncodedUrl("%%www%%", "wwwb"));
                args.putString("share_www_url", UrlUtils.buildEncodedUrl("%%www%%", "wwwb"));
                args.putString("share_url_source", "live");
                args.putString("share_url_id", LiveValueUtils.getStringOrEmpty(info.getVideoId()));
                args.putInt("share_content_type", 5);
                args.putString("share_content_key", LiveValueUtils.getStringOrEmpty(info.getVideoId()));
                GalaxyEventReporter.reportShare("live", LiveValueUtils.getStringOrEmpty(info.getVideoId()), platformId);
                args.putString("share_action_skiptype", "live");
                args.putString("share_action_skipid", LiveValueUtils.getStringOrEmpty(info.getVideoId()));
            }
            return args;
        }

        /**
         * Puts the title before a full-width colon and follows it with an HTML body holding a
         * live-link label and the literal %%www%% token; title T gives
         * T：<html>…直播链接：%%www%%</body></html>.
         */
        private String formatEmailBody(String title) {
            return String.format("%s：<html><head></head><body style=\"margin:0px; padding:0px;\">直播链接：%s</body></html>", title, "%%www%%");
        }
    }
}
