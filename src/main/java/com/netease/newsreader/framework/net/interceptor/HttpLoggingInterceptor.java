/*
 * Logs each OkHttp exchange through the framework Logger at a configurable level, using two info
 * entries. The first holds the request line, the trace id and, from HEADERS up, the request body.
 * The second holds the status, trace id, elapsed milliseconds, content length, headers and, at
 * BODY, the response body. A failure inside proceed is logged as an error and rethrown. hasBody
 * decides whether a response may carry content, and isSmallEnough keeps any body of 10 MiB or more
 * out of the log.
 */
package com.netease.newsreader.framework.net.interceptor;

import android.text.TextUtils;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.NetUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 网络框架请求拦截器，用于打印log
 */
public final class HttpLoggingInterceptor implements Interceptor {
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, and a buffer of that size or more is not printed.
     */
    private static int MAX_BODY_SIZE = 10 * 1024 * 1024;

    private String tag = "HttpLoggingInterceptor";

    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor(String logTag, Level level) {
        this.level = level;
        this.tag = logTag;
    }

    public enum Level {
        /**
         * No logs.
         */
        NONE,
        /**
         * Logs request and response lines, the trace id and the response headers.
         */
        BASIC,
        /**
         * Like {@link #BASIC}, plus the request body.
         */
        HEADERS,
        /**
         * Like {@link #HEADERS}, plus the response body.
         */
        BODY
    }

    // 判断Response是否有body
    public static boolean hasBody(Response response) {
        // HEAD requests never yield a body regardless of the response headers.
        if (response.request().method().equals("HEAD")) {
            return false;
        }

        int responseCode = response.code();
        // Any code outside 1xx that is not 204 or 304 counts as having a body, so 200 returns true
        // here. A 204, 304 or 1xx response falls through to the header check below.
        if ((responseCode < 100
                || responseCode >= HttpURLConnection.HTTP_OK)
                && responseCode != HttpURLConnection.HTTP_NO_CONTENT
                && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
            return true;
        }

        // If the Content-Length or Transfer-Encoding headers disagree with the response code, the
        // response is malformed. For best compatibility, we honor the headers.
        return NetUtils.getContentLength(response) != -1
                || "chunked".equalsIgnoreCase(response.header("Transfer-Encoding"));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The level is read once into a local, so a single exchange is logged with one consistent
        // level.
        Level level = this.level;

        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        Connection connection = chain.connection();
        // When the chain has no connection, the protocol is shown as HTTP/1.1.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        StringBuilder requestBuild = new StringBuilder();
        requestBuild
                .append("--> ")
                .append(request.method())
                .append(' ')
                .append(request.url())
                .append(' ')
                .append(protocol)
                .append("\n").append(buildTraceHeader(request));
        // The request body is copied into a separate buffer, and the body is still written again
        // when the request is sent. The charset comes from the content type, with UTF-8 as the
        // default.
        if (logHeaders && requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = UTF8_CHARSET;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8_CHARSET);
            }
            // A body below 10 MiB is printed, and a larger one is left out without any notice.
            if (isSmallEnough(buffer)) {
                requestBuild.append(buffer.readString(charset)).append("\n");
            }
        }
        Logger.info(tag, requestBuild.toString());

        long startNs = System.nanoTime();
        // The trace id is read before proceeding so that it can also appear in the failure log.
        String requestBdTraceId = request.header("X-BD-Trace-Id");
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            Logger.error(tag, "<-- HTTP FAILED: " + request.url() + "\n" + "X-BD-Trace-Id" + ":" + requestBdTraceId + "\n" + e);
            // The exception is rethrown unchanged after logging, so callers see the same failure
            // as without this interceptor.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        StringBuilder responseBuild = new StringBuilder();
        // This can be -1 when the response does not state its length.
        long contentLength = responseBody.contentLength();
        responseBuild
                .append("<-- ")
                .append(response.code())
                .append(' ')
                .append(response.message())
                .append(' ')
                .append(response.request().url())
                .append("\n")
                .append("X-BD-Trace-Id")
                .append(":").append(requestBdTraceId).append("\n")
                .append("tookMS:").append(tookMs).append("\n")
                .append("(ContentLength:").append(contentLength).append("\n")
                .append(response.headers())
                .append(")\n");
        if (logBody && hasBody(response)) {
            BufferedSource source = responseBody.source();
            // The whole body is pulled into the source's own buffer, and reading from a clone at
            // the print step leaves those bytes in place for the caller to consume.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            Charset charset = UTF8_CHARSET;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(UTF8_CHARSET);
                } catch (UnsupportedCharsetException e) {
                    Logger.info(tag, responseBuild.toString());
                    Logger.error(tag, "Couldn't decode the response body; charset is likely malformed.");
                    return response;
                }
            }
            responseBuild.append("size:").append(buffer.size()).append("\n");
            if (isSmallEnough(buffer)) {
                responseBuild.append(buffer.clone().readString(charset));
            } else {
                responseBuild.append(" body is too large!! ");
            }
        }
        Logger.info(tag, responseBuild.toString());
        return response;
    }

    /**
     * A null buffer counts as small enough.
     */
    private boolean isSmallEnough(Buffer buffer) {
        return buffer == null || buffer.size() < MAX_BODY_SIZE;
    }

    /**
     * Returns "X-BD-Trace-Id:<value>\n", or an empty string when the request is null or the header
     * is absent or empty.
     */
    private String buildTraceHeader(Request request) {
        String trace_head = "";
        if (request == null) {
            return trace_head;
        }
        Headers headers = request.headers();
        if (headers != null && !TextUtils.isEmpty(headers.get("X-BD-Trace-Id"))) {
            StringBuilder traceBuild = new StringBuilder();
            traceBuild.append("X-BD-Trace-Id").append(":").append(headers.get("X-BD-Trace-Id")).append("\n");
            trace_head = traceBuild.toString();

        }
        return trace_head;
    }
}
