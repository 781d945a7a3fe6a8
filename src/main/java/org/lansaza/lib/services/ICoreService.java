/*
 * Carries the calls a client makes on the core service across process boundaries. asInterface
 * returns the service object itself when it lives in the same process, and otherwise wraps the
 * binder in a Proxy. Each Proxy method writes the interface token and its arguments, transacts
 * with its code, rethrows any remote exception, and then reads the result. onTransact checks the
 * token, calls the concrete implementation, writes a no-exception marker, and then writes the
 * result. Nullable parcelables travel behind an int marker, 1 followed by the object or 0 for
 * null, in both directions.
 */
package org.lansaza.lib.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.plugins.BroadcastEntry;
import org.lansaza.lib.traffic.TrafficInfo;

/**
 * This is a Binder interface: Stub runs in the service and Proxy in the client. Each method's
 * transaction code (1–14) is hard-coded on both sides, and the read order in
 * onTransact must mirror the write order in Proxy.
 */
public interface ICoreService extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements ICoreService {
        /**
         * Registering the descriptor lets queryLocalInterface return this object to callers in the
         * same process, so those calls skip marshalling.
         */
        public Stub() {
            this.attachInterface(this, "org.lansaza.lib.services.ICoreService");
        }

        /**
         * Cast an IBinder object into an org.lansaza.lib.services.ICoreService interface,
         * generating a proxy if needed.
         */
        public static ICoreService asInterface(IBinder binder) {
            ICoreService result;
            // A null binder, for example from a failed bind, gives a null interface instead of a
            // Proxy.
            if (binder == null) {
                result = null;
            } else {
                IInterface local = binder.queryLocalInterface("org.lansaza.lib.services.ICoreService");
                if ((local != null) && (local instanceof ICoreService)) {
                    result = (ICoreService) local;
                } else {
                    // Reached when the binder belongs to another process or holds no local
                    // ICoreService under this descriptor; every call then goes through a Parcel.
                    result = new Proxy(binder);
                }
            }
            return result;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for every code handled here; unknown codes go to Binder's own handling,
         * whose result is returned instead.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                default:
                    result = super.onTransact(code, data, reply, flags);
                    break;
                // Answers the framework's descriptor query, so a client can check which interface
                // the binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString("org.lansaza.lib.services.ICoreService");
                    break;
                case 1: {
                    // enforceInterface rejects a Parcel whose leading token is a different
                    // descriptor before any argument is read.
                    data.enforceInterface("org.lansaza.lib.services.ICoreService");
                    // Any nonzero int counts as true, matching the Proxy's 1 or 0.
                    setVisible(0 != data.readInt());
                    reply.writeNoException();
                    break;
                }
                case 2: {
                    data.enforceInterface("org.lansaza.lib.services.ICoreService");
                    // The location index is read first, then the presence marker of the data.
                    int locationId = data.readInt();
                    LocationData location = 0 != data.readInt() ? LocationData.CREATOR.createFromParcel(data) : null;
                    boolean updated = updateLocationData(locationId, location);
                    reply.writeNoException();
                    // Booleans go back as 1 or 0, and the Proxy treats any nonzero value as true.
                    reply.writeInt(updated ? 1 : 0);
                    break;
                }
                case 3: {
                    data.enforceInterface("org.lansaza.lib.services.ICoreService");
                    // Java evaluates arguments left to right, so the first readLong is start and
                    // the second is end, matching the Proxy's write order.
                    TrafficInfo trafficInfo = getTrafficInfo(data.readLong(), data.readLong());
                    reply.writeNoException();
                    if (trafficInfo != null) {
                        reply.writeInt(1);
                        // The flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the
                        // object as a return value rather than an argument.
                        trafficInfo.writeToParcel(reply, 1);
                    } else {
                        // A null result writes only the 0 marker, so the Proxy creates no object.
                        reply.writeInt(0);
                    }
                    break;
                }
                case 4: {
                    data.enforceInterface("org.lansaza.lib.services.ICoreService");
                    // Left-to-right evaluation reads extension first and then name, the order in
                    // which the Proxy writes them.
                    BroadcastEntry entry = getBroadcastVar(data.readString(), data.readString());
                    reply.writeNoException();
                    if (entry != null) {
                        reply.writeInt(1);
                        entry.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case 5: {
                    data.enforceInterface("org.lansaza.lib.services.ICoreService");
                    // Reads three strings in order: extension, name, and the value to store.
                    setBroadcastVar(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    break;
                }
                case 6: {
                    data.enforceInterface("org.lansaza.lib.services.ICoreService");
                    // The location id is the only argument; the reply uses the same presence
                    // marker as the traffic and broadcast replies.
                    LocationData location = getLocationData(data.readInt());
                    reply.writeNoException();
                    if (location != null) {
                        reply.writeInt(1);
                        location.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    break;
                }
                case 7: {
                    data.enforceInterface("org.lansaza.lib.services.ICoreService");
                    // The force flag travels as an int; any nonzero value means true.
                    this.refreshLocation(0 != data.readInt());
                    reply.writeNoException();
                    break;
                }
                case 8: {
                    data.enforceInterface("org.lansaza.lib.services.ICoreService");
                    String error = requestLocation(data.readInt());
                    reply.writeNoException();
                    // The string can be null, which the caller reads as success per the interface
                    // contract; writeString carries null as such.
                    reply.writeString(error);
                    break;
                }
                case 9: {
                    data.enforceInterface("org.lansaza.lib.services.ICoreService");
                    // Same reply shape as code 8: a no-exception marker followed by a nullable
                    // error string.
                    String error = requestAirQuality(data.readInt());
                    reply.writeNoException();
                    reply.writeString(error);
                    break;
                }
                case 10: {
                    data.enforceInterface("org.lansaza.lib.services.ICoreService");
                    // The boolean is returned as 1 or 0 after the no-exception marker.
                    boolean valid = this.isLocationValid(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(valid ? 1 : 0);
                    break;
                }
                case 11: {
                    data.enforceInterface("org.lansaza.lib.services.ICoreService");
                    // Takes no arguments; the reply holds only the no-exception marker.
                    refreshWeather();
                    reply.writeNoException();
                    break;
                }
                case 12: {
                    data.enforceInterface("org.lansaza.lib.services.ICoreService");
                    requestRefresh();
                    reply.writeNoException();
                    break;
                }
                case 13: {
                    data.enforceInterface("org.lansaza.lib.services.ICoreService");
                    // The whole broadcast payload is one string, read exactly as the Proxy wrote
                    // it.
                    setBroadcastData(data.readString());
                    reply.writeNoException();
                    break;
                }
                case 14: {
                    data.enforceInterface("org.lansaza.lib.services.ICoreService");
                    // Computed before writeNoException, so an exception thrown here escapes before
                    // anything is written to the reply.
                    String broadcastData = getBroadcastData();
                    reply.writeNoException();
                    reply.writeString(broadcastData);
                    break;
                }

            }
            return result;
        }

        /**
         * Client-side implementation. Every method obtains a data and a reply Parcel, writes the
         * token and arguments, calls transact with its code, and recycles both Parcels in finally,
         * even when transact throws.
         */
        private static class Proxy implements ICoreService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the remote binder rather than this, so asInterface on it leads back to a
             * Proxy or the local Stub.
             */
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void setVisible(boolean visible) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("org.lansaza.lib.services.ICoreService");
                    data.writeInt(visible ? 1 : 0);
                    // Flag 0 makes the call synchronous: transact blocks until the Stub has
                    // written the reply.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows an exception written into the reply by the remote side, before any
                    // result is read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean updateLocationData(int locationId, LocationData location) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.lansaza.lib.services.ICoreService");
                    data.writeInt(locationId);
                    // Same presence marker as the replies: 1 and the data, or 0 for null.
                    if (location != null) {
                        data.writeInt(1);
                        // Flag 0 here marks an argument write, unlike the flag 1 the Stub uses for
                        // return values.
                        location.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    // The Stub writes 1 or 0; any nonzero value becomes true.
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public TrafficInfo getTrafficInfo(long start, long end) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                TrafficInfo result;
                try {
                    data.writeInterfaceToken("org.lansaza.lib.services.ICoreService");
                    // start is written before end; the Stub reads the two longs in that order.
                    data.writeLong(start);
                    data.writeLong(end);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    // Marker 0 means the service returned null, so no TrafficInfo is read.
                    if (0 != reply.readInt()) {
                        result = TrafficInfo.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public BroadcastEntry getBroadcastVar(String extension, String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BroadcastEntry result;
                try {
                    data.writeInterfaceToken("org.lansaza.lib.services.ICoreService");
                    // extension is written before name, the order the Stub reads them.
                    data.writeString(extension);
                    data.writeString(name);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        // BroadcastEntry is read from the reply only when the marker is nonzero.
                        result = BroadcastEntry.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setBroadcastVar(String extension, String name, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.lansaza.lib.services.ICoreService");
                    // extension, name and value are written in the order the Stub reads them.
                    data.writeString(extension);
                    data.writeString(name);
                    data.writeString(value);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public LocationData getLocationData(int locationId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                LocationData result;
                try {
                    data.writeInterfaceToken("org.lansaza.lib.services.ICoreService");
                    data.writeInt(locationId);
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                    // Returns null when the service has no data for this id.
                    if (0 != reply.readInt()) {
                        result = LocationData.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void refreshLocation(boolean force) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.lansaza.lib.services.ICoreService");
                    // The force flag is sent as 1 or 0.
                    data.writeInt(force ? 1 : 0);
                    this.remote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String requestLocation(int locationId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.lansaza.lib.services.ICoreService");
                    data.writeInt(locationId);
                    this.remote.transact(8, data, reply, 0);
                    reply.readException();
                    // The reply string is the error message; null means success.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String requestAirQuality(int locationId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.lansaza.lib.services.ICoreService");
                    data.writeInt(locationId);
                    this.remote.transact(9, data, reply, 0);
                    reply.readException();
                    // Same result convention as requestLocation: null on success, else the error
                    // message.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLocationValid(int locationId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken("org.lansaza.lib.services.ICoreService");
                    data.writeInt(locationId);
                    this.remote.transact(10, data, reply, 0);
                    reply.readException();
                    // The result is copied out before the finally block recycles the reply.
                    result = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void refreshWeather() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.lansaza.lib.services.ICoreService");
                    // Sends only the interface token; the call blocks until the service has
                    // handled the refresh.
                    this.remote.transact(11, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestRefresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.lansaza.lib.services.ICoreService");
                    // Same shape as refreshWeather, sent with code 12.
                    this.remote.transact(12, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBroadcastData(String broadcastData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.lansaza.lib.services.ICoreService");
                    // A null string is carried as null and read back as null on the service side.
                    data.writeString(broadcastData);
                    this.remote.transact(13, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getBroadcastData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("org.lansaza.lib.services.ICoreService");
                    this.remote.transact(14, data, reply, 0);
                    reply.readException();
                    // The string is read before the finally block recycles the reply, so the
                    // returned value stays valid afterwards.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }


    /**
     * Travels as code 1, with the boolean sent as 1 or 0.
     */
    void setVisible(boolean visible) throws RemoteException;

    /**
     * Stores the data of one location slot; true when the cache took it.
     */
    boolean updateLocationData(int locationId, LocationData location) throws RemoteException;

    /**
     * Travels as code 3; start and end are sent as two longs, and a null result comes back as
     * marker 0.
     */
    TrafficInfo getTrafficInfo(long start, long end) throws RemoteException;

    /**
     * Travels as code 4; returns null when the service has no entry.
     */
    BroadcastEntry getBroadcastVar(String extension, String name) throws RemoteException;

    /**
     * Travels as code 5, with the three strings in parameter order.
     */
    void setBroadcastVar(String extension, String name, String value) throws RemoteException;

    /**
     * Travels as code 6; returns null when the service has no data for the id.
     */
    LocationData getLocationData(int locationId) throws RemoteException;

    /**
     * Travels as code 7; returns once the service has handled the call.
     */
    void refreshLocation(boolean force) throws RemoteException;

    /**
     * Fetches the location's data now; null on success, else the error message.
     */
    String requestLocation(int locationId) throws RemoteException;

    /**
     * Fetches the location's air quality now; null on success, else the error message.
     */
    String requestAirQuality(int locationId) throws RemoteException;

    /**
     * Travels as code 10 and returns the service's answer as a boolean.
     */
    boolean isLocationValid(int locationId) throws RemoteException;

    /**
     * Travels as code 11 and takes no arguments.
     */
    void refreshWeather() throws RemoteException;

    /**
     * Travels as code 12 and takes no arguments.
     */
    void requestRefresh() throws RemoteException;

    /**
     * Replaces the whole broadcast cache with the given JSON.
     */
    void setBroadcastData(String data) throws RemoteException;

    /**
     * The broadcast cache as JSON, or null when it cannot be written.
     */
    String getBroadcastData() throws RemoteException;
}
