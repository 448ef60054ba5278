/*
 * Runs two kinds of loads for a fragment. A cursor load goes through the loader manager, with its
 * callbacks wrapped so the flags here are cleared before forwarding. Page loads are network
 * requests that the Callback builds, sent to the shared Volley queue. loaderId records the running
 * load, and finish clears it only if it still names the load that ended. The Callback decides
 * whether a page load may run, builds its request and receives the response or the error.
 */
package com.netease.util.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.netease.newsreader.framework.net.VolleyManager;
import com.netease.newsreader.framework.net.request.BaseRequest;
import com.netease.newsreader.framework.net.request.ResponseListener;

/**
 * Loads the pages of a fragment through network requests that the fragment builds, and its
 * local data through a cursor loader.
 */
public class LoadHelper<D> {

    static final int ID_CURSOR = 1001;
    static final int ID_FIRST_PAGE = 1002;
    static final int ID_NEXT_PAGE = 1003;

    private final LoaderManager loaderManager;
    private final Callback<D> callback;

    /**
     * A load is running.
     */
    public boolean loading;
    /**
     * Id of the running load (1001 local data, 1002 first page, 1003 next page), 0 when idle.
     */
    public int loaderId;

    public LoadHelper(LoaderManager loaderManager, Callback<D> callback) {
        this.loaderManager = loaderManager;
        this.callback = callback;
    }

    public void loadCursor(boolean started, final LoaderManager.LoaderCallbacks<Cursor> callbacks) {
        // Without a started fragment or a loader manager, nothing is loaded and the flags stay
        // unchanged.
        if (!started || loaderManager == null) {
            return;
        }
        loading = true;
        loaderId = ID_CURSOR;
        // restartLoader drops any cursor load already running under this id and starts a new one.
        loaderManager.restartLoader(ID_CURSOR, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return callbacks.onCreateLoader(id, args);
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                loading = false;
                finish(ID_CURSOR);
                callbacks.onLoadFinished(loader, data);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                loading = false;
                finish(ID_CURSOR);
                callbacks.onLoaderReset(loader);
            }
        });
    }

    public void loadFirstPage(boolean started) {
        load(started, ID_FIRST_PAGE, true);
    }

    public void loadNextPage(boolean started) {
        load(started, ID_NEXT_PAGE, false);
    }

    private void load(boolean started, final int id, final boolean firstPage) {
        // one page request at a time
        if (!started || loaderId == ID_FIRST_PAGE || loaderId == ID_NEXT_PAGE) {
            return;
        }
        // A non-zero error type stops the load before any request is built, and the callback
        // receives that state. For type 2 the callback also gets a NoConnectionError through
        // onErrorResponse, the same path a failed request takes.
        int errorType = callback.getErrorType(id);
        if (errorType != 0) {
            callback.onLoadStateChanged(errorType);
            if (errorType == 2) {
                callback.onErrorResponse(firstPage, new NoConnectionError());
            }
            return;
        }
        BaseRequest<D> request = callback.buildRequest(firstPage);
        // A null request ends the call without touching loaderId or the load state.
        if (request == null) {
            return;
        }
        loaderId = id;
        // State 0 tells the callback that a load has begun.
        callback.onLoadStateChanged(0);
        request.setResponseListener(new ResponseListener<D>() {
            @Override
            public void onSuccess(int sequence, D data) {
                // Cleared before the callback runs, so the callback can start the next page load
                // at once.
                finish(id);
                callback.onResponse(firstPage, data);
            }

            @Override
            public void onError(int sequence, VolleyError error) {
                finish(id);
                callback.onErrorResponse(firstPage, error);
            }
        });
        VolleyManager.addRequest(request);
    }

    private void finish(int id) {
        // Only the recorded load is cleared. Example: if a cursor load (1001) finishes after a
        // page load set loaderId to 1002, loaderId stays 1002.
        if (loaderId == id) {
            loaderId = 0;
        }
    }

    public interface Callback<D> extends LoaderManager.LoaderCallbacks<D> {
        /**
         * @return 0 when the load may go on, else the error (2: no network)
         */
        int getErrorType(int loaderId);

        void onLoadStateChanged(int state);

        BaseRequest<D> buildRequest(boolean firstPage);

        void onResponse(boolean firstPage, D data);

        void onErrorResponse(boolean firstPage, VolleyError error);
    }
}
