/*
 * Builds two Volley request queues on first use: one for async requests and one for sync calls,
 * sharing one disk cache and using separate OkHttpStack networks of four threads each. Sync calls
 * go through SyncDelivery, which records each waiting request's response before passing it to the
 * usual main-thread delivery. execute registers a SyncResult, queues the request, then waits on
 * its latch. A finished-request listener also opens the latch, so a request that ends with no
 * delivery, such as a cancelled one, doesn't leave its caller waiting for the full timeout.
 */
package com.netease.newsreader.framework.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.netease.newsreader.framework.log.Logger;
import com.netease.nr.base.activity.BaseApplication;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's request queues. Requests added here run on Volley's network threads through
 * OkHttpStack, and their results reach their listeners on the main thread. The sync calls
 * (execute and its other names) block the calling thread until the request is done and return
 * its parsed result, or null when it failed or was cancelled; its listener still hears of it.
 */
public class VolleyManager {

    private static final String TAG = "VolleyManager";
    private static final String CACHE_DIR = "volley";
    private static final int CACHE_SIZE = 10 * 1024 * 1024;
    /**
     * Upper bound on how long execute blocks before it cancels the request.
     */
    private static final long SYNC_WAIT_SECONDS = 120;

    private static RequestQueue sQueue;
    private static RequestQueue sSyncQueue;
    private static SyncDelivery sSyncDelivery;

    /**
     * Synchronized, so concurrent first calls build and start one queue only.
     */
    private static synchronized RequestQueue queue() {
        if (sQueue == null) {
            Context context = BaseApplication.getInstance();
            sQueue = new RequestQueue(newCache(context), newNetwork(context), 4,
                    new ExecutorDelivery(new Handler(Looper.getMainLooper())));
            sQueue.start();
        }
        return sQueue;
    }

    private static synchronized RequestQueue syncQueue() {
        if (sSyncQueue == null) {
            Context context = BaseApplication.getInstance();
            sSyncDelivery = new SyncDelivery(new ExecutorDelivery(new Handler(Looper.getMainLooper())));
            // Reuses the async queue's cache, so both queues read and fill the same disk cache.
            sSyncQueue = new RequestQueue(queue().getCache(), newNetwork(context), 4, sSyncDelivery);
            sSyncQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                @Override
                public void onRequestFinished(Request<Object> request) {
                    // A null response keeps whatever was stored and only counts down. For a
                    // finished request that already had its delivery, this second countDown does
                    // nothing.
                    sSyncDelivery.release(request, null);
                }
            });
            sSyncQueue.start();
        }
        return sSyncQueue;
    }

    private static Cache newCache(Context context) {
        return new DiskBasedCache(new File(context.getCacheDir(), CACHE_DIR), CACHE_SIZE);
    }

    private static Network newNetwork(Context context) {
        return new BasicNetwork(new OkHttpStack(OkHttpClientProvider.getInstance().getClient(), null, context));
    }

    /**
     * Queues the request; false when there is none.
     */
    public static boolean addRequest(Request<?> request) {
        if (request == null) {
            return false;
        }
        queue().add(request);
        return true;
    }

    public static boolean add(Request<?> request) {
        return addRequest(request);
    }

    public static boolean enqueue(Request<?> request) {
        return addRequest(request);
    }

    /**
     * Runs the request and waits for it. Must not be called on the main thread.
     */
    @SuppressWarnings("unchecked")
    public static <T> T execute(Request request) {
        if (request == null) {
            return null;
        }
        RequestQueue queue = syncQueue();
        // Registered before add, so a response delivered at once still finds its SyncResult.
        SyncResult result = sSyncDelivery.register(request);
        queue.add(request);
        try {
            // After a timeout the stored response is still read below, so a soft-expired cache
            // answer that was already kept is returned.
            if (!result.latch.await(SYNC_WAIT_SECONDS, TimeUnit.SECONDS)) {
                Logger.error(TAG, "sync request timed out: " + request.getUrl());
                request.cancel();
            }
        } catch (InterruptedException e) {
            // The interrupt flag is set again so callers further up still see it.
            request.cancel();
            Thread.currentThread().interrupt();
        } finally {
            // Removing the entry makes later deliveries for this request skip the sync
            // bookkeeping.
            sSyncDelivery.unregister(request);
        }
        Response<?> response = result.response;
        // The cast is unchecked: if T doesn't match the request's result type, the
        // ClassCastException is raised where the caller assigns the result.
        return response != null && response.isSuccess() ? (T) response.result : null;
    }

    public static <T> T executeSync(Request request) {
        return execute(request);
    }

    public static <T> T requestSync(Request request) {
        return execute(request);
    }

    public static <T> T performSync(Request request) {
        return execute(request);
    }

    /**
     * Cancels every queued or running request tagged with the tag; their listeners hear nothing
     * more.
     */
    public static void cancelAll(Object tag) {
        if (tag == null) {
            return;
        }
        queue().cancelAll(tag);
        // Both queues are asked, so sync and async requests with the tag are cancelled; a waiting
        // sync caller wakes through the finished listener and gets null.
        syncQueue().cancelAll(tag);
    }

    public static void cancelRequests(Object tag) {
        cancelAll(tag);
    }

    public static void cancel(Object tag) {
        cancelAll(tag);
    }

    public static void cancelByTag(Object tag) {
        cancelAll(tag);
    }

    public static Cache getCache() {
        return queue().getCache();
    }

    private static class SyncResult {
        /**
         * Count 1: the first release wakes the waiter, and later countDowns do nothing.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        volatile Response<?> response;
    }

    /**
     * Hands every result on to the main thread as usual and, for a waiting sync call, keeps the
     * parsed response and wakes the caller.
     */
    private static class SyncDelivery implements ResponseDelivery {
        private final ResponseDelivery delegate;
        /**
         * Keyed by the request object itself; only requests with a sync caller waiting are in it.
         */
        private final Map<Request<?>, SyncResult> waiting = new ConcurrentHashMap<Request<?>, SyncResult>();

        SyncDelivery(ResponseDelivery delegate) {
            this.delegate = delegate;
        }

        SyncResult register(Request<?> request) {
            SyncResult result = new SyncResult();
            waiting.put(request, result);
            return result;
        }

        void unregister(Request<?> request) {
            waiting.remove(request);
        }

        void release(Request<?> request, Response<?> response) {
            SyncResult result = waiting.get(request);
            if (result != null) {
                // The first response is kept; a later one replaces it only when the kept one is
                // intermediate and the new one succeeded. An intermediate cache hit followed by a
                // network error keeps the cached result, which execute returns.
                if (response != null && (result.response == null
                        || result.response.intermediate && response.isSuccess())) {
                    result.response = response;
                }
                result.latch.countDown();
            }
        }

        @Override
        public void postResponse(Request<?> request, Response<?> response) {
            // release runs on the dispatcher thread before the main-thread hand-off, so the waiter
            // wakes without needing the main looper.
            release(request, response);
            delegate.postResponse(request, response);
        }

        @Override
        public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
            // An intermediate (soft-expired cache) answer is kept until the network one follows,
            // which may not be delivered when the server replies not modified.
            if (!response.intermediate) {
                release(request, response);
            } else {
                SyncResult result = waiting.get(request);
                if (result != null && result.response == null) {
                    result.response = response;
                }
            }
            delegate.postResponse(request, response, runnable);
        }

        @Override
        public void postError(Request<?> request, VolleyError error) {
            // Wrapped as an error Response, so execute sees isSuccess false and returns null
            // unless a successful response was already kept.
            release(request, Response.error(error));
            delegate.postError(request, error);
        }
    }
}
