package com.netease.cloud.nos.android.core;

/**
 * Callback of an upload. Calls come on the main thread: a(tag, oldContext, newContext) when the
 * server gives the upload a new context (to resume it later), a(tag, sent, total) after each block,
 * then one of a(result) for success, b(result) for failure or c(result) for cancel.
 */
public interface Callback {

    void a(Object tag, String oldContext, String newContext);

    void a(Object tag, long sent, long total);

    void a(CallRet result);

    void b(CallRet result);

    void c(CallRet result);
}
