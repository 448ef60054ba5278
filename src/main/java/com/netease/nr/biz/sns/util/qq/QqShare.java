/*
 * Shares to QQ or QQ Zone through the Tencent SDK and signs a user in with QQ. For sharing,
 * execute runs buildParams in the background to settle the target URL and copy the image to a
 * local share file, and then share picks the Zone or QQ call by platform. For sign-in, login opens
 * the SDK login, LoginListener stores the returned tokens and rebuilds the session, and
 * UserInfoListener adds nickname and avatar before calling the success callback. One shared
 * instance lives in a static field until clearInstance drops it.
 */
package com.netease.nr.biz.sns.util.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.db.tableManager.BeanSNS;
import com.netease.nr.base.db.tableManager.OauthTable;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.reward.share.ShareRewardHelper;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.base.OnSuccessListener;
import com.netease.nr.biz.sns.util.base.SnsException;
import com.netease.nr.biz.sns.util.base.SnsTaskBase;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.number.NumberUtils;
import com.netease.util.common.UrlUtils;
import com.nt.topline.R;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * QQ 空间 && QQ分享
 */
public class QqShare extends SnsTaskBase {

    @Override
    public Object buildResult(Context context, Bundle o2Share) {
        return buildParams(context, o2Share);
    }

    @Override
    public void handleResult(Object shareParams) {
        share((Bundle) shareParams);
    }

    /**
     * Singleton slot, set back to null by clearInstance, so the next getInstance builds a fresh
     * object with a fresh Tencent client.
     */
    private static QqShare instance;
    private Tencent tencent = null;

    public QqShare() {
        this.context = BaseApplication.getInstance();
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
    }


    public static synchronized QqShare getInstance() {
        if (instance == null) {
            synchronized (QqShare.class) {
                if (instance == null)
                    instance = new QqShare();
            }
        }
        return instance;
    }

    public Tencent getTencent() {
        if (tencent != null)
            return tencent;
        return null;
    }

