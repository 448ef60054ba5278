/*
 * Stand-in for Huawei Mobile Services push (com.huawei.hms), which is not served: a call
 * whose result is handed to a callback.
 */
package com.huawei.hms.support.api.client;

public abstract class PendingResult<R> {
    public abstract void setResultCallback(ResultCallback<R> callback);
}
