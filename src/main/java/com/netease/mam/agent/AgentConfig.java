/*
 * Holds one agent's settings, mostly fixed at construction, with a few setters. sdkVersion is
 * static and shared by every config. The upload times, data handler and DNS listener belong to one
 * instance. getHost and passFilter decide which hosts and headers get recorded.
 */
package com.netease.mam.agent;

import android.content.Context;

import com.netease.mam.agent.db.DbManager;
import com.netease.mam.agent.handler.DataHandler;
import com.netease.mam.agent.handler.HttpDataHandler;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Settings of the performance agent: the product it reports for, where and how often records are
 * uploaded, which share of transactions is kept, and which headers are never recorded.
 */
public class AgentConfig {

    private static final String OLD_SDK_VERSION = "1.5.0";
    private static final String NEW_SDK_VERSION = "2.0.0";
    /**
     * Volatile, so a version set on one thread is seen by readers on others.
     */
    private static volatile String sdkVersion;

    private final String productKey;
    private final DbManager dbManager;
    private String deviceId;
    private String productDeviceId;
    private String productUserId;
    /**
     * Defaults in seconds: the first upload after 10, then one every 30, until setUploadTimes
     * changes both.
     */
    private long uploadDelay = 10;
    private long uploadInterval = 30;
    /**
     * Defaults to 1 and has no setter in this class.
     */
    private double samplingRate = 1;
    private DataHandler dataHandler = new HttpDataHandler("http://mam.collector.example/napm/upload");
    private DnsListener dns;
    /**
     * Names are stored in lower case; passFilter lower-cases the key before looking it up.
     */
    private final Set<String> excludedHeaders = new HashSet<>(Arrays.asList("cookie", "set-cookie", "authorization"));

    public AgentConfig(Context context, String productKey) {
        this.productKey = productKey;
        // The application context is passed on, so no activity reaches the database manager.
        this.dbManager = new DbManager(context.getApplicationContext());
    }

    public static void setSdkVersion(String version) {
        sdkVersion = version;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Version reported for transactions traced without a request object.
     */
    public static String getOldSDKVersion() {
        return OLD_SDK_VERSION;
    }

    /**
     * Version reported for transactions traced per request object.
     */
    public static String getNewSDKVersion() {
        return NEW_SDK_VERSION;
    }

    /**
     * Host of a URL, or null when it has none.
     */
    public static String getHost(String url) {
        try {
            // Unparsable text and URLs without a host, such as the relative "a/b", also give null.
            return url == null ? null : new URI(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    public String getProductKey() {
        return productKey;
    }

    public DbManager getDbManager() {
        return dbManager;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductDeviceId() {
        return productDeviceId;
    }

    public String getProductUserId() {
        return productUserId;
    }

    /**
     * Seconds before the first upload.
     */
    public long getUploadDelay() {
        return uploadDelay;
    }

    /**
     * Seconds between uploads.
     */
    public long getUploadInterval() {
        return uploadInterval;
    }

    /**
     * Both values are replaced together, in seconds.
     */
    public void setUploadTimes(long delaySeconds, long intervalSeconds) {
        this.uploadDelay = delaySeconds;
        this.uploadInterval = intervalSeconds;
    }

    public double getSamplingRate() {
        return samplingRate;
    }

    public DataHandler getDataHandler() {
        return dataHandler;
    }

    public DnsListener getDns() {
        return dns;
    }

    public void setDns(DnsListener dns) {
        this.dns = dns;
    }

    /**
     * Whether a header of a URL is recorded: never for a missing URL or key, nor for the excluded
     * headers (cookies, authorization).
     */
    public boolean passFilter(String url, String key) {
        // Example: the key "Set-Cookie" becomes "set-cookie" and is rejected; Locale.US keeps the
        // case mapping the same whatever the device locale.
        return url != null && key != null && !excludedHeaders.contains(key.toLowerCase(Locale.US));
    }
}
