/*
 * Builds a network request from a base URL and a string parameter map. In GET mode the pairs are
 * URL-encoded into a query string; otherwise only the "body" parameter becomes the payload.
 * Subclasses set baseUrl and useGet and may override buildUrl or parseResponse, because the
 * default parser ignores the stream.
 */
package com.netease.newad.request;

import com.netease.newad.comm.net.NetRequest;
import com.netease.newad.response.Response2;
import com.netease.newad.util.AdLogger;
import com.netease.newad.util.ConfigUtil;
import com.netease.newad.util.StringUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdRequest extends AbstractAdRequester {
    /**
     * Must be set before toNetRequest or buildUrl is called, because new StringBuilder(null)
     * throws NullPointerException.
     */
    protected String baseUrl = null;
    protected Map<String, String> params = new HashMap<String, String>();
    protected boolean useGet;

    /**
     * replace params with all key-value pairs of the given map
     */
    public void setParams(Map<String, String> params) {
        this.params.clear();
        this.params.putAll(params);
    }


    /**
     * useGet picks the mode: GET puts every parameter into the URL, while POST sends the bare base
     * URL and carries only the body bytes.
     */
    @Override
    public NetRequest toNetRequest() {
        NetRequest request = new NetRequest();
        request.setGet(useGet);
        if (useGet) {
            request.setUrl(buildUrl());
        } else {
            request.setUrl(baseUrl);
            request.setBody(buildBody());
        }
        return request;
    }

    /**
     * Returns a fixed Response2 with code 0 without reading the stream.
     */
    @Override
    Response2 parseResponse(InputStream inputStream) {
        return new Response2(0);
    }


    /**
     * Pairs come out in HashMap iteration order, so their order in the query is not fixed. On an
     * encoding failure the error is logged and the URL built so far is returned.
     */
    public String buildUrl() {
        StringBuilder url = new StringBuilder(baseUrl);
        try {
            if (params != null && params.size() > 0) {
                url.append("?");
                Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Pairs with an empty key or value are dropped. For example, {a=1, b=""} gives
                    // baseUrl?a=1.
                    if (StringUtil.isEmpty(key) || StringUtil.isEmpty(value)) {
                        continue;
                    }
                    AdLogger.logInfo("params new:" + key + "=[" + value + "]");
                    url.append(ConfigUtil.encode(key)).append("=").append(ConfigUtil.encode(value));
                    // A '&' follows each kept pair and the last one is cut off after the loop. If
                    // every pair was dropped, the cut removes the '?' instead, leaving the bare
                    // base URL.
                    url.append("&");
                }
                // drop the trailing separator
                url = new StringBuilder(url.substring(0, url.length() - 1));
            }
        } catch (UnsupportedEncodingException e) {
            AdLogger.logError("AbstractAdRequester createURL error.", e);
        }
        return url.toString();
    }

    /**
     * Only the "body" parameter is sent, converted with the platform default charset. A missing
     * entry becomes an empty array, so the other parameters never reach a POST.
     */
    public byte[] buildBody() {
        byte[] byteBody = null;
        try {
            String body = null;
             body = params.get("body");
            if(body == null){
                body = "";
            }

            byteBody = body.getBytes();
        } catch (Exception e) {
            AdLogger.logError("createBody exception:", e);
        }
        return byteBody;
    }

}
