/*
 * buildResult may block: it resolves a short link and, for a web picture, downloads it to a file
 * through Glide. handleResult then passes the finished message on. shareSuccess, shareCancel and
 * shareFailure receive the outcome, and only success grants the share reward and notifies
 * listeners.
 */
package com.netease.nr.biz.sns.util.sina;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.reward.share.ShareRewardHelper;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.base.SnsTaskBase;
import com.netease.nr.biz.sns.util.sina.activity.SinaEntryActivity;
import com.netease.util.common.UrlUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * 微博分享: builds the post (text with the share link, and the picture as a local file) on a pool
 * thread and hands it to SinaEntryActivity, which reports the outcome back here.
 */
public class SinaShareManager extends SnsTaskBase {

    private static SinaShareManager instance;

    public static synchronized SinaShareManager getInstance() {
        if (instance == null) {
            instance = new SinaShareManager();
        }
        return instance;
    }

    private SinaShareManager() {
        context = BaseApplication.getInstance();
    }

    @Override
    public Object buildResult(Context context, Bundle bundle) {
        // The post text prefers share_content and falls back to share_title.
        String text = bundle.getString("share_content");
        if (TextUtils.isEmpty(text)) {
            text = bundle.getString("share_title");
        }
        // A short link is tried first; when it comes back empty, the full share URL is built
        // instead.
        String link = SnsShareHelper.fetchShareShortUrl(context, "sina", bundle);
        if (TextUtils.isEmpty(link)) {
            link = SnsShareHelper.buildShareUrl(context, bundle, false);
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = new TextObject();
        // Example: text "Hi" and link L give "Hi L". With no link, only "Hi" remains. A null text
        // with a link gives " L", with a leading space.
        message.textObject.text = (text == null ? "" : text) + (TextUtils.isEmpty(link) ? "" : " " + link);

        String pic = bundle.getString("share_pic");
        if (!TextUtils.isEmpty(pic)) {
            // A web picture is fetched to a local file, because the post carries only a path; any
            // other value is turned into a local path.
            if (UrlUtils.isNetUrl(pic)) {
                pic = new GlideDownloadTask(GlideHelper.getDefault(), UrlUtils.resolveShortUrl(context, pic)).getFilePath();
            } else {
                pic = SnsShareHelper.getLocalImagePath(pic);
            }
            // If no file path results, the post goes out as text only.
            if (!TextUtils.isEmpty(pic)) {
                message.imageObject = new ImageObject();
                message.imageObject.imagePath = pic;
            }
        }
        return message;
    }

    @Override
    public void handleResult(Object result) {
        Activity activity = getActivity();
        // Falls back to the application context when no activity is current.
        SinaEntryActivity.startShare(activity != null ? activity : context, (WeiboMultiMessage) result);
    }

    /**
     * Grants the share reward under the "wb" key, then tells share listeners.
     */
    public void shareSuccess() {
        ShareRewardHelper.onShareSuccess(context, "wb");
        SnsShareHelper.notifySharedSuccess();
    }

    public void shareCancel() {
    }

    public void shareFailure() {
    }

    @Override
    public void clearInstance() {
        instance = null;
    }
}
