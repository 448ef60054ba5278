/*
 * Runs one blocking request per fetch call as a template. A subclass supplies the RequestConfig, a
 * parser for status code and body, and a fallback value. fetch returns the fallback when the
 * config is null or when anything in creating, executing or parsing throws.
 */
package com.netease.galaxy.request.base;

import android.util.Base64;

import com.netease.galaxy.request.NetworkResult;
import com.netease.galaxy.request.RequestConfig;
import com.netease.galaxy.request.Requester;
import com.netease.galaxy.request.RequesterFactory;
import com.netease.newsreader.framework.log.Logger;

public abstract class AbstractGalaxyRequester<T> {

    private RequestConfig config;

    public T fetch() {
        T result = getFallback();

        config = getConfig();
        if (config != null) {
            try {
                // createRequester is static, so the factory instance only serves as the call
                // target.
                RequesterFactory factory = new RequesterFactory();
                Requester requester = factory.createRequester(config);
                NetworkResult networkResult = requester.execute();
                // A null NetworkResult or an exception in parseResult is caught below, and result
                // keeps the fallback.
                result = parseResult(networkResult.statusCode, networkResult.body);
            } catch (Throwable throwable) {
                Logger.error("AbstractGalaxyRequester", throwable.getMessage());
            }
        }
        return result;
    }

    /**
     * Base64 of the bytes; flags are android.util.Base64's (0 is DEFAULT).
     */
    public static byte[] encode(byte[] input, int flags) {
        return Base64.encode(input, flags);
    }

    abstract RequestConfig getConfig();

    abstract T parseResult(int statusCode, String body);

    abstract T getFallback();
}
