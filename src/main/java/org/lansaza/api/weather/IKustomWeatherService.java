/*
 * Carries one getWeather call across a Binder. The plug-in's service extends Stub and implements
 * getWeather, and a client turns the service's IBinder into this interface with Stub.asInterface.
 * Across processes that gives a Proxy, which writes the interface token, a presence flag and the
 * request into a Parcel, transacts with TRANSACTION_getWeather, and reads back an exception slot,
 * a presence flag and the response. Stub.onTransact reads and writes that same layout in the same
 * order, so both sides must change together.
 */
package org.lansaza.api.weather;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.lansaza.api.weather.model.WeatherRequest;
import org.lansaza.api.weather.model.WeatherResponse;

/**
 * Binder interface of a weather plug-in's service (the shape aidl gives it): the plug-in answers
 * a weather request with a weather response.
 */
public interface IKustomWeatherService extends IInterface {

    /**
     * The proxy writes this as the interface token and the stub checks it with enforceInterface,
     * so both sides need the same string; attachInterface also registers the local object under
     * it.
     */
    String DESCRIPTOR = "org.lansaza.api.weather.IKustomWeatherService";

    /** The weather for the request; null when the plug-in has none. */
    WeatherResponse getWeather(WeatherRequest request) throws RemoteException;

    abstract class Stub extends Binder implements IKustomWeatherService {
        static final int TRANSACTION_getWeather = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service itself when in this process, else a proxy to the remote one. */
        public static IKustomWeatherService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the object that attachInterface registered in this
            // process, so a caller in the same process calls getWeather directly, with no
            // parcelling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IKustomWeatherService) {
                return (IKustomWeatherService) local;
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getWeather:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int of 0 marks a null request; any other value means a
                    // WeatherRequest follows, and the proxy writes 1 for that case.
                    WeatherRequest request = data.readInt() != 0 ? WeatherRequest.CREATOR.createFromParcel(data) : null;
                    WeatherResponse result = getWeather(request);
                    // The exception slot goes ahead of the result because the proxy calls
                    // readException before it reads the presence flag.
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IKustomWeatherService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public WeatherResponse getWeather(WeatherRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (request != null) {
                        data.writeInt(1);
                        request.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_getWeather, data, reply, 0);
                    // Rethrows on the client side an exception that the service reported in the
                    // reply, before any result is read.
                    reply.readException();
                    return reply.readInt() != 0 ? WeatherResponse.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Both parcels go back to the pool even when transact or reading the reply
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
