/*
 * Gzip-compresses a request body only when the request has a body and already declares
 * Content-Encoding: gzip; every other request goes on unchanged. The compressed body is streamed
 * as it is written, so its size is never known up front and the request is switched to chunked
 * transfer.
 */
package com.netease.newsreader.framework.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        //请求头中的Content-Encoding为gzip时，对请求体进行压缩
        Response responseBuilder;
        // The header value is compared case-insensitively, so "GZIP" also triggers compression; a
        // missing body, a missing header or any other encoding skips it.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") == null || !"gzip".equalsIgnoreCase(originalRequest.header("Content-Encoding"))) {
            responseBuilder = chain.proceed(originalRequest);
        } else {
            // The method is kept as it was and only the body is replaced by the compressing
            // wrapper.
            Request.Builder builder = originalRequest.newBuilder().method(originalRequest.method(), gzipBody(originalRequest.body()));
            // The compressed size is unknown ahead of time, so the body is sent chunked.
            // The length set before this network interceptor is the uncompressed one: it goes.
            builder.removeHeader("Content-Length").addHeader("Transfer-Encoding", "chunked");
            responseBuilder = chain.proceed(builder.build());
        }
        return responseBuilder;

    }

    /**
     * 压缩Request内容
     */
    private RequestBody gzipBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // Returning -1 tells OkHttp the length is unknown, which matches the chunked
                // transfer set in intercept.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink writes out the remaining compressed bytes and the gzip
                // trailer, so without it the body would be incomplete.
                gzipSink.close();
            }
        };
    }
}
