/*
 * Holds one resolved host's answer (ips, first CNAME, TTL and absolute expiry time) and converts
 * it to and from JSON for caching. fromJson fills in an expiry when the stored record lacks one.
 * toJson always writes expireIn, so a reloaded record keeps its original deadline, and
 * getCacheStatus grades freshness against that deadline and the TTL. resolveIps prefers a fresh
 * system lookup of the CNAME and falls back to the stored ips.
 */
package com.netease.hearttouch.hthttpdns.model;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.netease.hearttouch.hthttpdns.HttpDnsManager;

public class HostRecord {

    private String host;
    /**
     * TTL in seconds, as sent by the server, or forced to 300 by fromJson when no ips arrive.
     */
    private int ttl;

    private int http2;

    /**
     * A记录
     */
    private List<String> ips;

    /**
     * Only the first name of the server's cnames array is kept here.
     */
    private String cname;

    /**
     * Absolute expiry time in epoch milliseconds, not a duration.
     */
    private long expireIn;

    private String dnsServerIp;

    public void setHost(String host) {
        this.host = host;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setHttp2(int http2) {
        this.http2 = http2;
    }

    /**
     * Stores an unmodifiable copy so later changes to the caller's list don't reach the record;
     * null becomes an empty list, so ips is never null after this call.
     */
    public void setIps(List<String> ips) {
        List<String> backupIps = null;
        if (ips != null) {
            backupIps = new ArrayList<String>(ips);
        } else {
            backupIps = new ArrayList<String>();
        }
        this.ips = Collections.unmodifiableList(backupIps);
    }

    public void setExpireIn(long expireIn) {
        this.expireIn = expireIn;
    }

    public String getHost() {
        return host;
    }

    public int getTtl() {
        return ttl;
    }

    /**
     * Returns a fresh mutable copy on every call, so callers may edit it without touching the
     * record.
     */
    public List<String> getIps() {
        List<String> ipsRet = (ips != null ? new ArrayList<String>(ips) : new ArrayList<String>());
        return ipsRet;
    }

    public long getExpireIn() {
        return expireIn;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setDnsServerIp(String dnsServerIp) {
        this.dnsServerIp = dnsServerIp;
    }

    // 反序列化
    public static HostRecord fromJson(JSONObject jsonObject) throws JSONException {
        HostRecord record = new HostRecord();
        record.setHost(jsonObject.getString("host"));
        record.setTtl(jsonObject.getInt("ttl"));
        record.setHttp2(jsonObject.getInt("http2"));
        if (jsonObject.has("cnames")) {
            JSONArray cnames = jsonObject.getJSONArray("cnames");
            if (cnames != null) {
                List<String> list = new ArrayList<String>(cnames.length());
                for (int i = 0; i < cnames.length(); i++) {
                    list.add(cnames.getString(i));
                }
                // Only the first CNAME survives; the rest of the array is dropped.
                if (list.size() > 0) {
                    record.setCname(list.get(0));
                }
            }
        }
        List<String> ips = new ArrayList<String>();
        if (jsonObject.has("ips")) {
            JSONArray megList = jsonObject.getJSONArray("ips");
            for (int i = 0; i < megList.length(); i++) {
                ips.add(megList.getString(i));
            }
        }
        record.setIps(ips);
        // A record reloaded from cache carries its original expireIn; a fresh server response has
        // none and gets one computed from now below.
        long expired = 0;
        if (jsonObject.has("expireIn")) {
            expired = jsonObject.getLong("expireIn");
        }

        if (jsonObject.has("dnsServerIp")) {
            record.setDnsServerIp(jsonObject.getString("dnsServerIp"));
        }

        // Example: ttl 60 with ips gives now + 60000 ms; no ips forces ttl 300 and expiry now +
        // 300000 ms, whatever ttl was sent.
        if (expired == 0) {
            if (ips.size() == 0) {
                record.setTtl(300);
                expired = System.currentTimeMillis() + 5 * 60 * 1000;
            } else {
                expired = System.currentTimeMillis() + record.getTtl() * 1000;
            }
        }
        record.setExpireIn(expired);

        return record;
    }

    public static HostRecord fromJsonString(String json) throws JSONException {
        // Empty or null input yields null instead of throwing; malformed JSON still throws
        // JSONException.
        return TextUtils.isEmpty(json) ? null : HostRecord.fromJson(new JSONObject(json));
    }

    // 序列化
    public String toJson() throws JSONException {
        JSONObject remoteData = new JSONObject();
        remoteData.put("host", host);
        remoteData.put("ttl", ttl);
        remoteData.put("http2", http2);

        // The single CNAME is written back as a one-element cnames array so fromJson reads it the
        // same way.
        if (!TextUtils.isEmpty(this.cname)) {
            List<String> list = new ArrayList<String>();
            list.add(this.cname);
            JSONArray array = new JSONArray(list);
            remoteData.put("cnames", array);
        }
        // expireIn
        remoteData.put("expireIn", expireIn);
        // ips is omitted when empty; fromJson then rebuilds an empty list.
        if (ips != null && ips.size() > 0) {
            JSONArray array = new JSONArray(ips);
            remoteData.put("ips", array);
        }
        if (!TextUtils.isEmpty(dnsServerIp)) {
            remoteData.put("dnsServerIp", dnsServerIp);
        }
        return remoteData.toString();
    }


    /**
     * fromJson always calls setIps, so records built by it never report NOCACHE.
     */
    public CacheStatus getCacheStatus() {
        if (cname == null && ips == null) {
            return CacheStatus.NOCACHE;
        } else if (getExpireIn() < System.currentTimeMillis()) {
            return CacheStatus.EXPIRED;
        } else if ((getExpireIn() - System.currentTimeMillis()) <= 250.0 * getTtl()) {
            return CacheStatus.EXPIRING;
        }
        return CacheStatus.CACHED;
    }

    /**
     * With a CNAME, performs a blocking system DNS lookup and returns those addresses; the stored
     * ips are used when there is no CNAME or the lookup yields nothing.
     */
    public List<String> resolveIps() {
        List<String> ipList = new ArrayList<String>();
        if (this.cname != null) {
            try {
                InetAddress[] ips = InetAddress.getAllByName(this.cname);
                ipList = new ArrayList<String>(ips.length);
                for (InetAddress addr : ips) {
                    ipList.add(addr.getHostAddress());
                }
            } catch (UnknownHostException e) {
                // The failure is reported with an empty account and the CNAME as the only host,
                // after which the method falls back to the stored ips.
                if (HttpDnsManager.getInstance().getErrorCallback() != null) {
                    Set<String> hosts = new HashSet<String>(1);
                    hosts.add(this.cname);
                    HttpDnsManager.getInstance().getErrorCallback().onQueryError("", hosts
                            , QueryErrorType.NDQueryIPErrorCNAMEResolverError, e);
                }
            }
        }
        if (ipList.size() == 0) {
            ipList = getIps();
        }
        return ipList;
    }
}
