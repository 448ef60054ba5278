/*
 * Configures and sends a single HTTP request with fixed timeouts. Callers set the url, method and
 * body, then call connect, which returns the open connection for reading the status and reply.
 */
package com.netease.newad.comm.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request of the ad SDK: a GET of the url, or a POST of the body to it.
 */
public class NetRequest {
    /**
     * Applied separately to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 10000;

    private String url;
    private boolean get = true;
    private byte[] body;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setGet(boolean get) {
        this.get = get;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * Opens the connection and sends the request; the caller reads the reply and disconnects.
     */
    public HttpURLConnection connect() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setUseCaches(false);
        if (get) {
            conn.setRequestMethod("GET");
        } else {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Getting the output stream sends the request, so for POST the body is already written
            // when connect returns. A GET goes out when the caller first reads the reply.
            OutputStream out = conn.getOutputStream();
            try {
                if (body != null) {
                    out.write(body);
                }
            } finally {
                out.close();
            }
        }
        return conn;
    }
}
