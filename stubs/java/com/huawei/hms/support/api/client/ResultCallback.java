/*
 * Stand-in for Huawei Mobile Services push (com.huawei.hms), which is not served: receives
 * the result of a pending call.
 */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
