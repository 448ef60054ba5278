/*
 * Fetches a page as UTF-8 text over HttpURLConnection, resolving its address against a fixed base.
 */
package com.netease.epay.sdk.util;

import com.netease.epay.sdk.core.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a page with a plain GET; a relative address is taken from SdkConfig.url. Returns an empty
 * text when the page cannot be read.
 */
public class UrlFetcher {

    public String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            // An absolute url replaces the base entirely; a relative one like "main.htm" resolves
            // against SdkConfig.url.
            connection = (HttpURLConnection) new URL(new URL(SdkConfig.url), url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // An HTTP error status makes getInputStream throw, so such pages also come back as an
            // empty string.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            LogUtil.e("fetch failed: " + e.getMessage());
            return "";
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, releasing the connection.
                connection.disconnect();
            }
        }
    }
}
