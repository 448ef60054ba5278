/*
 * Process-wide switch and host list that HttpDnsResolver consults. The setters replace whole
 * values, so a reader never sees a list halfway through a change.
 */
package com.netease.newsreader.framework.net.httpdns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Whether hosts are resolved through HTTP DNS, and which ones; set from the server config.
 */
public class HttpDnsConfig {

    private static volatile boolean enabled;
    private static volatile List<String> hosts = Collections.emptyList();

    public static void setEnabled(boolean enabled) {
        HttpDnsConfig.enabled = enabled;
    }

    public static void setHosts(List<String> hosts) {
        // A copy is stored, so later edits to the caller's list have no effect; null means no
        // hosts.
        HttpDnsConfig.hosts = hosts == null ? Collections.<String>emptyList() : new ArrayList<String>(hosts);
    }

    static boolean isEnabledFor(String host) {
        // Exact string match only: the entry "b.com" does not cover "a.b.com".
        return enabled && host != null && hosts.contains(host);
    }
}