    /**
     * Rebuilds the Tencent session from stored tokens: index 0 is the access token, 1 the open id
     * and 2 the expiry, and an empty expiry is replaced by the current time plus a fixed offset.
     * Returns false when loading throws or too few tokens are found.
     */
    private boolean restoreSession() {
        boolean hasAuthed = true;
        String[] tokens = null;
        try {
            tokens = getAccessInfo();
        } catch (SnsException e1) {
            e1.printStackTrace();
            hasAuthed = false;
        }

        if (tokens != null && tokens.length >= 2) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            String expireTime = tokens[2];
            if (TextUtils.isEmpty(expireTime)) {
                long now = System.currentTimeMillis();
                expireTime = String.valueOf(now + NumberUtils.parseLong("7776000"));
            }
            tencent.setAccessToken(tokens[0], expireTime);
            tencent.setOpenId(tokens[1]);
        } else {
            hasAuthed = false;
        }
        return hasAuthed;
    }

    /**
     * Every outcome ends in clearInstance, so the singleton is released once login ends, while
     * this object still serves the follow-up user-info request.
     */
    private class LoginListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (response instanceof JSONObject) {
                // Only a parsed bean leads on: it is saved, the session is rebuilt from what was
                // just saved, and then profile data is requested.
                BeanSNS sns = QqShareHelper.parseSnsFromJson((JSONObject) response);
                if (null != sns) {
                    saveSns(sns);
                    restoreSession();
                    fetchUserInfo();
                }
            }
            clearInstance();
        }

        @Override
        public void onError(UiError error) {
            clearInstance();
        }

        @Override
        public void onCancel() {
            clearInstance();
        }

    }

    private class UserInfoListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (response instanceof JSONObject) {
                JSONObject jsonObj = (JSONObject) response;
                if (jsonObj != null) {
                    // Reloads the bean saved at login and adds the nickname and avatar URL; if no
                    // bean is stored, the success callback is not invoked.
                    BeanSNS bean = OauthTable.loadByType("qq");
                    if (bean != null) {
                        bean.setName(jsonObj.optString("nickname"));
                        bean.setProfileImg(jsonObj.optString("figureurl_qq_1"));
                        saveSns(bean);
                        OnSuccessListener callback = getCallback();
                        if (null != callback) {
                            callback.onSuccess(platform);
                        }
                    }
                }
            }
        }

        @Override
        public void onError(UiError error) {
            /**空实现*/
        }

        @Override
        public void onCancel() {
            /**空实现*/
        }

    }

    /**
     * Needs a live activity and the session token, so it runs after restoreSession; with no
     * activity, nothing is requested.
     */
    private void fetchUserInfo() {
        Activity context = getActivity();
        if (context != null) {
            UserInfo mInfo = new UserInfo(context, tencent.getQQToken());
            mInfo.getUserInfo(new UserInfoListener());
        }
    }

    /**
     * Runs in the background. Uses the helper's short URL when it has one, otherwise the bundle's
     * targetUrl with webshot links resolved.
     */
    public Bundle buildParams(Context context, Bundle o2Share) {
        String shortUrl = SnsShareHelper.fetchShareShortUrl(context, "qq", o2Share);
        if (TextUtils.isEmpty(shortUrl)) {
            shortUrl = o2Share.getString("targetUrl");
            if (UrlUtils.isWebshotUrl(shortUrl)) {
                shortUrl = UrlUtils.resolveShortUrl(context, shortUrl);
            }
        }

        String imageUrl = "";
        Object imageUrlObj = o2Share.get("imageUrl");
        // imageUrl may be a list, whose first element is used only if it is a String, or a plain
        // String; an empty list or any other type leaves it empty.
        if (imageUrlObj instanceof ArrayList && ((ArrayList) imageUrlObj).size() > 0) {
            Object urlObj = ((ArrayList) imageUrlObj).get(0);
            imageUrl = (urlObj instanceof String) ? (String) urlObj : "";
        } else if (imageUrlObj instanceof String) {
            imageUrl = (String) imageUrlObj;
        }
        // http images are downloaded through Glide to a file path; any other non-empty value is
        // mapped to a local image path.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
            if (UrlUtils.isWebshotUrl(imageUrl))
                imageUrl = UrlUtils.resolveShortUrl(context, imageUrl);

            imageUrl = new GlideDownloadTask(GlideHelper.getDefault(), imageUrl).getFilePath();

        } else if (!TextUtils.isEmpty(imageUrl)) {
            imageUrl = SnsShareHelper.getLocalImagePath(imageUrl);
        }
        // The copy is named after the current millis, so a time of 123 gives 123.jpg; it replaces
        // imageUrl only when copyFile reports success, otherwise the downloaded or local path
        // stays.
        String shareImage = SnsShareHelper.getShareImagePath(System.currentTimeMillis() + ".jpg");
        if (FileUtils.copyFile(imageUrl, shareImage)) {
            FileUtils.refreshFile(shareImage);
            imageUrl = shareImage;
        }

        // Writes into the caller's bundle and returns that same bundle, which handleResult then
        // passes to share.
        o2Share.putString("imageUrl", imageUrl);
        o2Share.putString("targetUrl", TextUtils.isEmpty(shortUrl) ? "http://m.news.example/newsapp/" : shortUrl);

        return o2Share;
    }

    /**
     * Does nothing without a Tencent client or a live activity. The listener grants the share
     * reward and notifies on success, logs the SDK error and shows a toast on failure, and shows a
     * toast on cancel.
     */
    public void share(Bundle o2Share) {
        if (getTencent() != null) {
            IUiListener mListenerQQShare = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    ShareRewardHelper.onShareSuccess(context, SnsShareHelper.getQqShareType());
                    SnsShareHelper.notifySharedSuccess();
                }

                @Override
                public void onError(UiError error) {
                    if (error != null) {
                        Logger.log("QQ_SHARE", "code:" + error.errorCode + "message:"
                                + error.errorMessage + ",detail:" + error.errorDetail);
                    }
                    ToastHelper.showToast(context, context.getString(R.string.nw));
                }

                @Override
                public void onCancel() {
                    ToastHelper.showToast(context, context.getString(R.string.nv));
                }
            };
            // qzone uses the list bundle with the cflag extra set; every other platform value goes
            // to shareToQQ with the bundle's req_type and the image path set by buildParams.
            if ("qzone".equals(platform)) {
                Bundle params = QqShareHelper.buildListBundle(context, null, null, null, null, o2Share);
                params.putInt("cflag", 0x01);
                if (getActivity() != null)
                    getTencent().shareToQzone(getActivity(), params, mListenerQQShare);

            } else {
                Bundle params = QqShareHelper.buildShareBundle(context, o2Share.getInt("req_type"), null
                        , null, o2Share.getString("imageUrl"), null, null, o2Share);
                if (getActivity() != null)
                    getTencent().shareToQQ(getActivity(), params, mListenerQQShare);

            }
        }
    }

    @Override
    public void clearInstance() {
        instance = null;
    }

    /**
     * Starts SDK login with the "all" scope only when both the client and the activity exist; the
     * result arrives in LoginListener.
     */
    @Override
    public SnsTaskBase login() {
        if (tencent != null && getActivity() != null) {
            tencent.login(getActivity(), "all", new LoginListener());
        }
        return this;
    }

}
