/*
 * Subclasses supply toNetRequest and parseResponse. startRequest stores the listener and starts
 * the task, doInBackground runs the attempts off the main thread, and onPostExecute hands the last
 * Response2 to that listener. httpResponse is overwritten by each attempt that gets a status code,
 * so afterwards it describes the last connection that answered.
 */
package com.netease.newad.request;

import android.os.AsyncTask;

import com.netease.newad.comm.net.NetRequest;
import com.netease.newad.comm.net.NetResponse;
import com.netease.newad.listener.ResponseListener;
import com.netease.newad.response.Response2;
import com.netease.newad.util.AdLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Runs one request in the background: the subclass builds the NetRequest and parses the reply
 * stream; the result reaches the listener on the main thread. A failed connection is retried
 * retryCount times and then reported with resultCode -2.
 */
public abstract class AbstractAdRequester extends AsyncTask<Void, Void, Response2> {
    /**
     * The Response2 type this request reports when the connection fails.
     */
    protected int type = 0;
    /**
     * Number of extra attempts after the first: with 1 the loop runs attempts 0 and 1, so at most
     * two connections are made.
     */
    protected int retryCount = 1;
    protected ResponseListener listener;
    protected NetResponse httpResponse;

    public abstract NetRequest toNetRequest();

    abstract Response2 parseResponse(InputStream inputStream);

    public void sendRequest(ResponseListener listener) {
        startRequest(listener);
    }

    /**
     * An AsyncTask can run only once, so a second call makes execute throw; that exception is
     * logged and swallowed here, but the listener field has already been replaced.
     */
    public void startRequest(ResponseListener listener) {
        try {
            this.listener = listener;
            execute();
        } catch (Exception e) {
            AdLogger.logError("StartRequest exception:", e);
        }
    }

    @Override
    protected Response2 doInBackground(Void... params) {
        Response2 response = null;
        // The loop stops early once the task is cancelled; if that happens before the first
        // attempt, response stays null.
        for (int attempt = 0; attempt <= retryCount && !isCancelled(); attempt++) {
            HttpURLConnection conn = null;
            try {
                conn = toNetRequest().connect();
                httpResponse = new NetResponse(conn.getResponseCode());
                // A status of 400 or above reads the error stream, which can be null when there is
                // no body; an empty stream then lets parseResponse run the same way.
                InputStream in = httpResponse.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
                if (in == null) {
                    in = new ByteArrayInputStream(new byte[0]);
                }
                try {
                    response = parseResponse(in);
                } finally {
                    in.close();
                }
                // A parsed response returns at once, even for an error status, so only an
                // IOException leads to another attempt.
                response.setRetryCount(attempt);
                return response;
            } catch (IOException e) {
                AdLogger.logError("request failed, attempt " + attempt + ":", e);
                // Each failed attempt replaces the previous error response, so after the loop the
                // result holds the last failure, and its retry count is the last attempt index.
                response = new Response2(type);
                response.resultCode = -2;
                response.setError(e);
                response.setRetryCount(attempt);
            } finally {
                // Runs on success and on failure, after the reply stream has been closed.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response2 response) {
        // Runs on the main thread; with no listener the result is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
