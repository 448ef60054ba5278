/*
 * Server-side Binder base for IProxyService: a subclass implements applyConfig and reportInfo, and
 * onTransact unpacks incoming parcels into calls to them. asInterface turns an IBinder into an
 * IProxyService, returning the local object when one is registered under the descriptor and a
 * ProxyServiceProxy wrapper otherwise.
 */
package com.netease.cloud.nos.android.monitor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ProxyServiceStub extends Binder implements
		IProxyService {

	private static final String DESCRIPTOR = "com.netease.cloud.nos.android.d.a";

	public ProxyServiceStub() {
		// Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find this
		// object for same-process callers.
		this.attachInterface(this, DESCRIPTOR);
	}

	public static IProxyService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (iin != null && iin instanceof IProxyService) {
			return ((IProxyService) iin);
		}
		// With no matching local interface, calls go through ProxyServiceProxy over the binder.
		return new ProxyServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			// INTERFACE_TRANSACTION asks which interface this binder implements, answered with the
			// descriptor string.
			reply.writeString(DESCRIPTOR);
			return true;
		case TRANSACTION_reportInfo: {
			data.enforceInterface(DESCRIPTOR);
			RequestInfo _arg0;
			// A leading int of 0 marks a null argument; any other value means a RequestInfo
			// follows in the parcel.
			if ((0 != data.readInt())) {
				_arg0 = RequestInfo.CREATOR.createFromParcel(data);
			} else {
				_arg0 = null;
			}
			boolean _result = this.reportInfo(_arg0);
			reply.writeNoException();
			// The boolean result is sent as an int, 1 for true and 0 for false, after the
			// no-exception marker.
			reply.writeInt(((_result) ? (1) : (0)));
			return true;
		}
		case TRANSACTION_applyConfig: {
			data.enforceInterface(DESCRIPTOR);
			ProxyConfig _arg0;
			if ((0 != data.readInt())) {
				_arg0 = ProxyConfig.CREATOR.createFromParcel(data);
			} else {
				_arg0 = null;
			}
			this.applyConfig(_arg0);
			reply.writeNoException();
			return true;
		}
		}
		// Codes other than the three handled above fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Codes count up from FIRST_CALL_TRANSACTION; the calling side must use the same number for
	 * each method or calls land on the wrong branch.
	 */
	private static final int TRANSACTION_reportInfo = (IBinder.FIRST_CALL_TRANSACTION + 0);
	private static final int TRANSACTION_applyConfig = (IBinder.FIRST_CALL_TRANSACTION + 1);

}
