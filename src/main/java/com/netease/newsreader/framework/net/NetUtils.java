/*
 * Reads the Content-Length header of an OkHttp response as a long, giving -1 when the header is
 * absent or not a number, for example "abc".
 */
package com.netease.newsreader.framework.net;

import okhttp3.Headers;
import okhttp3.Response;

public class NetUtils {
    public static long getContentLength(Response pResponse) {
        return getContentLength(pResponse.headers());
    }

    public static long getContentLength(Headers pHeaders) {
        return parseContentLength(pHeaders.get("Content-Length"));
    }

    private static long parseContentLength(String pValue) {
        long result = -1L;
        if (null != pValue) {
            try {
                result = Long.parseLong(pValue);
            } catch (NumberFormatException e) {
            }
        }

        return result;
    }

}
