/*
 * Carries fitness queries across a binder between a client and the process that hosts the fitness
 * service. A caller turns an IBinder into the interface with Stub.asInterface, which gives the
 * service object itself when it lives in the same process and a Proxy otherwise. Each Proxy method
 * packs the interface token and its arguments into a Parcel, sends them under a fixed transaction
 * code and unpacks the reply. Stub.onTransact reads the same values in the same order, calls the
 * matching abstract method and writes the result back. Changing a method's arguments therefore
 * needs matching edits to both the Proxy writes and the onTransact reads.
 */
package org.lansaza.lib.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;

/**
 * Binder interface of {@link FitnessService}: Stub runs in the service and Proxy in the client
 * (FitnessBroker). Transaction codes are the declaration order (1-10); onTransact reads in
 * the order Proxy writes.
 */
public interface FitnessServiceApi extends IInterface {

    /**
     * Interface token written at the head of each request and checked by enforceInterface on the
     * service side. It is also the name attachInterface registers, so queryLocalInterface can find
     * an object in the same process; both ends must agree on it.
     */
    String DESCRIPTOR = "org.lansaza.lib.services.FitnessServiceApi";

    abstract class Stub extends Binder implements FitnessServiceApi {
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on its own binder
            // returns it and asInterface can skip parcelling for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, else a proxy of the binder.
         */
        public static FitnessServiceApi asInterface(IBinder binder) {
            // A null binder, for example from a disconnected service, gives a null interface
            // rather than a proxy.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface returns the registered object only when the binder is the Stub
            // itself in this process. A binder from another process gives null here and falls
            // through to the proxy.
            if (local instanceof FitnessServiceApi) {
                return (FitnessServiceApi) local;
            }
            // Wraps the remote binder. Every call then goes through transact and can throw
            // RemoteException if the service process dies.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's query for the interface name. Answering
            // with DESCRIPTOR lets callers check what kind of binder this is.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                // Each case first checks the token the Proxy wrote, then reads the arguments in
                // the order the Proxy wrote them. It writes a no-exception header before the
                // result so the Proxy's readException passes.
                case 1: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isDisconnected();
                    reply.writeNoException();
                    // A boolean travels as an int, 1 for true and 0 for false; the Proxy treats
                    // any non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    // No result follows; the reply carries only the no-exception header.
                    resetClient();
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    ConnectionResult result = getLastConnectionResult();
                    reply.writeNoException();
                    // A null result is sent as a 0 marker with nothing after it. A non-null one is
                    // sent as 1 followed by the parcelled ConnectionResult, matching the marker
                    // check in the Proxy.
                    if (result != null) {
                        reply.writeInt(1);
                        // The flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
                        // object as a return value.
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so these reads take start, end and
                    // filter in the order the Proxy wrote them. Reordering the read calls would
                    // mix up the values.
                    String result = getSegmentName(data.readLong(), data.readLong(), data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case 5: {
                    data.enforceInterface(DESCRIPTOR);
                    // Cases 5 to 8 and case 10 share one layout: two longs, a string and an int,
                    // with a single long returned.
                    long result = getActiveTime(data.readLong(), data.readLong(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case 6: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getSteps(data.readLong(), data.readLong(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case 7: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getDistance(data.readLong(), data.readLong(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case 8: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getCalories(data.readLong(), data.readLong(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case 9: {
                    data.enforceInterface(DESCRIPTOR);
                    // Unlike its neighbours, this call has no int after the string, matching the
                    // three-argument Proxy method.
                    long result = getActivityDuration(data.readLong(), data.readLong(), data.readString());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case 10: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getTotalActiveTime(data.readLong(), data.readLong(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                default:
                    // Codes outside 1 to 10 go to Binder's own handling of its built-in
                    // transactions.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements FitnessServiceApi {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not the proxy itself, so passing this object on hands
                // over the real service binder.
                return remote;
            }


            @Override
            public boolean isDisconnected() throws RemoteException {
                // Both parcels come from the framework pool and are returned in finally, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make a two-way call, so transact blocks until the service has
                    // written the reply.
                    remote.transact(1, data, reply, 0);
                    // Rethrows on the client any exception the service reported in place of the
                    // no-exception header. It must run before the result is read, because the
                    // result follows that header.
                    reply.readException();
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resetClient() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Nothing is read after the header, but readException still runs so a failure
                    // on the service side reaches the caller.
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public ConnectionResult getLastConnectionResult() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    // Reads the 0 or 1 marker first and unparcels a ConnectionResult only on a
                    // non-zero marker; otherwise it returns null.
                    return 0 != reply.readInt() ? ConnectionResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSegmentName(long start, long end, int filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The write order start, end, filter is the contract that case 4 reads back;
                    // changing it here means changing it there too.
                    data.writeLong(start);
                    data.writeLong(end);
                    data.writeInt(filter);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    // The service may write a null string, which comes back here as null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getActiveTime(long start, long end, String activityName, int filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(start);
                    data.writeLong(end);
                    // activityName may be null; writeString records the null and the service side
                    // reads it back as null.
                    data.writeString(activityName);
                    data.writeInt(filter);
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getSteps(long start, long end, String activityName, int filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(start);
                    data.writeLong(end);
                    data.writeString(activityName);
                    data.writeInt(filter);
                    // Code 6 must match the onTransact case that calls getSteps. The codes are
                    // plain literals, so renumbering one side breaks the other.
                    remote.transact(6, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getDistance(long start, long end, String activityName, int filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(start);
                    data.writeLong(end);
                    data.writeString(activityName);
                    data.writeInt(filter);
                    // Same layout as getSteps, under code 7; the long result is returned exactly
                    // as read.
                    remote.transact(7, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getCalories(long start, long end, String activityName, int filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(start);
                    data.writeLong(end);
                    data.writeString(activityName);
                    data.writeInt(filter);
                    // Code 8, with the same wire layout as the three methods before it.
                    remote.transact(8, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getActivityDuration(long start, long end, String activityName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(start);
                    data.writeLong(end);
                    data.writeString(activityName);
                    // No filter int is written, matching case 9, which reads only two longs and a
                    // string.
                    remote.transact(9, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getTotalActiveTime(long start, long end, String activityName, int filter) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(start);
                    data.writeLong(end);
                    data.writeString(activityName);
                    data.writeInt(filter);
                    // Code 10 is the last case in onTransact, so a new method would need the next
                    // free code on both sides.
                    remote.transact(10, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * True while the Google Fit client is not connected.
     */
    boolean isDisconnected() throws RemoteException;

    /**
     * Drops the Google Fit client and connects again.
     */
    void resetClient() throws RemoteException;

    /**
     * The last failed connection, or null.
     */
    ConnectionResult getLastConnectionResult() throws RemoteException;

    /**
     * Activity name of the segment at index filter in [start, end], or null.
     */
    String getSegmentName(long start, long end, int filter) throws RemoteException;

    /**
     * Active time (ms) in [start, end] for the activity, or of the segment at index filter.
     */
    long getActiveTime(long start, long end, String activityName, int filter) throws RemoteException;

    /**
     * Steps in [start, end] for the activity, or of the segment at index filter.
     */
    long getSteps(long start, long end, String activityName, int filter) throws RemoteException;

    /**
     * Distance (m) in [start, end] for the activity, or of the segment at index filter.
     */
    long getDistance(long start, long end, String activityName, int filter) throws RemoteException;

    /**
     * Calories (kcal) in [start, end] for the activity, or of the segment at index filter.
     */
    long getCalories(long start, long end, String activityName, int filter) throws RemoteException;

    /**
     * Number of activity segments in [start, end] matching the activity.
     */
    long getActivityDuration(long start, long end, String activityName) throws RemoteException;

    /**
     * Start of the segment at index filter in [start, end], else the total of the range.
     */
    long getTotalActiveTime(long start, long end, String activityName, int filter) throws RemoteException;

}
