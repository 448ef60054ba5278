/*
 * Holds one HTTP response: status code, raw bytes, decoded body, headers and network time. The
 * fields are final, but the array and map are stored exactly as passed in.
 */
package com.netease.galaxy.request;

import java.util.Map;

public class NetworkResult {

    public final int statusCode;
    public final byte[] data;
    public final String body;
    public final Map<String, String> headers;
    public final long networkTimeMs;

    public NetworkResult(int statusCode, byte[] data, String body, Map<String, String> headers,
                         long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.body = body;
        this.headers = headers;
        this.networkTimeMs = networkTimeMs;
    }
}
