/*
 * Sends navigation requests as events. Each route overload checks that a URI uses the nenews
 * scheme and the news.netease authority, then sends it through NR as SDK_ROUTE_EVENT with an
 * optional callback. createUri builds such URIs from an action and query parameters.
 */
package com.netease.newsreader.framework.event.route;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.event.INRCallback;
import com.netease.newsreader.framework.event.NR;

import java.util.Map;
import java.util.Set;

public class NRRouterManager {

    private static final String TAG = "NRRouterManager";

    public static final String SCHEME = "nenews";
    public static final String AUTHORITY = "news.netease";
    public static final String SDK_ROUTE_EVENT = "sdk_route_event";

    public static void route(Context context, String nUri) {
        route(context, nUri, null);
    }

    /**
     * A string that fails str2Uri is only logged and dropped, with no event sent and no callback
     * called.
     */
    public static void route(Context context, String nUri, INRCallback callback) {
        Uri uri = str2Uri(nUri);
        if(uri != null)
            NR.getInstance().sendEvent(context, SDK_ROUTE_EVENT, callback, new Object[]{uri});
    }

    public static void route(Context context, Uri uri) {
        route(context, uri, null);
    }

    /**
     * Stricter in form than the string overload: a wrong scheme or authority throws, but an empty
     * action is accepted.
     */
    public static void route(Context context, Uri uri, INRCallback callback) {
        if (!URIUtil.verifyNewsUri(uri)) {
            throw new IllegalArgumentException("uri must nenews://news.netease formater");
        }

        NR.getInstance().sendEvent(context, NRRouterManager.SDK_ROUTE_EVENT, callback, new Object[]{uri});
    }


    public static Uri createUri(String action, Map<String, String> params) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(NRRouterManager.SCHEME).authority(NRRouterManager.AUTHORITY).path(action);

        if (params != null && !params.isEmpty()) {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        return uriBuilder.build();
    }

    /**
     * Returns the parsed Uri only when scheme, authority and action all pass. Anything else,
     * including a parse exception, yields null.
     */
    private static Uri str2Uri(String nUri){
        try {
            Uri uri = Uri.parse(nUri);
            String scheme = uri.getScheme();
            String authority = uri.getAuthority();
            String action = URIUtil.getUriAction(uri);
            if(SCHEME.equals(scheme) && AUTHORITY.equals(authority) && !TextUtils.isEmpty(action)){
                return uri;
            }
            Logger.log(TAG, "uri is illegal ----> uri = " + uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
