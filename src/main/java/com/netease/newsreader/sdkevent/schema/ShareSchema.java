/*
 * Turns a share route into a ShareActivity launch. It checks that the Uri is a news route with the
 * action share and reads the title, content, url and image query parameters. It then packs them
 * into a Bundle under the share screen's keys and starts that screen by class name. The callback
 * is never called, whether the route is rejected or the screen starts.
 */
package com.netease.newsreader.sdkevent.schema;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.newsreader.framework.event.INRCallback;
import com.netease.newsreader.framework.event.route.URIUtil;
import com.netease.newsreader.framework.log.Logger;

/**
 * 第三方sdk分享: opens the share panel with the title, content, url and image of the route.
 */
public class ShareSchema implements SdkEventSchema {

    /**
     * The screen that shows the share panel, named here so that this package does not depend on
     * the share module.
     */
    private static final String SHARE_ACTIVITY = "com.netease.nr.biz.sns.ui.ShareActivity";

    /**
     * Every share channel.
     */
    private static final int ALL_CHANNELS = 2047;

    @Override
    public void handle(Context context, Uri uri, INRCallback callback) {
        // A route that fails either check is only logged, and nothing starts.
        if (!URIUtil.verifyNewsUri(uri) || !URIUtil.verifyAction("share", uri)) {
            Logger.info("SDKEventSchema", "uri is illegal ----> uri = " + uri);
            return;
        }
        String title = URIUtil.getQueryParams(uri, "title");
        String content = URIUtil.getQueryParams(uri, "content");
        String url = URIUtil.getQueryParams(uri, "url");
        String image = URIUtil.getQueryParams(uri, "image");
        // At least one of title and url must be non-empty. For example, a route with only an image
        // is dropped, while a route with only a url shares with a null title.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(url)) {
            Logger.warn("SDKEventSchema", "title or url is needed");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("share_title", title);
        // Empty content falls back to the title, so a route with only a title shares the title as
        // its content too.
        bundle.putString("share_content", TextUtils.isEmpty(content) ? title : content);
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("share_www_url", url);
        }
        if (!TextUtils.isEmpty(image)) {
            bundle.putString("share_pic", image);
        }
        // Named by a class string, so an activity that does not exist is found only when
        // startActivity throws.
        Intent intent = new Intent().setClassName(context, SHARE_ACTIVITY);
        intent.putExtra("share_args", bundle);
        intent.putExtra("share_type", ALL_CHANNELS);
        intent.putExtra("share_title", title);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
