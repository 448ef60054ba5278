/*
 * Performs one blocking HTTP POST: it picks a signing key, signs the parameters' JSON text, sends
 * a copy of the parameters plus that sign, and reads the whole reply as UTF-8. Every failure (a
 * status other than 200, an I/O error or a JSON error) is logged and turned into a null return, so
 * callers test for null rather than catch exceptions. The connection is always disconnected in the
 * finally block.
 */
package com.netease.epay.sdk.net;

import com.netease.epay.sdk.core.AppParams;
import com.netease.epay.sdk.util.EncryptUtil;
import com.netease.epay.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a request's parameters to the wallet server and returns the answer text, or null when the
 * server cannot be reached.
 */
public class HttpSender {

    /**
     * Milliseconds, applied separately to connecting and to each wait for data while reading.
     */
    private static final int TIMEOUT = 15000;

    /**
     * The parameters go out as a JSON body with a "sign" over them; a flexible secret signs with the
     * user's session key, otherwise with the common key.
     */
    public String send(JSONObject params, String url, boolean flexibleSecret) {
        HttpURLConnection connection = null;
        try {
            EncryptUtil encryptUtil = new EncryptUtil();
            String key = flexibleSecret ? encryptUtil.getSessionKey(AppParams.sessionId)
                    : EncryptUtil.COMMON_KEY;
            // Rebuilt from the text so that adding "sign" leaves the caller's params object
            // untouched; the sign is computed over params.toString(), the JSON text without the
            // sign field.
            JSONObject body = new JSONObject(params.toString());
            body.put("sign", encryptUtil.sign(params.toString(), key));
            // getBytes can throw UnsupportedEncodingException, which is an IOException, so the
            // catch below turns it into null as well.
            byte[] data = body.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();

            // getResponseCode blocks until the status arrives; any status other than 200,
            // including other 2xx codes, is logged and returns null.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtil.e("http " + code + " for " + url);
                return null;
            }
            return read(connection.getInputStream());
        } catch (IOException | JSONException e) {
            LogUtil.e("send failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the stream to its end into memory and then closes it; decoding happens once over all
     * the bytes, so a multi-byte UTF-8 character split between two 4096-byte reads stays intact.
     */
    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), "UTF-8");
    }
}
