/*
 * Builds every Requester as a new GalaxyVolleyRequest over the given config.
 */
package com.netease.galaxy.request;

public class RequesterFactory {

    public static Requester createRequester(RequestConfig config) {
        return new GalaxyVolleyRequest(config);
    }
}
