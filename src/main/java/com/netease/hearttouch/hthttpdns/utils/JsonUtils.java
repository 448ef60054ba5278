/*
 * Turns a nested map of host to client to HostRecord into one JSON string, and joins a set of
 * strings into a comma-separated string.
 */
package com.netease.hearttouch.hthttpdns.utils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.netease.hearttouch.hthttpdns.HttpDnsManager;
import com.netease.hearttouch.hthttpdns.model.HostRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json帮助类
 *
 */

public class JsonUtils {
    private static final String TAG = HttpDnsManager.class.getSimpleName();
    /**
     * 将Map<String, Map<String, HostRecord>>转换为json字符串
     */
    public static String toJson(Map<String, Map<String, HostRecord>> buffer) {
        // A null or empty map returns null. So does any JSONException raised while building the
        // object, since it falls through to the final return.
        if (buffer != null && !buffer.isEmpty()) {
            try {
                JSONObject json = new JSONObject();

                Iterator<String> hostCause = buffer.keySet().iterator();
                String host;
                while (hostCause.hasNext()) {
                    Map<String, HostRecord> clientInfoModel = buffer.get(host = hostCause.next());
                    JSONObject jo = new JSONObject();
                    Iterator<String> clientCause = clientInfoModel.keySet().iterator();
                    String client;
                    while (clientCause.hasNext()) {
                        HostRecord record = clientInfoModel.get(client = clientCause.next());
                        jo.put(client, record.toJson());
                    }
                    // Each host's inner object is stored as JSON text, so the outer object maps
                    // host names to strings rather than nested objects. A reader must parse each
                    // value a second time.
                    json.put(host, jo.toString());
                }
                return json.toString();
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public static String join(Set<String> clientSet) {
        // A null or empty set yields the empty string.
        String result = "";
        if (clientSet != null && !clientSet.isEmpty()) {
            StringBuilder buffer = new StringBuilder();
            String client;
            // Order follows the set's iterator. For a set holding "a" and "b" the builder reaches
            // "a,b," and the trailing comma is cut below to give "a,b".
            for (Iterator<String> iterator = clientSet.iterator(); iterator.hasNext(); ) {
                client = iterator.next();
                buffer.append(client).append(',');
            }
            if (buffer.length() > 0) {
                buffer.deleteCharAt(buffer.length() - 1);
            }
            result = buffer.toString();
        }
        return result;
    }
}
