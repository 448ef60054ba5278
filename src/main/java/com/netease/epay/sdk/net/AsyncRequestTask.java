/*
 * Leaves both steps to subclasses: doInBackground returns the answer text, which AsyncTask then
 * passes to onPostExecute on the main thread.
 */
package com.netease.epay.sdk.net;

import android.os.AsyncTask;

/**
 * Request run on a background thread whose answer text is handed back on the main thread.
 */
public abstract class AsyncRequestTask extends AsyncTask<String, Void, String> {

    @Override
    protected abstract String doInBackground(String... params);

    @Override
    protected abstract void onPostExecute(String result);
}
