/*
 * Binder interface through which a client drives a remote push connection service: registering a
 * push id, checking registration and connection, binding or cancelling an account, and sending
 * report maps. Stub is the service side; it registers itself under DESCRIPTOR, and onTransact
 * decodes each call code into the matching method. Proxy is the client side; each method writes
 * its arguments into a Parcel in a fixed order, makes a blocking transact, and reads back any
 * exception and result. asInterface chooses between the two. Proxy write order and Stub read order
 * must stay identical for every call, or values land in the wrong parameters.
 */
package com.netease.pushservice.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 长链接管理
 */
public interface IMessageService extends IInterface {
    /**
     * 注册设备PushId
     */
    public void register(String productId, String appKey, String os, String pushId,
                         Map report) throws RemoteException;

    /**
     * 判断是否当前配置是否注册成功
     */
    public boolean isRegistered(String pushId) throws RemoteException;

    /**
     * 绑定账户信息
     */
    public void bindAccount(String productId, String appKey, String pushId, String userId,
                            String method, String token, String location, String extra, boolean allow,
                            Map report) throws RemoteException;

    /**
     * 取消账户信息
     */
    public void cancelBind(String productId, String appKey, String account) throws RemoteException;

    /**
     * 上报数据
     */
    public void reportInfo(String productId, String appKey, Map report) throws RemoteException;

    /**
     * Sends a report map to the service. The map travels exactly as in reportInfo; only the call
     * code differs.
     */
    public void sendMessage(String productId, String appKey, Map report) throws RemoteException;

    /**
     * Answered by the Stub implementation, carried back as a single int.
     */
    public boolean isConnected() throws RemoteException;

    public abstract static class Stub extends Binder implements IMessageService {
        /**
         * Token written at the head of every Proxy call and checked by enforceInterface in
         * onTransact, so a Parcel meant for another interface is rejected. It is also the answer
         * to INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.netease.pushservice.core.IMessageService";

        /**
         * Call codes count up from FIRST_CALL_TRANSACTION in declaration order: register is 1,
         * isRegistered is 2, and so on up to isConnected at 7. A client and a service built with
         * different numbers would invoke the wrong method.
         */
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int TRANSACTION_isRegistered = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_bindAccount = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_cancelBind = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_reportInfo = IBinder.FIRST_CALL_TRANSACTION + 4;

        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 5;

        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it when
            // client and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the binder is local it returns the Stub itself, so
         * calls skip parceling; otherwise it returns a Proxy that marshals each call across
         * processes.
         */
        public static IMessageService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMessageService))) {
                return ((IMessageService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, whereas Proxy returns the remote binder it wraps.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Codes not listed here fall through to Binder.onTransact, which handles them or
            // returns false.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_register: {
                    // enforceInterface throws SecurityException if the caller's token is not
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String productId = data.readString();
                    String appKey = data.readString();
                    // These two strings carry the interface's os and pushId arguments. Only their
                    // position matters, so the local names here have no effect on what is passed.
                    String deviceNumber = data.readString();
                    String deviceToken = data.readString();
                    // readHashMap needs a class loader to rebuild the values, and this Stub's
                    // loader is used. The map is read last because Proxy writes it last.
                    Map report = data.readHashMap(getClass().getClassLoader());
                    this.register(productId, appKey, deviceNumber, deviceToken, report);
                    // Marks the reply as successful. Proxy.readException consumes this header
                    // before reading any result.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isRegistered: {
                    data.enforceInterface(DESCRIPTOR);
                    String pushId = data.readString();
                    boolean _result = this.isRegistered(pushId);
                    reply.writeNoException();
                    // Booleans cross as ints, with true as 1 and false as 0; Proxy treats any
                    // non-zero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_bindAccount: {
                    data.enforceInterface(DESCRIPTOR);
                    String productId = data.readString();
                    String appKey = data.readString();
                    String pushId = data.readString();
                    String userId = data.readString();
                    String method = data.readString();
                    // store, alias and tags receive the interface's token, location and extra
                    // arguments, by position.
                    String store = data.readString();
                    String alias = data.readString();
                    String tags = data.readString();
                    // allow was written as 1 or 0, and any non-zero value reads back as true.
                    boolean allow = (0 != data.readInt());
                    Map report = data.readHashMap(getClass().getClassLoader());
                    this.bindAccount(productId, appKey, pushId, userId, method, store, alias, tags,
                            allow, report);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelBind: {
                    data.enforceInterface(DESCRIPTOR);
                    String productId = data.readString();
                    String appKey = data.readString();
                    // This string is the account argument that Proxy.cancelBind sent.
                    String userId = data.readString();
                    this.cancelBind(productId, appKey, userId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reportInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String productId = data.readString();
                    String appKey = data.readString();
                    Map report = data.readHashMap(getClass().getClassLoader());
                    this.reportInfo(productId, appKey, report);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String productId = data.readString();
                    String appKey = data.readString();
                    Map report = data.readHashMap(getClass().getClassLoader());
                    this.sendMessage(productId, appKey, report);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isConnected: {
                    // No arguments follow the token; only the boolean result is written back.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isConnected();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Every method obtains two Parcels, writes the token and arguments, calls transact, and
         * rethrows any remote exception through readException. Both Parcels are recycled in
         * finally, so they go back to the pool even when transact or readException throws, and
         * they must not be used after that.
         */
        private static class Proxy implements IMessageService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of the interface; returns the same token the Stub checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void register(String productId, String appKey, String os, String pushId,
                                 Map report) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(productId);
                    _data.writeString(appKey);
                    _data.writeString(os);
                    _data.writeString(pushId);
                    // writeMap accepts only value types Parcel can write and throws on others. A
                    // null map is written as a marker and read back as null by the Stub.
                    _data.writeMap(report);

                    // Flags 0 makes this a two-way call, so the calling thread blocks until the
                    // service's onTransact finishes.
                    mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
                    // Rethrows an exception reported by the service; with a no-exception header it
                    // just moves past it.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isRegistered(String pushId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pushId);
                    mRemote.transact(Stub.TRANSACTION_isRegistered, _data, _reply, 0);
                    _reply.readException();
                    // Read after readException, in the same order the Stub wrote them.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public void bindAccount(String productId, String appKey, String pushId, String userId,
                                    String method, String store, String alias, String tag, boolean allow,
                                    Map report) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(productId);
                    _data.writeString(appKey);
                    _data.writeString(pushId);
                    _data.writeString(userId);
                    _data.writeString(method);
                    _data.writeString(store);
                    _data.writeString(alias);
                    _data.writeString(tag);
                    // allow is sent as an int, 1 for true and 0 for false.
                    _data.writeInt(allow ? 1 : 0);
                    _data.writeMap(report);
                    mRemote.transact(Stub.TRANSACTION_bindAccount, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void cancelBind(String productId, String appKey, String account)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(productId);
                    _data.writeString(appKey);
                    _data.writeString(account);
                    // On the service side this account string is read as the third argument of
                    // cancelBind.
                    mRemote.transact(Stub.TRANSACTION_cancelBind, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void reportInfo(String productId, String appKey, Map report)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(productId);
                    _data.writeString(appKey);
                    _data.writeMap(report);
                    mRemote.transact(Stub.TRANSACTION_reportInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void sendMessage(String productId, String appKey, Map report)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(productId);
                    _data.writeString(appKey);
                    _data.writeMap(report);
                    // Same layout as reportInfo. Only the call code differs, so swapping the two
                    // constants would swap which method runs.
                    mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; the reply holds the exception header and then the
                    // boolean as an int.
                    mRemote.transact(Stub.TRANSACTION_isConnected, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }


    }

}
