/*
 * Pins chosen domains to fixed addresses taken from ConfigSwitches. isEnabled reports whether the
 * host config switch is on. getDns builds an OkHttp Dns that answers with the configured address,
 * or gives null so the caller keeps its normal resolver.
 */
package com.netease.newsreader.framework.net.httpdns;

import android.text.TextUtils;

import com.netease.newsreader.framework.config.iniconfig.ConfigSwitches;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

/**
 * Fixed host addresses from the [hosts] section of the local debug config.
 */
public class HttpHostConfig {

    public static boolean isEnabled() {
        return ConfigSwitches.isHostConfigEnabled();
    }

    /**
     * A resolver giving the configured address of the domain, or null when it has none.
     */
    public static Dns getDns(String domain) {
        final String address = ConfigSwitches.getHostAddress(domain);
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        return new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                // The hostname argument is ignored, so every name looked up through this resolver
                // gets the one configured address as a list of one. An IP literal is parsed
                // without a lookup; a host name is looked up, and its UnknownHostException passes
                // to the caller.
                return Collections.singletonList(InetAddress.getByName(address));
            }
        };
    }
}
