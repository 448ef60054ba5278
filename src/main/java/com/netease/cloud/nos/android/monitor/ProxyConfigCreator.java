/*
 * Parcelable.Creator for ProxyConfig. It reads a URL, two int timeouts and a long idle timeout, so
 * the order and types must match what the writer puts in the parcel, or every later field is
 * misread.
 */
package com.netease.cloud.nos.android.monitor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a ProxyConfig in the order ProxyConfig.writeToParcel writes it.
 */
public class ProxyConfigCreator implements Parcelable.Creator<ProxyConfig> {

    @Override
    public ProxyConfig createFromParcel(Parcel in) {
        String url = in.readString();
        int connectTimeout = in.readInt();
        int readTimeout = in.readInt();
        long idleTimeout = in.readLong();
        return new ProxyConfig(url, connectTimeout, readTimeout, idleTimeout);
    }

    @Override
    public ProxyConfig[] newArray(int size) {
        return new ProxyConfig[size];
    }
}
