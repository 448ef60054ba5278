/*
 * Sends a DNS query body by POST directly to a resolver server's IP and returns the response text.
 * post builds the URL from the encryption mode, openConnection sets timeouts and a Host header
 * taken from ServerSelector, and readResponse reads the body or turns a non-200 status into an
 * HttpException. In AES mode the account id goes into the URL, and both request and response bytes
 * pass through AesUtil with the key and IV held by HttpDnsManager. In HTTPS mode the certificate
 * is checked against the Host header rather than the IP.
 */
package com.netease.hearttouch.hthttpdns.http;

import android.text.TextUtils;

import com.netease.hearttouch.hthttpdns.HttpDnsManager;
import com.netease.hearttouch.hthttpdns.model.EncryptType;
import com.netease.hearttouch.hthttpdns.utils.AesUtil;
import com.netease.hearttouch.hthttpdns.utils.ServerSelector;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpRequester {
    private static final String TAG = HttpRequester.class.getSimpleName();

    /**
     * ip is the server address placed in the URL, and sessionId is appended as a query parameter
     * in every mode; throws IOException for network or cipher failures and HttpException for any
     * status other than 200.
     */
    public static String post(String requestData, String ip, EncryptType encryptType, String sessionId) throws IOException, HttpException {
        String urlString = null;
        HttpURLConnection urlConnection = null;
        switch (encryptType) {
            case NONE:
                urlString = "http://" + ip + "/d?session_id=" + sessionId;
                break;
            case HTTPS:
                urlString = "https://" + ip + "/d?session_id=" + sessionId;
                break;
            case AES:
                urlString = "http://" + ip + "/d?id=" + HttpDnsManager.getInstance().getAccountId() + "&session_id=" + sessionId;
                break;
            default:
                break;
        }
        urlConnection = openConnection(urlString, "POST");
        // An empty or null body sends no payload; the connection still goes out as a POST when
        // readResponse asks for the status.
        if (!TextUtils.isEmpty(requestData)) {
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            OutputStream out = urlConnection.getOutputStream();
            // AES sends the raw ciphertext bytes; a cipher failure is wrapped in IOException so
            // callers handle it like a network error.
            if (EncryptType.AES.equals(encryptType)) {
                byte[] encryptContent = null;
                try {
                    encryptContent = AesUtil.encrypt(requestData, HttpDnsManager.getInstance().getAesKey(), HttpDnsManager.getInstance().getAesIv());
                } catch (Exception e) {
                    throw new IOException(e);
                }
                out.write(encryptContent);
                out.flush();
            } else {
                // Plain and HTTPS modes write the text through a PrintWriter, which uses the
                // platform default charset.
                PrintWriter pWriter = new PrintWriter(urlConnection.getOutputStream());
                pWriter.write(requestData);
                pWriter.flush();
            }
        }
        return readResponse(urlConnection, encryptType);
    }

    /**
     * Creates the connection without connecting, so request properties and the hostname verifier
     * can still be set before the first read.
     */
    private static HttpURLConnection openConnection(String urlString, String method) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10 * 1000); //10 秒
        connection.setReadTimeout(10 * 1000);
        connection.setUseCaches(false);
        // Because the URL host is an IP, the Host header names the service so the server can route
        // the request; a fixed default name is used until ServerSelector returns one.
        if (ServerSelector.getServer() == null) {
            connection.setRequestProperty("Host", "httpdns.service.example");
        } else {
            connection.setRequestProperty("Host", ServerSelector.getServer());
        }
        if ("https".equalsIgnoreCase(url.getProtocol())) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
            // Read once here, so the verifier closes over the header value in effect when the
            // connection was opened and ignores the IP-based hostname it is handed.
            final String host = connection.getRequestProperty("Host");

            // 按 IP 访问时，校验 Host 头中的域名和证书里指定的 subject AlternativeName 是否相符
            httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                }
            });
        }
        return connection;
    }

    /**
     * getResponseCode sends the request; a 200 body is returned as text, and anything else raises
     * HttpException after reading the error body.
     */
    private static String readResponse(HttpURLConnection urlConnection, EncryptType encryptType) throws IOException, HttpException {
        BufferedReader reader = null;
        String result = null;
        StringBuilder sb = new StringBuilder();
        InputStream ips = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];

        try {
            int responseCode = urlConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                ips = urlConnection.getInputStream();
                // AES responses are collected as bytes first because the ciphertext must be
                // decrypted whole before it becomes text.
                if (EncryptType.AES.equals(encryptType)) {
                    int len = -1;
                    while ((len = ips.read(buffer, 0, buffer.length)) > 0) {
                        os.write(buffer, 0, len);
                    }
                    os.flush();
                    byte[] response = os.toByteArray();
                    try {
                        result = AesUtil.decrypt(response, HttpDnsManager.getInstance().getAesKey(),
                                HttpDnsManager.getInstance().getAesIv());
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                } else {
                    reader = new BufferedReader(new InputStreamReader(ips));
                    String line = null;
                    // Each line gets a trailing newline, so a body of two lines a and b comes back
                    // as "a\nb\n".
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    result = sb.toString();
                }
            } else {
                // The error stream may be null; its lines are joined without separators and
                // carried as the exception message along with the status code.
                ips = urlConnection.getErrorStream();
                if (ips != null) {
                    reader = new BufferedReader(new InputStreamReader(ips));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                }
                throw new HttpException(responseCode, sb.toString());
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (ips != null) {
                try {
                    ips.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }
}
