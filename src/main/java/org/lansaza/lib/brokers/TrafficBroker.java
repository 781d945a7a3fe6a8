/*
 * Gives network throughput rates from android.net.TrafficStats, and traffic totals for a time
 * range from a bound CoreService. Each rate method keeps its own last byte count and timestamp, so
 * a rate covers the time since that same method was last called. The service is bound in the
 * constructor and again when the broker becomes visible without a live connection, and it is
 * unbound in onDestroy. getTrafficSum falls back to an empty TrafficInfo while no connection is
 * available.
 */
package org.lansaza.lib.brokers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.TrafficStats;
import android.os.IBinder;
import android.os.RemoteException;

import org.joda.time.DateTime;
import org.lansaza.lib.KLog;
import org.lansaza.lib.services.CoreService;
import org.lansaza.lib.services.ICoreService;
import org.lansaza.lib.traffic.TrafficInfo;

/**
 * Provides the information about network traffic
 */
public class TrafficBroker extends KBroker {
    private static final String TAG = KLog.makeLogTag(TrafficBroker.class);

    static String getLogTag() {
        return TAG;
    }

    private boolean mServiceBound = false;
    /**
     * Set from the binder when the connection comes up and cleared on disconnect. mServiceBound
     * only records that bindService accepted the request.
     */
    ICoreService mICoreService;
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mICoreService = ICoreService.Stub.asInterface(iBinder);
            KLog.d(getLogTag(), "onServiceConnected() connected");

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mICoreService = null;
            KLog.d(getLogTag(), "onServiceDisconnected() disconnected");
        }
    };

    private long mLastCurrentTotalRxBytes = 0;
    private long mLastCurrentTotalRxDate = 0;
    private long mLastCurrentTotalTxBytes = 0;
    private long mLastCurrentTotalTxDate = 0;
    private long mLastCurrentMobileRxBytes = 0;
    private long mLastCurrentMobileRxDate = 0;
    private long mLastCurrentMobileTxBytes = 0;
    private long mLastCurrentMobileTxDate = 0;

    protected TrafficBroker(KBrokerManager kServiceManager) {
        super(kServiceManager);
        bindCoreService();
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        // Rebinds when the binder was cleared by a disconnect or when the earlier bind was
        // refused.
        if (isVisible && (mICoreService == null || !mServiceBound)) {
            bindCoreService();
        }
    }

    @Override
    protected void onDestroy() {
        unbindCoreService();
    }

    public int getCurrentTotalTxPerSecond() {
        long current = TrafficStats.getTotalTxBytes();
        long time = System.currentTimeMillis();
        // Example: a previous 1,000,000 bytes at 10,000 ms and now 1,300,000 at 12,000 ms give
        // 300,000 / 2.0 = 150,000 bytes per second. The first call only stores a baseline and
        // returns 0. The other three rate methods follow the same steps with their own fields.
        long diff = mLastCurrentTotalTxBytes != 0 ? (int) ((current - mLastCurrentTotalTxBytes) / (((time - mLastCurrentTotalTxDate) / 1000f))) : 0;
        mLastCurrentTotalTxBytes = current;
        mLastCurrentTotalTxDate = time;
        return (int) diff;
    }

    public int getCurrentTotalRxPerSecond() {
        long current = TrafficStats.getTotalRxBytes();
        long time = System.currentTimeMillis();
        long diff = mLastCurrentTotalRxBytes != 0 ? (int) ((current - mLastCurrentTotalRxBytes) / (((time - mLastCurrentTotalRxDate) / 1000f))) : 0;
        mLastCurrentTotalRxBytes = current;
        mLastCurrentTotalRxDate = time;
        return (int) diff;
    }

    public int getCurrentMobileTxPerSecond() {
        long current = TrafficStats.getMobileTxBytes();
        long time = System.currentTimeMillis();
        long diff = mLastCurrentMobileTxBytes != 0 ? (int) ((current - mLastCurrentMobileTxBytes) / (((time - mLastCurrentMobileTxDate) / 1000f))) : 0;
        mLastCurrentMobileTxBytes = current;
        mLastCurrentMobileTxDate = time;
        return (int) diff;
    }

    public int getCurrentMobileRxPerSecond() {
        long current = TrafficStats.getMobileRxBytes();
        long time = System.currentTimeMillis();
        long diff = mLastCurrentMobileRxBytes != 0 ? (int) ((current - mLastCurrentMobileRxBytes) / (((time - mLastCurrentMobileRxDate) / 1000f))) : 0;
        mLastCurrentMobileRxBytes = current;
        mLastCurrentMobileRxDate = time;
        return (int) diff;
    }

    public TrafficInfo getTrafficSum(DateTime from, DateTime to) {
        // Needs both an accepted bind and a delivered binder. The range is passed to the service
        // as epoch milliseconds.
        if (mServiceBound && mICoreService != null) {
            try {
                return mICoreService.getTrafficSum(from.getMillis(), to.getMillis());
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        return new TrafficInfo();
    }

    private void bindCoreService() {
        // Any earlier binding through the same ServiceConnection is released before bindService is
        // called again.
        unbindCoreService();
        mServiceBound = getContext().bindService(new Intent(getContext(), CoreService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindCoreService() {
        if (mServiceConnection != null) {
            // Exceptions from unbindService are caught and ignored, so an unbind that fails never
            // reaches the caller.
            if (mServiceBound) try {
                getContext().unbindService(mServiceConnection);
            } catch (Exception ignored) {
            }
        }
    }
}
