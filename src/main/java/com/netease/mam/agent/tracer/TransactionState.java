/*
 * Collects the measurements of one HTTP transaction as tracing code fills it in, and turns them
 * into the JSON record that DataCollector stores. Scalar values are set through setters, while the
 * IP, redirect and header collections are final and handed out directly, so callers add to them in
 * place. toJson copies everything except hashCode into a new object and can be called at any
 * point; times and counts that were never set show as 0.
 */
package com.netease.mam.agent.tracer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What was measured of one HTTP transaction; times are System.currentTimeMillis values, 0 when not
 * reached.
 */
public class TransactionState {

    /**
     * Stored only through its setter and never written by toJson.
     */
    private int hashCode;
    private String url;
    /**
     * Filled by callers through getIps(); the list object never changes, only its contents.
     */
    private final List<String> ips = new ArrayList<>();
    private final List<String> redirectUrls = new ArrayList<>();
    /**
     * The header maps keep one value per name, so when a header name is put twice the last value
     * wins.
     */
    private final Map<String, String> requestHeaders = new HashMap<>();
    private final Map<String, String> responseHeaders = new HashMap<>();
    private long requestStartTime;
    private long requestEndTime;
    private long responseStartTime;
    private long responseEndTime;
    private long readEndTime;
    private long firstPackageTime;
    private long finishHeadersTime;
    /**
     * The dns fields are set wholesale by callers; nothing in this class accumulates them.
     */
    private int dnsNumber;
    private long dnsTime;
    private int dnsFailNumber;
    /**
     * statusCode, errorMsg and errorCode have setters only, and toJson is the only code that reads
     * them.
     */
    private int statusCode;
    private long sendBytes;
    private long receivedBytes;
    private String errorMsg;
    private int errorCode;
    private boolean httpDns;

    public int getHashCode() {
        return hashCode;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getIps() {
        return ips;
    }

    public List<String> getRedirectUrls() {
        return redirectUrls;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public void setRequestStartTime(long requestStartTime) {
        this.requestStartTime = requestStartTime;
    }

    public void setRequestEndTime(long requestEndTime) {
        this.requestEndTime = requestEndTime;
    }

    public void setResponseStartTime(long responseStartTime) {
        this.responseStartTime = responseStartTime;
    }

    public void setResponseEndTime(long responseEndTime) {
        this.responseEndTime = responseEndTime;
    }

    public void setReadEndTime(long readEndTime) {
        this.readEndTime = readEndTime;
    }

    public void setFirstPackageTime(long firstPackageTime) {
        this.firstPackageTime = firstPackageTime;
    }

    public void setFinishHeadersTime(long finishHeadersTime) {
        this.finishHeadersTime = finishHeadersTime;
    }

    public int getDnsNumber() {
        return dnsNumber;
    }

    public void setDnsNumber(int dnsNumber) {
        this.dnsNumber = dnsNumber;
    }

    public long getDnsTime() {
        return dnsTime;
    }

    public void setDnsTime(long dnsTime) {
        this.dnsTime = dnsTime;
    }

    public int getDnsFailNumber() {
        return dnsFailNumber;
    }

    public void setDnsFailNumber(int dnsFailNumber) {
        this.dnsFailNumber = dnsFailNumber;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public long getSendBytes() {
        return sendBytes;
    }

    public void setSendBytes(long sendBytes) {
        this.sendBytes = sendBytes;
    }

    public long getReceivedBytes() {
        return receivedBytes;
    }

    public void setReceivedBytes(long receivedBytes) {
        this.receivedBytes = receivedBytes;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isHttpDns() {
        return httpDns;
    }

    public void setHttpDns(boolean httpDns) {
        this.httpDns = httpDns;
    }

    /**
     * The record as uploaded.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // org.json drops a key whose value is null, so a record with no url has no url key at all.
        json.put("url", url);
        // new JSONArray and new JSONObject copy the current contents, so later changes to the
        // lists and maps don't alter a returned object.
        json.put("ips", new JSONArray(ips));
        json.put("redirectUrls", new JSONArray(redirectUrls));
        json.put("requestHeaders", new JSONObject(requestHeaders));
        json.put("responseHeaders", new JSONObject(responseHeaders));
        // Times go out as raw millisecond values, not as differences, and a reader computes spans
        // itself. For example, a requestEndTime of 1200 after a requestStartTime of 1000 is 200
        // ms, and a 0 means that point was never reached.
        json.put("requestStartTime", requestStartTime);
        json.put("requestEndTime", requestEndTime);
        json.put("responseStartTime", responseStartTime);
        json.put("responseEndTime", responseEndTime);
        json.put("readEndTime", readEndTime);
        json.put("firstPackageTime", firstPackageTime);
        json.put("finishHeadersTime", finishHeadersTime);
        json.put("dnsNumber", dnsNumber);
        json.put("dnsTime", dnsTime);
        json.put("dnsFailNumber", dnsFailNumber);
        json.put("statusCode", statusCode);
        json.put("sendBytes", sendBytes);
        json.put("receivedBytes", receivedBytes);
        // Likewise an unset errorMsg is left out, while errorCode always appears, as 0 when unset.
        json.put("errorMsg", errorMsg);
        json.put("errorCode", errorCode);
        json.put("httpDns", httpDns);
        return json;
    }
}
