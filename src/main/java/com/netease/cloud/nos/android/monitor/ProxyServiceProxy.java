/*
 * Client side of a Binder interface. Each call writes the interface token, then a 1 and the
 * parcelled argument, or a 0 for null. It then makes a synchronous transaction and rethrows any
 * exception the remote side wrote in the reply. Both parcels come from the pool and are recycled
 * in finally, so they must not be used after the call returns.
 */
package com.netease.cloud.nos.android.monitor;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls a proxy monitor service in another process, with the descriptor and transaction codes of
 * ProxyServiceStub.
 */
public class ProxyServiceProxy implements IProxyService {

    private static final String DESCRIPTOR = "com.netease.cloud.nos.android.d.a";
    /**
     * The codes are fixed by position: reportInfo is the first call and applyConfig the second.
     * Swapping them would send each call to the other method on the remote side.
     */
    private static final int TRANSACTION_reportInfo = IBinder.FIRST_CALL_TRANSACTION;
    private static final int TRANSACTION_applyConfig = IBinder.FIRST_CALL_TRANSACTION + 1;

    private final IBinder remote;

    public ProxyServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void applyConfig(ProxyConfig config) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (config != null) {
                data.writeInt(1);
                config.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(TRANSACTION_applyConfig, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean reportInfo(RequestInfo info) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (info != null) {
                data.writeInt(1);
                info.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(TRANSACTION_reportInfo, data, reply, 0);
            reply.readException();
            // The reply is read in the order it was written: the exception header first, then an
            // int where any nonzero value means true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
