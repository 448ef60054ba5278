/*
 * Reads and checks the parts of nenews route URIs used by NRRouterManager: query parameters, the
 * scheme and authority, and the action, which is the URI path with its leading separator removed.
 */
package com.netease.newsreader.framework.event.route;

import android.net.Uri;
import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class URIUtil {

    /**
     * Returns null only for a null uri; a uri without query parameters gives an empty map. For a
     * repeated key, getQueryParameter keeps the first value.
     */
    public static Map<String, String> getQueryParams(Uri uri) {
        if (uri == null) {
            return null;
        }
        Map<String, String> values = new HashMap<>();

        Set<String> queryParams = uri.getQueryParameterNames();
        if (verifyCollection(queryParams)) {
            for (String queryParam : queryParams) {
                values.put(queryParam, uri.getQueryParameter(queryParam));
            }
        }

        return values;
    }

    public static String getQueryParams(Uri uri, String key) {
        if (uri == null || key == null) {
            return null;
        }

        return uri.getQueryParameter(key);
    }

    public static boolean verifyNewsUri(Uri uri) {
        boolean result = false;
        if (uri != null) {
            Logger.log("verifyUri", uri.toString());
            if (NRRouterManager.SCHEME.equals(uri.getScheme()) && NRRouterManager.AUTHORITY.equals(uri.getAuthority())) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Does the same stripping as the Uri overload, but an empty string gives null, and a parse
     * failure is caught and leaves null.
     */
    public static String getUriAction(String nUri) {
        if (TextUtils.isEmpty(nUri)) {
            return null;
        }

        String action = null;
        try {
            Uri uri = Uri.parse(nUri);
            action = uri.getPath();
            if (!TextUtils.isEmpty(action) && action.length() > 1 && action.startsWith(File.separator)) {
                action = action.substring(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return action;
    }

    public static String getUriAction(Uri uri) {
        if (uri == null) {
            return null;
        }
        String action = uri.getPath();
        // Strips one leading separator, and only when the path is longer than one character.
        // "/detail" becomes "detail", "/" is returned as is, and an empty or null path comes back
        // unchanged.
        if (!TextUtils.isEmpty(action) && action.length() > 1 && action.startsWith(File.separator)) {
            action = action.substring(1);
        }
        return action;
    }

    public static boolean verifyAction(String action, Uri uri) {

        if (TextUtils.isEmpty(action) || uri == null) {
            return false;
        }
        return action.equals(getUriAction(uri));
    }

    private static boolean verifyCollection(Collection collection) {
        return collection != null && !collection.isEmpty();
    }

}
