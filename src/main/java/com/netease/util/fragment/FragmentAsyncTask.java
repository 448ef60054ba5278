/*
 * Runs computeResult on a worker thread and hands the result, on the main thread, to whichever
 * fragment setFragment last attached. The fragment must detach with setFragment(null) when it
 * stops, then reattach and call deliverPendingResult when it starts again. A result that finishes
 * in between is stored behind a flag and delivered once, on reattach.
 */
package com.netease.util.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

/**
 * Loads a fragment's data off the main thread. The fragment attaches itself while started and
 * detaches while stopped; a result that arrives while detached is held until
 * {@link #deliverPendingResult()}.
 */
public abstract class FragmentAsyncTask extends AsyncTask<Object, Object, Object> {

    private final Context context;
    private Fragment fragment;
    private boolean hasPendingResult;
    private Object pendingResult;

    public FragmentAsyncTask(Context context) {
        // Keeps only the application context, so the task holds no activity; a null context stays
        // null.
        this.context = context != null ? context.getApplicationContext() : null;
    }

    protected Context getContext() {
        return context;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs on a worker thread.
     */
    protected abstract Object computeResult();

    @Override
    protected final Object doInBackground(Object... params) {
        return computeResult();
    }

    @Override
    protected void onPostExecute(Object result) {
        // hasPendingResult is kept apart from pendingResult so that a null result is still
        // delivered later.
        if (fragment == null) {
            hasPendingResult = true;
            pendingResult = result;
        } else {
            deliver(result);
        }
    }

    public void deliverPendingResult() {
        if (hasPendingResult && fragment != null) {
            Object result = pendingResult;
            // Cleared before delivering, so a second call, or a call made from inside the
            // fragment's handler, delivers nothing again.
            hasPendingResult = false;
            pendingResult = null;
            deliver(result);
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object result) {
        Fragment f = fragment;
        // The first matching type in this chain wins. A fragment of none of these types receives
        // nothing, and the result is dropped.
        if (f instanceof NewLoaderFragment) {
            ((NewLoaderFragment<Object>) f).handleLoaded(result);
        } else if (f instanceof LoaderListFragment) {
            ((LoaderListFragment) f).onLoadResult(result);
        } else if (f instanceof NewLoaderListFragment) {
            ((NewLoaderListFragment) f).deliverTaskResult(result);
        } else if (f instanceof LoaderFragment) {
            ((LoaderFragment) f).onTaskResult(result);
        }
    }
}
