/*
 * Chooses the server base address from AppConfig's environment on first use and keeps it until
 * reset. NetworkApi builds its Retrofit client from this address, so reset clears both together.
 */
package com.netease.mint.platform.network;

import com.netease.mint.platform.callback.AppConfig;

/**
 * 接口地址：按服务器环境选取，选定后一直使用，直到 reset
 */
public class ApiConfig {
    private static final String ONLINE = "http://mint.api.example/";
    private static final String PREVIEW = "http://mint.api.preview.example/";
    private static final String TEST = "http://mint.api.test.example/";

    private static String baseUrl;

    public static synchronized String getBaseUrl() {
        if (baseUrl == null) {
            // Any environment other than test or preview uses the online address.
            switch (AppConfig.getEnvironmentType()) {
                case test:
                    baseUrl = TEST;
                    break;
                case preview:
                    baseUrl = PREVIEW;
                    break;
                default:
                    baseUrl = ONLINE;
                    break;
            }
        }
        return baseUrl;
    }

    /** Forgets the chosen address, so the next request follows the current environment. */
    public static void reset() {
        synchronized (ApiConfig.class) {
            baseUrl = null;
        }
        // The client still holds the old address, so it must be dropped as well.
        NetworkApi.reset();
    }
}
