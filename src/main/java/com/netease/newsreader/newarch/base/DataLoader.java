/*
 * Loads data of type T in two ways: a local load run on the thread pool and handed back through
 * LocalCallback, and a network request built by NetCallback and queued through VolleyManager. Each
 * result reaches its callback only while that callback reports its UI as added. load cancels any
 * earlier local task before submitting a new one, and cancelling clears the task's callbacks, so a
 * superseded task delivers nothing.
 */
package com.netease.newsreader.newarch.base;

import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;
import com.netease.newsreader.framework.threadpool.BaseTask;
import com.netease.newsreader.framework.threadpool.ThreadPool;
import com.netease.newsreader.framework.threadpool.base.Task;

/**
 * 数据加载类，加载本地数据或发起网络请求。
 */

public class DataLoader<T> {
    private LocalCallback<T> localSource;
    private NetCallback<T> netSource;
    /**
     * The most recent local task; replaced on each load call and detached by cancel.
     */
    private LocalLoadTask loadTask;

    /**
     * loadNetwork calls netSource without a null check, so it must be non-null whenever network
     * loading is used.
     */
    public DataLoader(@NonNull LocalCallback<T> localSource, NetCallback<T> netSource) {
        this.localSource = localSource;
        this.netSource = netSource;
    }

    /**
     * 发起网络请求
     *
     * @param isRefresh 是否是下拉刷新
     * @return 是否成功发起网络请求
     */
    public boolean loadNetwork(final boolean isRefresh) {
        // A null request means the source chose not to load; nothing is queued and false is
        // returned.
        BaseRequest<T> request = netSource.createRequest(isRefresh);
        if (request == null) {
            return false;
        }
        // isRefresh is captured by the listener so each response tells the callback which kind of
        // load it answers.
        request.setResponseListener(new ResponseListener<T>() {
            @Override
            public void onSuccess(int reqid, T data) {
                if (netSource != null && netSource.isUIAdded()) {
                    netSource.onNetResponse(isRefresh, data);
                }
            }

            @Override
            public void onError(int reqid, VolleyError error) {
                if (netSource != null && netSource.isUIAdded()) {
                    netSource.onError(isRefresh, error);
                }
            }
        });
        // The raw cast lets the typed request into VolleyManager; its result becomes this method's
        // return value.
        return VolleyManager.addRequest((Request) request);
    }

    /**
     * 加载本地数据
     *
     * @param resultCallback 本地数据结果回调，可以为null
     */
    public void load(ResultCallback<T> resultCallback) {

        // Cancel first so a slower earlier task cannot deliver stale data after the newer one.
        cancel();

        loadTask = new LocalLoadTask<>(localSource, resultCallback);
        ThreadPool.submit(loadTask, Task.Priority.NORMAL);
    }

    public void cancel() {
        if (loadTask != null) {
            loadTask.cancel();
            // Clearing the references also stops delivery if the background work already finished,
            // because onPostExecute finds source null.
            loadTask.clearReferences();
        }
    }

    public void close() {
        cancel();
    }

    public interface UiAttachable {
        boolean isUIAdded();
    }

    //当异步执行结束返回结果时，先检查UI是否attach
    public interface LocalCallback<T> extends UiAttachable {
        T loadLocal();

        void onLocalResponse(T localData);
    }

    //当异步执行结束返回结果时，先检查UI是否attach
    public interface NetCallback<T> extends UiAttachable {
        BaseRequest<T> createRequest(boolean isRefresh);

        void onNetResponse(boolean isRefresh, T data);

        void onError(boolean isRefresh, VolleyError error);
    }

    public interface ResultCallback<T> {
        void onResult(T data);
    }

    /**
     * Static so the task holds no reference to the DataLoader, only to the two callbacks it can
     * drop.
     */
    private static class LocalLoadTask<T> extends BaseTask<T> {
        private LocalCallback<T> source;
        private ResultCallback<T> resultCallback;

        public LocalLoadTask(LocalCallback<T> source, ResultCallback<T> resultCallback) {
            this.source = source;
            this.resultCallback = resultCallback;
        }

        @Override
        protected T doInBackground() {
            return source != null ? source.loadLocal() : null;
        }

        @Override
        protected void onPostExecute(T data) {
            super.onPostExecute(data);
            // resultCallback runs only after onLocalResponse and only when the UI is still
            // attached.
            if (source != null && source.isUIAdded()) {
                source.onLocalResponse(data);
                if (resultCallback != null) {
                    resultCallback.onResult(data);
                }
            }

        }

        @Override
        protected void onCancelled() {
            // References are dropped before the base cancel handling so nothing is delivered
            // afterwards.
            clearReferences();
            super.onCancelled();
        }

        public void clearReferences() {
            source = null;
            resultCallback = null;
        }
    }
}
