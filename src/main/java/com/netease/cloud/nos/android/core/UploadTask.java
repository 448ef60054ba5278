/*
 * Runs one upload on a worker thread. run reads the file block by block, and postBlock sends each
 * block and parses the JSON answer. The answer's offset, context, requestID and callbackRetMsg
 * carry state into the next block. postBlock reads the uploadContext field, so run updates it
 * before the next block is posted. Every callback goes through the main-thread Handler, and each
 * try is added to Monitor as a record built by newRequestInfo.
 */
package com.netease.cloud.nos.android.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;

import com.netease.cloud.nos.android.monitor.Monitor;
import com.netease.cloud.nos.android.monitor.RequestInfo;
import com.netease.cloud.nos.android.util.LogUtil2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends a file in blocks of SettingsManager's chunk size: each block is posted to
 * upload-server/bucket/object?offset=...&complete=...&version=1.0 (with the context the server gave
 * for the blocks before), with the token in the x-nos-token header. A block that fails is tried
 * again up to the retry count. Each request is recorded for the monitor.
 */
public class UploadTask implements Runnable {

    /**
     * Tag NOS_UploadTask, used by the log line for a failed block.
     */
    private static final String logTag = LogUtil2.getTag(UploadTask.class);

    private final Context context;
    private final File file;
    private final Object tag;
    /**
     * Not final, because it is replaced whenever a block's answer carries a different context. The
     * new value is sent with every later block and ends up in the CallRet.
     */
    private String uploadContext;
    private final String bucket;
    private final String object;
    private final String contentType;
    private final String token;
    private final Callback callback;
    private final Handler handler;
    /**
     * Volatile because cancel is called from another thread while run polls the flag on the
     * worker.
     */
    private volatile boolean cancelled = false;

