/*
 * Gives callers direct calls for fitness figures held by a bound FitnessService, reached through
 * the IFitnessService binder proxy. The constructor binds at once. The connection callback stores
 * the proxy and asks the manager for a fitness draw update, while a disconnect drops the proxy so
 * that the next switch to visible binds again. Every query checks both the bound flag and the
 * proxy and passes its arguments on unchanged. When the service is not connected or the remote
 * call throws RemoteException, it falls back to 0, null or the current time.
 */
package org.lansaza.lib.brokers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.services.FitnessService;
import org.lansaza.lib.services.IFitnessService;

/**
 * Broker class for fitness data provided by the fitness service.
 */
public class FitnessBroker extends KBroker {

    private static final String TAG = KLog.makeLogTag(FitnessBroker.class);

    /**
     * Binder proxy set by the connection callback and cleared on disconnect; package-private and
     * read without any lock.
     */
    @Nullable
    IFitnessService mIFitnessService;

    /**
     * True if the FitnessService is bound
     */
    private boolean mServiceBound = false;

    /**
     * The same connection instance is passed to both bindService and unbindService, so it must not
     * be replaced while bound.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIFitnessService = IFitnessService.Stub.asInterface(service);
            KLog.d(getLogTag(), "onServiceConnected() connected");
            // The 100 ms delay lets the manager merge this request with others, since it drops its
            // pending runnable and adds these flags to those already queued.
            requestDrawUpdate(KUpdateFlags.FLAG_UPDATE_FITNESS, 100);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the proxy is cleared and mServiceBound keeps its value, so onVisibilityChanged
            // sees a null proxy and binds again on the next visible event.
            mIFitnessService = null;
            KLog.d(getLogTag(), "onServiceDisconnected() disconnected");
        }
    };

    protected FitnessBroker(KBrokerManager kServiceManager) {
        super(kServiceManager);
        // Binding starts here, so queries made before onServiceConnected runs get the fallback
        // values.
        bind();
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        // Bind when visible and not connected
        if (isVisible && (mIFitnessService == null || !mServiceBound)) {
            // bind first unbinds any earlier binding held under mServiceBound, so repeated calls
            // replace the connection instead of adding another.
            bind();
        }
    }

    @Override
    protected void onDestroy() {
        unbind();
    }

    public long getSteps(long startMillis, long endMillis, @Nullable String activity, int seg) {
        if (mServiceBound && mIFitnessService != null) {
            try {
                return mIFitnessService.getSteps(startMillis, endMillis, activity, seg);
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        // Zero is also returned when the service is missing, so callers cannot tell no steps from
        // no connection.
        return 0;
    }

    public long getCalories(long startMillis, long endMillis, @Nullable String activity, int seg) {
        if (mServiceBound && mIFitnessService != null) {
            try {
                return mIFitnessService.getCalories(startMillis, endMillis, activity, seg);
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return 0;
    }

    public long getDistance(long startMillis, long endMillis, @Nullable String activity, int seg) {
        if (mServiceBound && mIFitnessService != null) {
            try {
                return mIFitnessService.getDistance(startMillis, endMillis, activity, seg);
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return 0;
    }

    public long getDuration(long startMillis, long endMillis, @Nullable String activity, int seg) {
        if (mServiceBound && mIFitnessService != null) {
            try {
                return mIFitnessService.getDuration(startMillis, endMillis, activity, seg);
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return 0;
    }

    public DateTime getStart(long startMillis, long endMillis, @Nullable String activity, int seg, DateTimeZone timeZone) {
        if (mServiceBound && mIFitnessService != null) {
            try {
                long start = mIFitnessService.getStart(startMillis, endMillis, activity, seg);
                // The service value is read as epoch milliseconds in UTC and then shown in the
                // requested zone, e.g. 0 with a +02:00 zone becomes 1970-01-01T02:00+02:00.
                return new DateTime(start, DateTimeZone.UTC).toDateTime(timeZone);
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        // The fallback is the current instant in the JVM default zone, not in timeZone.
        return new DateTime();
    }

    /**
     * Unlike the other totals, the count takes no segment argument.
     */
    public long getCount(long startMillis, long endMillis, @Nullable String activity) {
        if (mServiceBound && mIFitnessService != null) {
            try {
                return mIFitnessService.getCount(startMillis, endMillis, activity);
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return 0;
    }

    public String getActivity(long startMillis, long endMillis, int segment) {
        if (mServiceBound && mIFitnessService != null) {
            try {
                return mIFitnessService.getActivity(startMillis, endMillis, segment);
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        // Null when not connected or on RemoteException, so callers must handle a missing
        // activity.
        return null;
    }

    public ConnectionResult getLastResult() {
        if (mServiceBound && mIFitnessService != null) {
            try {
                return mIFitnessService.getLastConnectionResult();
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Does nothing when the service is not connected.
     */
    public void reconnect() {
        if (mServiceBound && mIFitnessService != null) {
            try {
                mIFitnessService.reconnect();
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
    }

    /**
     * Starts the service and binds the connection
     */
    private void bind() {
        unbind();
        // mServiceBound holds bindService's return value, and BIND_AUTO_CREATE starts the service
        // if it is not running.
        mServiceBound = getContext().bindService(new Intent(getContext(), FitnessService.class),
                mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds the service client
     */
    private void unbind() {
        if (mServiceConnection != null && mServiceBound) {
            try {
                // Any exception from unbinding is swallowed, so a failed unbind cannot stop bind
                // or onDestroy.
                getContext().unbindService(mServiceConnection);
            } catch (Exception e) {
                // Nothing to do
            }
        }
    }

    static String getLogTag() {
        return TAG;
    }

}
