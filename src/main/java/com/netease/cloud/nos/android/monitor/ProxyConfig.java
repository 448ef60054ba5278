/*
 * Parcelable value holding a proxy URL and three timeouts so a configuration can cross a Binder
 * call. The no-argument constructor keeps the field defaults, the four-argument one replaces all
 * four, and there are no setters, so an instance does not change after construction.
 */
package com.netease.cloud.nos.android.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.cloud.nos.android.util.LogUtil2;

public class ProxyConfig implements Parcelable {

	private static final String logTag = LogUtil2.getTag(ProxyConfig.class);
	private String url = "http://wanproxy.127.net";
	private int connectTimeout = 10000;
	private int readTimeout = 30000;
	/**
	 * 2 * 60 * 1000 evaluates to 120000; the field is a long, unlike the two int timeouts, so it
	 * is parcelled with writeLong.
	 */
	private long idleTimeout = 2 * 60 * 1000;

	public ProxyConfig() {
	}

	public ProxyConfig(String url, int connectTimeout, int readTimeout,
			long idleTimeout) {
		this.url = url;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.idleTimeout = idleTimeout;
	}

	public String getUrl() {
		return url;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public long getIdleTimeout() {
		return idleTimeout;
	}

	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields go out as string, int, int, long in this order; CREATOR must read them back in
		// the same order and types or every later value shifts.
		dest.writeString(url);
		dest.writeInt(connectTimeout);
		dest.writeInt(readTimeout);
		dest.writeLong(idleTimeout);
	}

	/**
	 * Android finds this static CREATOR field by name when rebuilding a ProxyConfig from a Parcel,
	 * as ProxyServiceStub does for applyConfig.
	 */
	public static final Parcelable.Creator<ProxyConfig> CREATOR = new ProxyConfigCreator();
}
