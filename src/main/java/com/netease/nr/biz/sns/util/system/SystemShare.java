/*
 * Builds and starts Android intents for sharing by SMS, email, ydnote and the generic send
 * chooser. execute calls buildIntent in the background: collectShareParams turns the bundle into
 * wap, www and image values, and the platform field picks one builder that puts them into the
 * share text. handleResult then runs sendIntent, which starts the intent in the way each platform
 * needs and requests a share score. The instance is a singleton reset by clearInstance.
 */
package com.netease.nr.biz.sns.util.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;

import com.netease.newsreader.newarch.glide.GlideCacheUtils;
import com.netease.newsreader.newarch.glide.GlideDownloadTask;
import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.pc.score.ScoreTaskHelper;
import com.netease.nr.biz.sns.util.SnsShareHelper;
import com.netease.nr.biz.sns.util.base.SnsTaskBase;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.data.JsonUtils;
import com.netease.util.common.UrlUtils;
import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 系统级分享：短信、邮件、有道云笔记、其他via多种分享方式
 */
public class SystemShare extends SnsTaskBase {

    @Override
    public Object buildResult(Context context, Bundle shareParams) {
        return buildIntent(context, shareParams);
    }

    @Override
    public void handleResult(Object result) {
        sendIntent((Intent) result);
    }

    /**
     * Cleared by clearInstance after each run, so the next getInstance starts with no platform or
     * activity set.
     */
    private static SystemShare instance;

    private SystemShare() {
        this.context = BaseApplication.getInstance();
    }

    public static synchronized SystemShare getInstance() {
        if (instance == null) {
            synchronized (SystemShare.class) {
                if (instance == null)
                    instance = new SystemShare();
            }
        }
        return instance;
    }

