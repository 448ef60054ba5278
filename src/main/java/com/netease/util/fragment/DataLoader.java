/*
 * Caches the last loaded result in the loader. deliverResult stores each result with its time,
 * onStartLoading hands the cached one back and reloads only when the content changed or nothing is
 * cached, and onReset drops the cache.
 */
package com.netease.util.fragment;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.Date;

/**
 * Loader that computes its data in {@link #loadInBackground()} and keeps the last result, so
 * that a restarted fragment gets it back at once.
 */
public abstract class DataLoader<D> extends AsyncTaskLoader<D> {

    private D data;
    private Date lastModified;

    public DataLoader(Context context) {
        super(context);
    }

    /**
     * When the data now held was loaded; null before the first result.
     */
    public Date getLastModified() {
        return lastModified;
    }

    @Override
    public void deliverResult(D result) {
        // A result that arrives after a reset is thrown away, not cached.
        if (isReset()) {
            return;
        }
        data = result;
        lastModified = new Date();
        // A stopped loader still caches the result, so the next start delivers it.
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            // The cached result goes out first, and a reload may follow right after if the content
            // changed.
            super.deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        data = null;
    }
}
