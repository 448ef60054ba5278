/*
 * Opens the home page of the column given by the URI's tid, on the tab named by the tab parameter
 * or on all when it is missing; nothing is sent back to the callback.
 */
package com.netease.newsreader.sdkevent.schema;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newsreader.framework.event.INRCallback;
import com.netease.newsreader.framework.event.route.URIUtil;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;

import java.util.Map;

public class OpenSubsHomeSchema implements SdkEventSchema {
    @Override
    public void handle(Context context, Uri uri, INRCallback callback) {
        // A null context or URI, a wrong action, or an empty tid all return early, and only the
        // tid case writes a log line.
        if ((context == null) || (uri == null)) {
            return;
        }

        if (!URIUtil.verifyNewsUri(uri) || !URIUtil.verifyAction("openSubsHome", uri)) {
            return;
        }

        Map<String, String> queryParams = URIUtil.getQueryParams(uri);
        String tid = queryParams.get("tid");
        String tab = queryParams.get("tab");
        if (TextUtils.isEmpty(tab)) {
            tab = "all";
        }
        if (TextUtils.isEmpty(tid)) {
            Logger.warn("SDKEventSchema", "tid must not null");
            return;
        }
        NewsRouter.openSubsSourceWithTab(context, tid, tab);
    }
}