    /**
     * 用能处理邮件的应用组合系统的选择列表，没有这类应用时直接使用原intent
     */
    public static Intent createChooser(Intent target, CharSequence title) {
        // Makes one copy of target for each app that handles a mailto SENDTO, each pinned to that
        // app's package. The first copy becomes the chooser's main intent and the rest are added
        // as initial intents, so only mail apps are offered; when none are found, a plain chooser
        // over target is used.
        Stack<Intent> intents = new Stack<>();
        Intent temp = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "info@domain.com", (String) null));
        List<ResolveInfo> apps = SystemUtils.queryActivities(temp);
        for (ResolveInfo info : apps) {
            Intent targeted = new Intent(target);
            targeted.setPackage(info.activityInfo.packageName);
            intents.add(targeted);
        }
        Intent result = null;
        if (!intents.isEmpty()) {
            // remove(0) takes the earliest pushed copy, not the top of the stack.
            result = Intent.createChooser(intents.remove(0), title);
            result.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
        } else
            result = Intent.createChooser(target, title);

        return result;
    }

    /**
     * 构造使用系统api进行分享的Intent
     */
    private Intent buildMoreIntent(Bundle shareParams, String wapUrl, String wwwUrl, String image) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        String text = shareParams.getString("share_content");
        boolean forceImg = shareParams.getBoolean("force_img", false);

        // text + image模式
        if (forceImg && !TextUtils.isEmpty(image)) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image)));
            intent.setType("image/*");
            // text+url 模式
        } else if (!TextUtils.isEmpty(text)) {
            // The www URL stands in when no wap URL was collected; with neither, %%wap%% becomes
            // empty, so "Read %%wap%%" turns into "Read ".
            if (TextUtils.isEmpty(wapUrl)) {
                wapUrl = !TextUtils.isEmpty(wwwUrl) ? wwwUrl : "";
            }
            // 使用wap的url
            wapUrl = TextUtils.isEmpty(wapUrl) ? "" : wapUrl;
            text = text.replaceAll("%%wap%%", wapUrl);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType("text/plain");
        }

        return intent;
    }

    /**
     * 有道云笔记使用intent分享的方式
     */
    private Intent buildYdnoteIntent(Bundle shareParams, String wapUrl, String wwwUrl, String image) {

        String title = shareParams.getString("share_title");
        // Only the title and one URL, wap first and then www, are passed; the content and image
        // are not used.
        if (TextUtils.isEmpty(wapUrl)) {
            wapUrl = !TextUtils.isEmpty(wwwUrl) ? wwwUrl : "";
        }

        Intent intent = new Intent("com.youdao.note.action.SAVE_WEB");

        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, wapUrl);
        intent.putExtra("from", "newsreader");

        return intent;
    }

    /**
     * 分享到邮件
     */
    private Intent buildEmailIntent(Bundle shareParams, String wapUrl, String wwwUrl, String image) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        String title = shareParams.getString("share_title");

        intent.putExtra(Intent.EXTRA_SUBJECT, title);

        String content = shareParams.getString("share_content");

        // All three placeholders are substituted and the result is parsed as HTML, so the content
        // may carry markup.
        if (!TextUtils.isEmpty(content)) {
            content = content.replaceAll("%%wap%%", wapUrl);
            content = content.replaceAll("%%www%%", wwwUrl);
            content = content.replaceAll("%%img%%", image);
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));
        }

        return intent;

    }

    /**
     * 分享到短信
     */
    private Intent buildSmsIntent(Bundle shareParams, String wapUrl, String wwwUrl, String image) {

        String content = shareParams.getString("share_content");

        // Placeholders are replaced only in non-empty content; sms_body is still set when the
        // content is null or empty.
        if (!TextUtils.isEmpty(content)) {
            content = content.replaceAll("%%wap%%", wapUrl);
            content = content.replaceAll("%%www%%", wwwUrl);
            content = content.replaceAll("%%img%%", image);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", content);
        intent.setType("vnd.android-dir/mms-sms");
        return intent;
    }

    /**
     * Gathers values for the %%wap%%, %%www%% and %%img%% placeholders; a key is left out when no
     * value is found for it.
     */
    private Map<String, Object> collectShareParams(Context context, Bundle shareParams) {
        Map<String, Object> params = new HashMap<>();

        String wapUrl = shareParams.getString("share_wap_url");
        // With sns_share_url_use_original and a wap URL, that URL is used as it is and no www
        // value is set. Otherwise a short URL from the helper fills both keys, and failing that,
        // wap and www are each resolved through resolveShortUrl.
        if (shareParams.getBoolean("sns_share_url_use_original", false) && !TextUtils.isEmpty(wapUrl)) {
            params.put("%%wap%%", wapUrl);
        } else {
            String shortUrl = SnsShareHelper.fetchShareShortUrl(context, "email", shareParams);
            if (TextUtils.isEmpty(shortUrl)) {
                if (!TextUtils.isEmpty(wapUrl)) {
                    wapUrl = UrlUtils.resolveShortUrl(context, wapUrl);
                    params.put("%%wap%%", wapUrl);
                }
                String wwwUrl = shareParams.getString("share_www_url");
                if (!TextUtils.isEmpty(wwwUrl)) {
                    params.put("%%www%%", UrlUtils.resolveShortUrl(context, wwwUrl));
                }
            } else {
                params.put("%%wap%%", shortUrl);
                params.put("%%www%%", shortUrl);
            }

        }

        String imgUrl = shareParams.getString("share_pic");
        if (UrlUtils.isWebshotUrl(imgUrl)) {
            imgUrl = UrlUtils.resolveShortUrl(context, imgUrl);
        }
        if (!TextUtils.isEmpty(imgUrl)) {
            // The bundle's type key, not the platform field, decides image handling: "more" keeps
            // an image only when force_img is set and needs a local file, while any other type
            // keeps only http URLs.
            String shareType = shareParams.getString("type");
            if ("more".equals(shareType)) {
                if (shareParams.getBoolean("force_img", false)) {
                    // A path that is not an existing file is treated as a remote URL: the Glide
                    // cache file is used if present, otherwise the image is downloaded.
                    if (!new File(imgUrl).exists()) {
                        File cacheFile = GlideCacheUtils.getCacheFile(imgUrl);
                        if (cacheFile != null && cacheFile.exists()) {
                            imgUrl = cacheFile.toString();
                        } else {
                            imgUrl = new GlideDownloadTask(GlideHelper.getDefault(), imgUrl).getFilePath();
                        }
                    }
                    // The copy replaces the path only when copying succeeds.
                    String imgDest = SnsShareHelper.getShareImagePath(".jpg");
                    if (FileUtils.copyFile(imgUrl, imgDest)) {
                        imgUrl = imgDest;
                    }
                    if (!TextUtils.isEmpty(imgUrl)) {
                        params.put("%%img%%", imgUrl);
                    }
                }
            } else {
                if (imgUrl.startsWith("http")) {
                    params.put("%%img%%", imgUrl);
                }
            }
        }

        return params;
    }

    // 按当前平台构造对应的分享Intent
    public Intent buildIntent(Context context, Bundle shareParams) {
        Map<String, Object> params = collectShareParams(context, shareParams);

        String wapUrl = JsonUtils.getString(params, "%%wap%%");
        String wwwUrl = JsonUtils.getString(params, "%%www%%");
        String imgUrl = JsonUtils.getString(params, "%%img%%");

        // An unknown platform yields null, which sendIntent ignores.
        if ("sms".equals(platform)) {
            return buildSmsIntent(shareParams, wapUrl, wwwUrl, imgUrl);
        } else if ("email".equals(platform)) {
            return buildEmailIntent(shareParams, wapUrl, wwwUrl, imgUrl);
        } else if ("ydnote".equals(platform)) {
            return buildYdnoteIntent(shareParams, wapUrl, wwwUrl, imgUrl);
        } else if ("more".equals(platform)) {
            return buildMoreIntent(shareParams, wapUrl, wwwUrl, imgUrl);
        }

        return null;
    }

    public void sendIntent(Intent shareIntent) {
        if (shareIntent != null) {
            final Activity activity = getActivity();
            if (activity != null) {
                // sms starts the intent directly, email wraps it in the mail-only chooser and more
                // in a system chooser; ydnote starts inside a try, so a failed start is only
                // printed and earns no score.
                if ("sms".equals(platform)) {
                    activity.startActivity(shareIntent);
                } else if ("email".equals(platform)) {
                    Intent chooserIntent = createChooser(shareIntent, activity.getString(R.string.wm));
                    activity.startActivity(chooserIntent);
                } else if ("ydnote".equals(platform)) {
                    try {
                        activity.startActivity(shareIntent);
                        if (getActivity() != null) {
                            new ScoreTaskHelper.ScoreAwardTask(getActivity(), "score_sharenews_key").requestScore();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("more".equals(platform)) {
                    activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getText(R.string.xe)));
                }
                // Every platform but ydnote requests the score after starting, using the
                // application context; ydnote requests it only after its start succeeds, using the
                // activity.
                if (!"ydnote".equals(platform))
                    new ScoreTaskHelper.ScoreAwardTask(context, "score_sharenews_key").requestScore();
            }
        }
    }

    @Override
    public void clearInstance() {
        // Drops only the static reference, so a later getInstance builds a new object.
        instance = null;
    }

}
