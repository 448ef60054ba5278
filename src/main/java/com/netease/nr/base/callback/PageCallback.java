/*
 * Declares a two-method callback that reports only success or failure, with no arguments.
 */
package com.netease.nr.base.callback;

public interface PageCallback {

    public void onSuccess();

    public void onFailure();


}
