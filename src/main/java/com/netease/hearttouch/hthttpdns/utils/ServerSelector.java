/*
 * Chooses which DNS server address to query. It rotates through a list of IP servers and, once a
 * host name is configured, through the IPs cached for that name. setServerWithBackup builds the
 * list; it either puts an IP server at the front or resolves a host name on a background thread,
 * posting to each resolved address until one answers, and passes the answer to HttpDnsManager.
 * getServerAddress then picks by the cache state of that name. switchServer moves a shared index
 * that the readers wrap back to zero once it runs past the end.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.text.TextUtils;

import com.netease.hearttouch.hthttpdns.HttpDnsManager;
import com.netease.hearttouch.hthttpdns.http.HttpRequester;
import com.netease.hearttouch.hthttpdns.model.EncryptType;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class ServerSelector {
    /**
     * True until a host name is configured. While true, getServerAddress ignores the cache and
     * reads only the list.
     */
    private static boolean useDefaultServers = true;
    private static List<String> server;
    /**
     * Shared by the list and the cached IPs. It may point past the end, so readers reset it to
     * zero before using it.
     */
    private static int serverIndex = 0;
    private static String currentServer;

    public static String getServer() {
        return currentServer;
    }

    public synchronized static void setServerWithBackup(String server, String backup) {
        if (TextUtils.isEmpty(server)) {
            throw new RuntimeException("Server should not be empty!");
        }

        // The backup only counts when it has the shape of a dotted IPv4 address. Otherwise the
        // list starts from the default server.
        if (!TextUtils.isEmpty(backup) && isIpAddress(backup)) {
            ServerSelector.server = new ArrayList<>(Arrays.asList(backup));
        } else {
            ServerSelector.server = new ArrayList<>(Arrays.asList(getDefaultServer()));
        }

        currentServer = server;

        // An IP server goes to the front so it is tried first, with no second copy if it equals
        // the backup. A host name leaves the list as it is and turns on cache-based selection.
        if (isIpAddress(server)) {
            if (!ServerSelector.server.contains(server)) {
                ServerSelector.server.add(0, server);
            }
        } else {
            useDefaultServers = false;
            resolveAsync(server);
        }
    }

    /**
     * The built-in DNS server address; the system property "hthttpdns.server" replaces it, so tests
     * and local runs can point it at this machine.
     */
    private static String getDefaultServer() {
        return System.getProperty("hthttpdns.server", "203.0.113.10");
    }

    public static void setServer(String server) {
        setServerWithBackup(server, "");
    }

    /**
     * Checks only the shape, four groups of one to three digits. A host name or an IPv6 address
     * never matches.
     */
    private static boolean isIpAddress(String str) {
        return str.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
    }

    private static void resolveAsync(final String host) {
        (new Thread(new Runnable() {
            public void run() {
                InetAddress[] inets;
                try {
                    inets = InetAddress.getAllByName(host);
                } catch (Exception e) {
                    return;
                }

                for (InetAddress inet : inets) {
                    try {
                        String requestId = UUID.randomUUID().toString().toUpperCase();
                        String ip = inet.getHostAddress();
                        String serverResponse = HttpRequester.post(host, ip, EncryptType.HTTPS, requestId);
                        if (!TextUtils.isEmpty(serverResponse)) {
                            // The first non-empty answer is parsed and the index reset, so
                            // selection restarts at the first cached IP. An empty answer or an
                            // exception moves on to the next resolved address.
                            HttpDnsManager.getInstance().parseResponse(ip, serverResponse, requestId);
                            serverIndex = 0;
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        })).start();
    }

    /**
     * Lets getServerAddress work before any setServer call, falling back to the default server
     * alone.
     */
    private static void ensureServerList() {
        if (server == null) {
            server = new ArrayList<>(Arrays.asList(getDefaultServer()));
        }
    }

    public synchronized static String getServerAddress() {
        ensureServerList();

        if (useDefaultServers) {
            return getListServer();
        }

        switch (HttpDnsManager.getInstance().getCacheStatus(currentServer)) {
            case NOCACHE:
                return getListServer();
            // Stale entries call refresh and then fall through to the cached case, so the current
            // cached IPs are still used in the meantime.
            case EXPIRED:
            case EXPIRING:
                HttpDnsManager.getInstance().refresh();
            case CACHED:
                return getCachedServer();
        }

        return getListServer();
    }

    private static String getCachedServer() {
        String dns;
        List<String> cachedServers = HttpDnsManager.getInstance().getRecord(currentServer).getIps();
        if (cachedServers != null && cachedServers.size() > 0) {
            // The index runs over the cached IPs first, then the list. With cached c1, c2 and list
            // s1: index 0 gives c1, 1 gives c2, 2 gives s1, and 3 wraps to c1.
            if (serverIndex >= cachedServers.size() + server.size()) {
                serverIndex = 0;
            }

            if (serverIndex >= cachedServers.size()) {
                dns = server.get(serverIndex - cachedServers.size());
            } else {
                dns = cachedServers.get(serverIndex);
            }
        } else {
            dns = getListServer();
        }

        return dns;
    }

    private static String getListServer() {
        if (serverIndex >= server.size()) {
            serverIndex = 0;
        }

        return server.get(serverIndex);
    }

    /**
     * Only advances the index; the wrap to zero happens on the next read.
     */
    public synchronized static void switchServer() {
        serverIndex += 1;
    }
}
