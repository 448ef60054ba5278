/*
 * One implementation handles each route action; the caller passes the route's Uri and a callback,
 * which an implementation may leave unused, as ShareSchema does.
 */
package com.netease.newsreader.sdkevent.schema;

import android.content.Context;
import android.net.Uri;

import com.netease.newsreader.framework.event.INRCallback;

/**
 * Handles one action of the nenews://news.netease/&lt;action&gt; routes that embedded SDKs send;
 * the answer, if any, goes back through the callback.
 */
public interface SdkEventSchema {
    void handle(Context context, Uri uri, INRCallback callback);
}
