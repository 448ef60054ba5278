/*
 * Takes every recorded request out of Monitor, builds one JSON report and posts it to the
 * configured URL. Draining first means records added while the report is being sent stay in
 * Monitor for the next run. A failed send puts the drained records back ahead of those newer ones,
 * so records are lost only beyond Monitor's cap.
 */
package com.netease.cloud.nos.android.monitor;

import android.content.Context;

import com.netease.cloud.nos.android.core.MonitorConfig;
import com.netease.cloud.nos.android.util.LogUtil2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Sends the recorded requests to the monitor server as one JSON report; records that could not be
 * sent are kept for the next run.
 */
public class ProxyMonitor {

    private static final String logTag = LogUtil2.getTag(ProxyMonitor.class);

    public static void runMonitor(Context context, MonitorConfig config) {
        List<RequestInfo> infos = Monitor.drain();
        // Even an empty list, or a list drained when there is no config, is restored, so the
        // records wait for a later call.
        if (infos.isEmpty() || config == null) {
            Monitor.restore(infos);
            return;
        }
        try {
            send(config.getMonitorUrl(), toJson(infos));
            LogUtil2.log(logTag, "sent statistics of " + infos.size() + " requests");
        } catch (IOException | JSONException e) {
            LogUtil2.log(logTag, "statistics not sent: " + e.getMessage());
            Monitor.restore(infos);
        }
    }

    /**
     * The list must not be empty, since get(0) would throw. The report's platform and version come
     * from the first record only.
     */
    static JSONObject toJson(List<RequestInfo> infos) throws JSONException {
        JSONArray items = new JSONArray();
        for (RequestInfo info : infos) {
            JSONObject item = new JSONObject();
            item.put("host", info.getHost());
            item.put("deviceId", info.getDeviceId());
            item.put("networkType", info.getNetworkType());
            item.put("requestId", info.getRequestId());
            // Times are as UploadTask records them. timestamp, bufferSize, proxyMode, extra and
            // timeoutMillis are left out of the report.
            item.put("startTime", info.getStartTime());
            item.put("elapsedTime", info.getElapsedTime());
            item.put("errorCode", info.getErrorCode());
            item.put("retryCount", info.getRetryCount());
            item.put("chunkSize", info.getChunkSize());
            item.put("successCount", info.getSuccessCount());
            item.put("failCount", info.getFailCount());
            items.put(item);
        }
        RequestInfo first = infos.get(0);
        JSONObject report = new JSONObject();
        report.put("platform", first.getPlatform());
        report.put("version", first.getVersion());
        report.put("items", items);
        return report;
    }

    /**
     * Uses fixed 10-second timeouts instead of SettingsManager's. The body is the report as UTF-8
     * JSON, and any status other than 200 throws, so the caller restores the records.
     */
    private static void send(String url, JSONObject report) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(report.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + code);
            }
        } finally {
            connection.disconnect();
        }
    }
}
