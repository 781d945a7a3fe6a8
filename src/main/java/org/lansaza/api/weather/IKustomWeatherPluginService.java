/*
 * Defines a Binder interface with two calls, together with its Stub and Proxy. A service extends
 * Stub and implements both methods, and a client turns the IBinder it receives into this interface
 * with asInterface. Across processes, each Proxy call writes the interface token into a Parcel,
 * sends it under its transaction code, then reads back an exception marker and any result.
 * Stub.onTransact checks the token, calls the local method and writes its reply in that same
 * order.
 */
package org.lansaza.api.weather;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the weather plug-in's subscription service (the shape aidl gives it): the
 * plug-in hands out its subscriptions (encrypted JSON) and can be asked to query them again.
 */
public interface IKustomWeatherPluginService extends IInterface {

    /**
     * Both sides must use the same value, because it is written as the token of every call and
     * checked by enforceInterface.
     */
    String DESCRIPTOR = "org.lansaza.api.weather.IKustomWeatherPluginService";

    /** The plug-in's subscriptions, encrypted; null when it has none. */
    String getSubscriptions() throws RemoteException;

    /** Asks the plug-in to query the store for its subscriptions again. */
    void querySubscriptions() throws RemoteException;

    abstract class Stub extends Binder implements IKustomWeatherPluginService {
        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in method order, and the service and its
         * clients must agree on them.
         */
        static final int TRANSACTION_getSubscriptions = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_querySubscriptions = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it within
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service itself when in this process, else a proxy to the remote one. */
        public static IKustomWeatherPluginService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the binder is the Stub itself and is returned directly, with no
            // parcelling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IKustomWeatherPluginService) {
                return (IKustomWeatherPluginService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with this interface's name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getSubscriptions:
                    data.enforceInterface(DESCRIPTOR);
                    String result = getSubscriptions();
                    // writeNoException comes before the result, matching the
                    // readException-then-readString order in Proxy.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case TRANSACTION_querySubscriptions:
                    data.enforceInterface(DESCRIPTOR);
                    querySubscriptions();
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not listed here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IKustomWeatherPluginService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getSubscriptions() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a blocking call that returns once the reply has arrived.
                    remote.transact(TRANSACTION_getSubscriptions, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels are recycled even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void querySubscriptions() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The reply is still read, so readException rethrows any exception the service
                    // reported.
                    remote.transact(TRANSACTION_querySubscriptions, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
