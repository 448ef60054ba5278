/*
 * Parcelable record describing one request, passed to IProxyService.reportInfo, carrying identity
 * strings, timing values, counters and settings. Callers build it either with the no-argument
 * constructor plus setters or with the 18-argument constructor that sets every field. platform and
 * version have getters only, so outside that constructor they keep their defaults. writeToParcel
 * flattens every field in one fixed order that CREATOR must read back.
 */
package com.netease.cloud.nos.android.monitor;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestInfo implements Parcelable {

	/**
	 * platform and version have no setters; only the full constructor can replace these defaults.
	 */
	private String platform = "android";
	/**
	 * host, deviceId, networkType, requestId and extra start as null; writeString accepts null, so
	 * an unset field still parcels.
	 */
	private String host;
	private String version = "2.0";
	private String deviceId;
	private String networkType;
	private long startTime;
	private String requestId;
	private long elapsedTime;
	private long timestamp;
	private int errorCode = 0;
	private int retryCount = 0;
	/**
	 * bufferSize and chunkSize both default to 200, and the counters and errorCode to 0, when the
	 * no-argument constructor is used.
	 */
	private int bufferSize = 200;
	private int chunkSize = 200;
	private int successCount = 0;
	private int failCount = 0;
	private int proxyMode = 0;
	private String extra;
	private int timeoutMillis = 1000;

	/**
	 * ProxyServiceStub calls this CREATOR to rebuild a RequestInfo from incoming reportInfo
	 * transaction data.
	 */
	public static final Parcelable.Creator<RequestInfo> CREATOR = new RequestInfoCreator();

	public RequestInfo() {

	}

	/**
	 * Assigns all 18 fields directly with no checks, so nulls and negative counts pass through
	 * unchanged; parameters follow the field declaration order.
	 */
	public RequestInfo(String platform, String host, String version,
			String deviceId, String networkType, long startTime,
			String requestId, long elapsedTime, long timestamp, int errorCode,
			int retryCount, int bufferSize, int chunkSize, int successCount,
			int failCount, int proxyMode, String extra, int timeoutMillis) {
		this.platform = platform;
		this.host = host;
		this.version = version;
		this.deviceId = deviceId;
		this.networkType = networkType;
		this.startTime = startTime;
		this.requestId = requestId;
		this.elapsedTime = elapsedTime;
		this.timestamp = timestamp;
		this.errorCode = errorCode;
		this.retryCount = retryCount;
		this.bufferSize = bufferSize;
		this.chunkSize = chunkSize;
		this.successCount = successCount;
		this.failCount = failCount;
		this.proxyMode = proxyMode;
		this.extra = extra;
		this.timeoutMillis = timeoutMillis;
	}

	/**
	 * Accessors below are plain field reads and writes with no validation.
	 */
	public String getHost() {
		return host;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setChunkSize(int chunkSize) {
		this.chunkSize = chunkSize;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setSuccessCount(int successCount) {
		this.successCount = successCount;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setProxyMode(int proxyMode) {
		this.proxyMode = proxyMode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setTimeoutMillis(int timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public int getChunkSize() {
		return chunkSize;
	}

	public int getSuccessCount() {
		return successCount;
	}

	public String getPlatform() {
		return platform;
	}

	public String getVersion() {
		return version;
	}

	public int getFailCount() {
		return failCount;
	}

	public int getProxyMode() {
		return proxyMode;
	}

	public String getExtra() {
		return extra;
	}

	public int getTimeoutMillis() {
		return timeoutMillis;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 7 strings, 3 longs and 8 ints in declaration order; CREATOR must read the same
	 * sequence, so adding, removing or reordering a field here needs the matching change on the
	 * reading side.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(platform);
		dest.writeString(host);
		dest.writeString(version);
		dest.writeString(deviceId);
		dest.writeString(networkType);
		// Types must match on both sides: reading startTime back as an int instead of a long would
		// misalign every later field.
		dest.writeLong(startTime);
		dest.writeString(requestId);
		dest.writeLong(elapsedTime);
		dest.writeLong(timestamp);
		dest.writeInt(errorCode);
		dest.writeInt(retryCount);
		dest.writeInt(bufferSize);
		dest.writeInt(chunkSize);
		dest.writeInt(successCount);
		dest.writeInt(failCount);
		dest.writeInt(proxyMode);
		// extra is a string between two ints; when it is null, writeString records that so the
		// reader gets null back.
		dest.writeString(extra);
		dest.writeInt(timeoutMillis);
	}
}
