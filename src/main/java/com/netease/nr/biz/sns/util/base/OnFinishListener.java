/*
 * Callback told which platform's task ended, whether it completed or was cancelled.
 */
package com.netease.nr.biz.sns.util.base;

public interface OnFinishListener {
    public void onFinish(String platform);
}
