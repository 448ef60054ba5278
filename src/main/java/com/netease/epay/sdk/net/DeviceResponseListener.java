/*
 * Called once per registration attempt, with the error code and description.
 */
package com.netease.epay.sdk.net;

/**
 * Result of registering the device: errorCode 0 when it is registered.
 */
public interface DeviceResponseListener {

    void onResponse(int errorCode, String errorDesc);
}
