/*
 * Wraps the WeChat SDK for sharing and login behind one lazily created instance that registers the
 * app when it is built. buildMessage turns a share bundle into a WXMediaMessage, using
 * createMediaObject to pick a link, video, image or text payload and createMediaMessage to attach
 * a thumbnail. sendMessage then posts it to a chat or to the timeline, depending on the inherited
 * platform. Outcomes come back through onShareFinished and notifyError, which prefer a one-shot
 * ShareCallback over the base class's saved record and success listener.
 */
package com.netease.nr.biz.sns.util.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.tableManager.BeanSNS;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.base.OnSuccessListener;
import com.netease.nr.biz.sns.util.base.SnsTaskBase;
import com.netease.util.bitmap.BitmapUtils;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.common.UrlUtils;
import com.netease.util.gif.GifDetector;
import com.nt.topline.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXEmojiObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信平台管理类
 */
public class WeixinManager extends SnsTaskBase {

    private static WeixinManager instance;

    /**
     * Creates the instance on the first call; after clearInstance, the next call builds a fresh
     * one and registers the app again.
     */
    public static synchronized WeixinManager getInstance() {
        if (instance == null) {
            synchronized (WeixinManager.class) {
                if (instance == null) {
                    instance = new WeixinManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null context falls back to the application. Each call creates a new API object and
     * compares WeChat's reported API level with a fixed minimum.
     */
    public static boolean isWeixinSupported(Context context) {
        if (context == null) {
            context = BaseApplication.getInstance();
        }
        if (WXAPIFactory.createWXAPI(context, getAppId(), true).getWXAppSupportAPI() >= 0x21020001) {
            return true;
        }
        return false;
    }

    // 微信AppId
    public static String getAppId() {
        return "WEIXIN_APP_ID";
    }

    public interface ShareCallback {
        // 成功回调
        void onSuccess(BeanSNS bean);

        // 错误回调
        void onError(int code, String msg);
    }

    private final IWXAPI api;

    /**
     * One-shot listener: onShareFinished or notifyError calls it and then clears it.
     */
    private ShareCallback callback2;

    private WeixinManager() {
        context = BaseApplication.getInstance();
        api = WXAPIFactory.createWXAPI(context, getAppId(), true);
        api.registerApp(getAppId());
    }

    public IWXAPI getApi() {
        return api;
    }

    // 根据分享参数，构造MediaObject，最终用于放入 WXMediaMessage中。
    private WXMediaMessage.IMediaObject createMediaObject(Bundle params, String text) {
        Logger.log("Share_Log", "WeiXin  createMediaObject() ");

        // With null params every URL is an empty string, so the result is a text object.
        String webUrl = params == null ? "" : params.getString("weixin_web_url");
        String imgUrl = params == null ? "" : params.getString("weixin_img_url");
        String videoUrl = params == null ? "" : params.getString("weixin_video_url");
        WXMediaMessage.IMediaObject mediaObject = null;
        // Priority is web page, then video, then a local image; a picture URL starting with http
        // is skipped here and falls through to text. For example, a bundle holding both
        // weixin_web_url and a local weixin_img_url yields a webpage object.
        if (!TextUtils.isEmpty(webUrl)) {
            // 网页对象
            WXWebpageObject wpo = new WXWebpageObject();
            wpo.webpageUrl = webUrl;
            mediaObject = wpo;
        } else if (!TextUtils.isEmpty(videoUrl)) {
            // 视频对象
            WXVideoObject wvo = new WXVideoObject();
            wvo.videoUrl = videoUrl;
            mediaObject = wvo;
        } else if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) {
            String thumbPath = SnsShareHelper.getLocalImagePath(imgUrl);
            boolean isGif = GifDetector.isGifFile(thumbPath);
            // The file is copied to a share path whose extension follows the GIF check; if the
            // copy fails, the resolved path is used as is.
            String tmpFileName = SnsShareHelper.getShareImagePath(isGif ? ".gif" : ".jpg");
            if (FileUtils.copyFile(thumbPath, tmpFileName)) {
                thumbPath = tmpFileName;
            }
            // GIF files go out as an emoji object by path, other files as an image object.
            if (isGif) {
                WXEmojiObject emojiObject = new WXEmojiObject();
                emojiObject.emojiPath = thumbPath;
                mediaObject = emojiObject;
            } else {
                WXImageObject imgObj = new WXImageObject();
                imgObj.imagePath = thumbPath;
                mediaObject = imgObj;
            }
        } else {
            // 文本分享
            WXTextObject textObject = new WXTextObject(text);
            textObject.text = text;
            mediaObject = textObject;
        }
        return mediaObject;
    }

    private WXMediaMessage createMediaMessage(Context context, WXMediaMessage.IMediaObject mediaObject, String title, String description, String logoUrl) {
        Logger.log("Share_Log", "WeiXin  createWXMediaMessage() ");
        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mediaObject;
        msg.title = title;
        msg.description = description;
        // 没有缩略图路径时使用默认图标
        if (TextUtils.isEmpty(logoUrl)) {
            Bitmap thumb = BitmapUtils.scaleBitmap(((BitmapDrawable) context.getResources().getDrawable(R.drawable.n9)).getBitmap(), 128, 128, true);
            msg.thumbData = BitmapUtils.bitmapToPngBytes(thumb);
        } else {
            // Otherwise the thumbnail bytes are read from the file at logoUrl and compressed by
            // BitmapUtils with fixed settings.
            msg.thumbData = BitmapUtils.compressFileToBytes(logoUrl, 85, 128, 32 * 1024);
        }
        return msg;
    }

    /**
     * params must not be null, because its values are read directly. The share_other bundle, or a
     * new one when it is absent, collects the weixin_ keys that createMediaObject reads.
     */
    public WXMediaMessage buildMessage(Context context, Bundle params) {
        Logger.log("Share_Log", "WeiXin  createMsg() ");
        String title = params.getString("share_title");
        String url = params.getString("share_pic");
        String summary = params.getString("share_content");
        Bundle bundle = params.getBundle("share_other");
        boolean forceImg = params.getBoolean("force_img", false);// 强制分享图片
        // Every occurrence of the text null is removed, e.g. the title null体育 becomes 体育.
        if (!TextUtils.isEmpty(title)) {
            title = title.replace("null", "");
        }
        if (!TextUtils.isEmpty(summary)) {
            summary = summary.replace("null", "");
        }
        if (bundle == null) {
            bundle = new Bundle();
        }

        // A short link is fetched when there is no picture or the picture is still remote, unless
        // force_img is set. With force_img and a remote picture no link is added, so the
        // downloaded image itself is shared.
        if ((TextUtils.isEmpty(url) || url.startsWith("http")) && !forceImg) {//如果有图片并且图片没有下载到本地，那么也分享weburl
            String linkUrl = SnsShareHelper.fetchShareShortUrl(this.context, "weixin", params);
            if (!TextUtils.isEmpty(linkUrl)) {
                bundle.putString("weixin_web_url", linkUrl);
                Logger.log("Share_Log", "WeiXin createMsg（） weixin_web_url ： " + linkUrl);
            }
        }

        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            if (UrlUtils.isWebshotUrl(url)) {
                url = UrlUtils.resolveShortUrl(this.context, url);
            }
            bundle.putString("weixin_img_url", url);
            // The download result replaces both the bundle entry and url, and url becomes the
            // thumbnail source. If the download yields no path, the bundle keeps the remote URL,
            // createMediaObject skips it, and the empty url leads to the default icon.
            GlideDownloadTask task = new GlideDownloadTask(GlideHelper.getRequestManager(), url);
            url = task.getFilePath();
            if (!TextUtils.isEmpty(url)) {
                bundle.putString("weixin_img_url", url);
            }
        } else if (!TextUtils.isEmpty(url)) {
            // A local picture is stored as weixin_img_url and its resolved path becomes the
            // thumbnail source.
            bundle.putString("weixin_img_url", url);
            url = SnsShareHelper.getLocalImagePath(url);
        }
        // summary serves both as the description and as the text of a text-only payload.
        return createMediaMessage(context, createMediaObject(bundle, summary), title, summary, url);
    }

    public void sendMessage(WXMediaMessage mediaMessage) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        // Any platform other than weixin_timeline, including null, goes to a chat session.
        req.scene = ("weixin_timeline".equals(platform)) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    @Override
    public void clearInstance() {
        api.unregisterApp();
        instance = null;
    }

    @Override
    public SnsTaskBase login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "carjob_wx_login";
        api.sendReq(req);
        return this;
    }

    @Override
    public Object buildResult(Context context, Bundle params) {
        return buildMessage(context, params);
    }

    @Override
    public void handleResult(Object result) {
        // result must be the WXMediaMessage built by buildResult, otherwise the cast throws.
        WXMediaMessage message = (WXMediaMessage) result;
        sendMessage(message);
    }

    public void onShareFinished(BeanSNS bean) {
        // A ShareCallback takes precedence and is cleared after one use. Only when none is set is
        // the record saved and the base listener given the platform.
        if (callback2 != null) {
            callback2.onSuccess(bean);
            callback2 = null;
        } else {
            // Save the SNS bean
            saveSns(bean);
            // Notify the success listener
            OnSuccessListener callback = getCallback();
            if (callback != null) {
                callback.onSuccess(platform);
            }
        }
    }

    public void notifyError(int errCode, String errmsg) {
        // Errors reach only a ShareCallback that is set; without one they are dropped.
        if (callback2 != null) {
            callback2.onError(errCode, errmsg);
            callback2 = null;
        }
    }

    /**
     * Replaces any earlier callback; it lasts until the next finish or error report.
     */
    public void setCallback(ShareCallback callback2) {
        this.callback2 = callback2;
    }

}
