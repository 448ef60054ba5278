/*
 * Callback run after a successful sign-in; QqShare passes it the platform key.
 */
package com.netease.nr.biz.sns.util.base;

public interface OnSuccessListener {
    public void onSuccess(String userAccount);
}
