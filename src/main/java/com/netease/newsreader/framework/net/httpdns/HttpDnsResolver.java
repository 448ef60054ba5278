/*
 * Makes OkHttp Dns objects that take addresses from HttpDnsManager for hosts HttpDnsConfig lists,
 * and use the system resolver when it returns none. getDns decides once whether HTTP DNS applies.
 * Each lookup then gets the manager again, initialising it on first need, and turns its IP strings
 * into InetAddress objects.
 */
package com.netease.newsreader.framework.net.httpdns;

import android.content.Context;

import com.netease.hearttouch.hthttpdns.HttpDnsManager;
import com.netease.hearttouch.hthttpdns.model.EncryptType;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * Resolves the hosts HttpDnsConfig names through HTTP DNS, falling back to the system resolver
 * while HTTP DNS has no address for them.
 */
public class HttpDnsResolver {

    /**
     * A resolver for the domain, or null when HTTP DNS is not used for it.
     */
    public static Dns getDns(String domain, Context context) {
        // Returns null both when HTTP DNS is off for the domain and when there is no context.
        if (!HttpDnsConfig.isEnabledFor(domain) || context == null) {
            return null;
        }
        // Keeps the application context where there is one, so the returned Dns does not hold on
        // to an Activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                List<String> ips = manager(appContext).getIps(hostname);
                if (ips == null || ips.isEmpty()) {
                    // Dns.SYSTEM throws UnknownHostException when it can't resolve the name
                    // either.
                    return Dns.SYSTEM.lookup(hostname);
                }
                List<InetAddress> addresses = new ArrayList<InetAddress>();
                for (String ip : ips) {
                    // For a literal IP, getByName does no lookup. A malformed entry throws
                    // UnknownHostException and ends the lookup without falling back to the system
                    // resolver.
                    addresses.add(InetAddress.getByName(ip));
                }
                return addresses;
            }
        };
    }

    public static Dns resolve(String domain, Context context) {
        return getDns(domain, context);
    }

    private static HttpDnsManager manager(Context context) {
        // Any RuntimeException from getInstance is taken as "not initialised": the manager is
        // initialised with EncryptType.NONE and asked again, and a second failure propagates to
        // the lookup.
        try {
            return HttpDnsManager.getInstance();
        } catch (RuntimeException notInitialized) {
            HttpDnsManager.init(context, EncryptType.NONE);
            return HttpDnsManager.getInstance();
        }
    }
}
