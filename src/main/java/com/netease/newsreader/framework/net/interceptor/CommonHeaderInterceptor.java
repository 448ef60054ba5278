/*
 * Rebuilds each outgoing OkHttp request so that it carries the shared user agent and, when the
 * framework context has a trace id generator, an X-BD-Trace-Id header, then passes the rebuilt
 * request down the chain.
 */
package com.netease.newsreader.framework.net.interceptor;

import com.netease.newsreader.framework.FrameworkContext;
import com.netease.newsreader.framework.util.UserAgentUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newRequest = request.newBuilder();
        newRequest.header("User-Agent", UserAgentUtils.getUserAgent());//UA
        //将okhttp request.hashcode传递给trace id生成器，结果作为 X-BD-Trace-Id
        if (FrameworkContext.getInstance().getTraceIdGenerator() != null) {
            // The generator gets the request's hash code as a decimal string, and header()
            // replaces any existing value rather than adding a second one.
            String metaData = FrameworkContext.getInstance().getTraceIdGenerator().generateTraceId(String.valueOf(request.hashCode()));
            newRequest.header("X-BD-Trace-Id", metaData);
        }
        return chain.proceed(newRequest.build());
    }

}
