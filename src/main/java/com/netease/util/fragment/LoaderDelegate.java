/*
 * Starts a list fragment's cursor load and its page loads through the loader manager, and keeps
 * two pieces of state: started, true while any load runs, and currentLoaderId, the page load in
 * progress. Page loads go through pageCallbacks, which clear that state when their load ends and
 * then forward to the LoaderController. The controller creates the loaders and decides whether a
 * page may load.
 */
package com.netease.util.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * Runs the loaders of a list fragment: 1001 for its local (cursor) data, 1002 for the first
 * page and 1003 for the next page, and keeps which one is running.
 */
public class LoaderDelegate<D> {

    static final int ID_CURSOR = 1001;
    static final int ID_PRIMARY = 1002;
    static final int ID_SECONDARY = 1003;

    private final LoaderManager loaderManager;
    private final LoaderController<D> controller;

    /**
     * A load is running.
     */
    public boolean started;
    /**
     * Id of the running page load, 0 when none.
     */
    public int currentLoaderId;

    private final LoaderManager.LoaderCallbacks<D> pageCallbacks = new LoaderManager.LoaderCallbacks<D>() {
        @Override
        public Loader<D> onCreateLoader(int id, Bundle args) {
            return controller.onCreateLoader(id, args);
        }

        @Override
        public void onLoadFinished(Loader<D> loader, D data) {
            // Only the recorded page load clears the state, so a late finish of another id leaves
            // a running load alone.
            if (currentLoaderId == loader.getId()) {
                currentLoaderId = 0;
                started = false;
            }
            controller.onLoadFinished(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<D> loader) {
            if (currentLoaderId == loader.getId()) {
                currentLoaderId = 0;
                started = false;
            }
            controller.onLoaderReset(loader);
            // releaseLoader is called only after the controller has handled the reset.
            controller.releaseLoader(loader.getId());
        }
    };

    public LoaderDelegate(LoaderManager loaderManager, LoaderController<D> controller) {
        this.loaderManager = loaderManager;
        this.controller = controller;
    }

    /**
     * The cursor load uses the caller's callbacks, so those callbacks must clear started when it
     * ends; currentLoaderId is not touched.
     */
    public void startLoaderWith(boolean started, LoaderManager.LoaderCallbacks<Cursor> callbacks) {
        if (!started || loaderManager == null) {
            return;
        }
        this.started = true;
        loaderManager.restartLoader(ID_CURSOR, null, callbacks);
    }

    public void loadPrimary(boolean started) {
        load(started, ID_PRIMARY);
    }

    public void loadSecondary(boolean started) {
        load(started, ID_SECONDARY);
    }

    private void load(boolean started, int id) {
        // The parameter says whether the fragment is started; the field this.started says whether
        // a load is running. Only one page load runs at a time.
        if (!started || loaderManager == null || currentLoaderId != 0) {
            return;
        }
        // a loader that can not run now (2: no network) is not started
        if (controller.getLoaderStatus(id) != 0) {
            return;
        }
        currentLoaderId = id;
        this.started = true;
        // The id and flag are set before restarting, so the callbacks of this load find their id
        // recorded.
        loaderManager.restartLoader(id, null, pageCallbacks);
        if (loaderManager.getLoader(id) == null) {
            // the fragment has no loader for this page
            currentLoaderId = 0;
            this.started = false;
        }
    }

    public interface LoaderController<D> extends LoaderManager.LoaderCallbacks<D> {
        /**
         * @return 0 when the loader may run, else why not (2: no network)
         */
        int getLoaderStatus(int loaderId);

        void releaseLoader(int loaderId);
    }
}
