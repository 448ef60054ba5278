/*
 * Sends one record as a UTF-8 JSON POST to the fixed upload URL, adding the caller's headers after
 * the default content type, so a Content-Type header from the caller replaces it. Any IO error,
 * and any status other than 200, turns into an IllegalStateException, which keeps the DataHandler
 * contract.
 */
package com.netease.mam.agent.handler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts a record to the collector server.
 */
public class HttpDataHandler implements DataHandler {

    private final String uploadUrl;

    public HttpDataHandler(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    @Override
    public void handle(Map<String, String> headers, String content) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = connection.getOutputStream();
            out.write(content.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Only 200 counts as sent; a 201 or a 204 throws too, so the record is kept.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("upload failed: http " + code);
            }
        } catch (IOException e) {
            throw new IllegalStateException("upload failed: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                // Runs on success and on failure alike, so the connection is always released.
                connection.disconnect();
            }
        }
    }
}
