/*
 * Binder interface for a proxy service: callers push a ProxyConfig to it and report RequestInfo
 * records, getting a boolean back.
 */
package com.netease.cloud.nos.android.monitor;

import android.os.IInterface;
import android.os.RemoteException;

public interface IProxyService extends IInterface {
	public void applyConfig(ProxyConfig config) throws RemoteException;

	public boolean reportInfo(RequestInfo info) throws RemoteException;
}
