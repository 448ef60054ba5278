/*
 * Turns one configured request into a plain marker value. The config comes from
 * ApiConfig.createRequest with the stored appKey and true. Status 200 yields "1", and any other
 * status or a failed request yields null.
 */
package com.netease.galaxy.request.base;

import com.netease.galaxy.ApiConfig;
import com.netease.galaxy.request.RequestConfig;

public class ConfiguredGalaxyRequester extends  AbstractGalaxyRequester {

    private String appKey;

    @Override
    Object parseResult(int statusCode, String body) {
        return resolveResult(statusCode, body);
    }

    @Override
    Object getFallback() {
        return defaultValue();
    }

    public ConfiguredGalaxyRequester(String appKey){
        this.appKey = appKey;
    }

    @Override
    RequestConfig getConfig() {
        return ApiConfig.createRequest(appKey, true);
    }

    String resolveResult(int statusCode, String body) {
        String result = defaultValue();

        // Only an exact 200 counts; 201 or 204, for example, still returns null.
        if( statusCode == 200){
            result = "1";
        }
        return result;
    }

    String defaultValue() {
        return null;
    }

}
