/*
 * UploadTask calls these methods through a Handler on the main looper, and the tag in each call is
 * the one given to UploadManager.upload.
 */
package com.netease.cloud.nos.android.core;

/**
 * Callback of an upload. Calls come on the main thread: onUploadContextChanged when the server
 * gives the upload a new context (to resume it later), onProgress after each block, then one of
 * onSuccess, onFailure or onCancel.
 */
public interface Callback {

    void onUploadContextChanged(Object tag, String oldContext, String newContext);

    void onProgress(Object tag, long sent, long total);

    void onSuccess(CallRet result);

    void onFailure(CallRet result);

    void onCancel(CallRet result);
}