    public UploadTask(Context context, File file, Object tag, String uploadContext, String bucket, String object,
                      String contentType, String token, Callback callback, Handler handler) {
        this.context = context;
        this.file = file;
        this.tag = tag;
        this.uploadContext = uploadContext;
        this.bucket = bucket;
        this.object = object;
        this.contentType = contentType;
        this.token = token;
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * Only sets a flag. A block already in flight, with its retries, finishes first, and run
     * reports onCancel before reading the next block. A cancel after the last block has been sent
     * still ends in onSuccess.
     */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        SettingsManager settings = SettingsManager.getInstance();
        // The length is read once. If the file shrinks later, readFully throws EOFException and
        // the outer catch reports onFailure.
        long total = file.length();
        long offset = 0;
        int httpCode = 0;
        String requestId = null;
        String retMsg = null;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // A do-while loop, so an empty file still posts one zero-length block with
            // complete=true before succeeding.
            do {
                if (cancelled) {
                    final CallRet result = new CallRet(tag, uploadContext, httpCode, requestId, retMsg, null);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCancel(result);
                        }
                    });
                    return;
                }
                // The last block is shorter: with total 100,000 and offset 98,304 the size is
                // 1,696. The value is never above the chunk size, so it fits in an int.
                int size = (int) Math.min(settings.getChunkSize(), total - offset);
                byte[] block = new byte[size];
                in.seek(offset);
                in.readFully(block);
                // Sent as complete=true only for the block that reaches the end of the file.
                boolean complete = offset + size >= total;

                JSONObject answer = null;
                IOException failure = null;
                int tries = 0;
                // tries counts attempts, so with a retry count of 2 the loop runs with tries 0, 1
                // and 2, then gives up.
                while (answer == null && tries <= settings.getRetryCount()) {
                    long start = System.currentTimeMillis();
                    // Each attempt gets its own record, with its try number stored as the retry
                    // count.
                    RequestInfo info = newRequestInfo(start, size, tries);
                    try {
                        answer = postBlock(block, offset, complete);
                        // postBlock returns only on status 200, so reaching this line means
                        // HTTP_OK.
                        httpCode = HttpURLConnection.HTTP_OK;
                        info.setSuccessCount(1);
                    } catch (HttpException e) {
                        httpCode = e.code;
                        failure = e;
                        info.setErrorCode(e.code);
                        info.setFailCount(1);
                    } catch (IOException e) {
                        // A network or parse failure is given code 0 in the result and -1 in the
                        // statistics.
                        httpCode = 0;
                        failure = e;
                        info.setErrorCode(-1);
                        info.setFailCount(1);
                    }
                    info.setElapsedTime(System.currentTimeMillis() - start);
                    // The record is added whether the attempt succeeded or failed.
                    Monitor.add(info);
                    tries++;
                }
                if (answer == null) {
                    // failure holds the exception of the last attempt.
                    final CallRet result = new CallRet(tag, uploadContext, httpCode, requestId, retMsg, failure);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(result);
                        }
                    });
                    return;
                }
                // optString with a fallback keeps the earlier value when the answer lacks the
                // field.
                requestId = answer.optString("requestID", requestId);
                retMsg = answer.optString("callbackRetMsg", retMsg);
                final String oldContext = uploadContext;
                final String newContext = answer.optString("context", uploadContext);
                // newContext is null only when the answer has no context and none was known
                // before. The callback fires only on a real change.
                if (newContext != null && !newContext.equals(oldContext)) {
                    uploadContext = newContext;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onUploadContextChanged(tag, oldContext, newContext);
                        }
                    });
                }
                // The server's offset wins. Without one, the offset moves on by the block size,
                // for example from 32,768 to 65,536. The loop ends once the offset reaches total.
                offset = answer.optLong("offset", offset + size);
                // Copied into finals for the Runnable, which runs later on the main thread.
                final long sent = offset;
                final long length = total;
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(tag, sent, length);
                    }
                });
            } while (offset < total);
        } catch (IOException e) {
            // Reached when opening, seeking or reading the file fails. httpCode, requestId and
            // retMsg hold whatever the last finished block left.
            final CallRet result = new CallRet(tag, uploadContext, httpCode, requestId, retMsg, e);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(result);
                }
            });
            return;
        }
        // Reached only when the offset reached total with no cancel and no failed block.
        final CallRet result = new CallRet(tag, uploadContext, httpCode, requestId, retMsg, null);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Callbacks are queued on the handler in order, so the last block's onProgress arrives before
     * onSuccess.
     */
    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Fills one statistics record. When the server string is not a valid URL, the whole string is
     * used as the host.
     */
    private RequestInfo newRequestInfo(long start, int size, int retry) {
        RequestInfo info = new RequestInfo();
        try {
            info.setHost(new URL(SettingsManager.getInstance().getUploadServer()).getHost());
        } catch (IOException e) {
            info.setHost(SettingsManager.getInstance().getUploadServer());
        }
        info.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        info.setNetworkType(networkType());
        info.setStartTime(start);
        info.setTimestamp(start);
        // The request id in the statistics is bucket/object, not the server's requestID.
        info.setRequestId(bucket + "/" + object);
        info.setRetryCount(retry);
        info.setChunkSize(size);
        // bufferSize is the configured chunk size, while chunkSize is the size of this block.
        info.setBufferSize(SettingsManager.getInstance().getChunkSize());
        info.setTimeoutMillis(SettingsManager.getInstance().getReadTimeout());
        return info;
    }

    /**
     * Returns the type name of the active network, or none when there is no connectivity service
     * or no active network.
     */
    private String networkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager == null ? null : manager.getActiveNetworkInfo();
        return active == null ? "none" : active.getTypeName();
    }

    /**
     * Posts one block and returns the parsed JSON answer. A status other than 200 becomes an
     * HttpException and an unparsable body becomes an IOException, so run's retry loop sees every
     * failure as an IOException.
     */
    private JSONObject postBlock(byte[] block, long offset, boolean complete) throws IOException {
        SettingsManager settings = SettingsManager.getInstance();
        // Slashes in the object name are kept: URLEncoder turns "a/b c.jpg" into a%2Fb+c.jpg, and
        // the replace gives a/b+c.jpg.
        StringBuilder url = new StringBuilder(settings.getUploadServer()).append('/')
                .append(URLEncoder.encode(bucket, "UTF-8")).append('/')
                .append(URLEncoder.encode(object, "UTF-8").replace("%2F", "/"))
                .append("?offset=").append(offset).append("&complete=").append(complete).append("&version=1.0");
        // The context is added only once it is known, so a fresh upload's first block is sent
        // without one.
        if (uploadContext != null) {
            url.append("&context=").append(URLEncoder.encode(uploadContext, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            connection.setConnectTimeout(settings.getConnectionTimeout());
            connection.setReadTimeout(settings.getReadTimeout());
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("x-nos-token", token);
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            // Fixed-length mode sends the block with its size as Content-Length instead of
            // buffering the body.
            connection.setFixedLengthStreamingMode(block.length);
            OutputStream out = connection.getOutputStream();
            out.write(block);
            out.close();
            // Reading the status after the output is closed waits for the answer, which the read
            // timeout bounds.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtil2.log(logTag, "block at " + offset + " failed: " + code);
                throw new HttpException(code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            try {
                return new JSONObject(new String(body.toByteArray(), "UTF-8"));
            } catch (org.json.JSONException e) {
                // The JSON error is wrapped as an IOException, so the retry loop handles a bad
                // body like a network failure.
                throw new IOException("bad answer: " + e.getMessage());
            }
        } finally {
            // Runs on every path, including when an exception is thrown.
            connection.disconnect();
        }
    }

    /**
     * Carries the HTTP status so run can report it in the CallRet and in the statistics.
     */
    private static class HttpException extends IOException {
        final int code;

        HttpException(int code) {
            super("http " + code);
            this.code = code;
        }
    }
}
