/*
 * Rebuilds a RequestInfo from a parcel by reading its eighteen fields one by one, as strings,
 * longs and ints in a fixed order. A parcel carries no field names, so this order must match
 * RequestInfo.writeToParcel exactly. One swapped or missing read shifts every later value.
 */
package com.netease.cloud.nos.android.monitor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a RequestInfo in the order RequestInfo.writeToParcel writes it.
 */
public class RequestInfoCreator implements Parcelable.Creator<RequestInfo> {

    @Override
    public RequestInfo createFromParcel(Parcel in) {
        String platform = in.readString();
        String host = in.readString();
        String version = in.readString();
        String deviceId = in.readString();
        String networkType = in.readString();
        long startTime = in.readLong();
        String requestId = in.readString();
        long elapsedTime = in.readLong();
        long timestamp = in.readLong();
        int errorCode = in.readInt();
        int retryCount = in.readInt();
        int bufferSize = in.readInt();
        int chunkSize = in.readInt();
        int successCount = in.readInt();
        int failCount = in.readInt();
        int proxyMode = in.readInt();
        String extra = in.readString();
        int timeoutMillis = in.readInt();
        // The arguments go to the constructor in the same order they were read.
        return new RequestInfo(platform, host, version, deviceId, networkType, startTime, requestId, elapsedTime,
                timestamp, errorCode, retryCount, bufferSize, chunkSize, successCount, failCount, proxyMode, extra,
                timeoutMillis);
    }

    @Override
    public RequestInfo[] newArray(int size) {
        return new RequestInfo[size];
    }
}
