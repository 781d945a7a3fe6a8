/*
 * Binds to CoreService and passes broadcast plugin reads and writes through its ICoreService
 * binder interface. The constructor binds at once and onDestroy unbinds. onVisibilityChanged
 * rebinds when the broker is shown without a live connection, and forwards visibility to the
 * service outside the editor. getValue returns plain values directly but wraps expression values
 * in StringExpression objects cached per plugin and key, and that cache is emptied whenever the
 * broker is hidden. Reads and writes are skipped while the service is unbound or its binder is
 * missing, and getValue then returns null.
 */
package org.lansaza.lib.brokers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.HashMap;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.parser.StringExpression;
import org.lansaza.lib.plugins.BroadcastEntry;
import org.lansaza.lib.services.CoreService;
import org.lansaza.lib.services.ICoreService;

/**
 * BroadcastBroker reads and writes broadcast plugin values through the core service
 */
public class BroadcastBroker extends KBroker {
    private static final String TAG = KLog.makeLogTag(BroadcastBroker.class);


    /**
     * Set by the connection callbacks; null until onServiceConnected runs and null again after
     * onServiceDisconnected.
     */
    ICoreService mICoreService;

    private final HashMap<String, StringExpression> mExpressionCache = new HashMap<>();
    /**
     * Holds the result of bindService, not whether the connection callback has arrived, so calls
     * check both this flag and a non-null mICoreService.
     */
    private boolean mServiceBound = false;

    /**
     * Class for interacting with the main interface of the service.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mICoreService = ICoreService.Stub.asInterface(service);
            KLog.d(getTag(), "onServiceConnected() connected");
            // Requests a redraw of broadcast content now that values can be read from the service.
            requestDrawUpdate(KUpdateFlags.FLAG_UPDATE_BROADCAST, 100);
        }

        public void onServiceDisconnected(ComponentName className) {
            mICoreService = null;

            KLog.d(getTag(), "onServiceDisconnected() disconnected");
        }
    };

    static String getTag() {
        return TAG;
    }


    protected BroadcastBroker(KBrokerManager kServiceManager) {
        super(kServiceManager);
        bindCoreService();
    }


    @Override
    protected void onDestroy() {
        unbindCoreService();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        // Rebinds when shown while either the binder is missing or the last bind attempt failed.
        if (visible && (mICoreService == null || !mServiceBound)) {
            bindCoreService();
        }
        if (!isEditor() && mICoreService != null && mServiceBound) {
            try {
                mICoreService.visibilityChanged(visible);
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to talk with service: " + e.getMessage());
            }
        }
        synchronized (mExpressionCache) {
            if (!visible) {
                // Cached expressions are dropped when hidden; getValue recreates them on demand.
                mExpressionCache.clear();
            }
        }
    }

    public Object getValue(KContext ctx, String extId, String key) {
        if (mServiceBound && mICoreService != null) {
            try {
                BroadcastEntry value = mICoreService.getBroadcastPluginValue(extId, key);
                if (value != null) {
                    if (!value.isExpression()) {
                        return value.getValue();
                    } else {
                        // The cache key joins plugin id and key, e.g. extId weather and key temp
                        // give weather-temp.
                        String exId = String.format("%s-%s", extId, key);
                        synchronized (mExpressionCache) {
                            if (!mExpressionCache.containsKey(exId)) {
                                // One StringExpression per key is created with the first caller's
                                // context and reused on later reads.
                                mExpressionCache.put(exId, new StringExpression(ctx));
                            }
                            StringExpression expression = mExpressionCache.get(exId);
                            // The cached object's text is replaced on every read, so callers
                            // holding it see the latest expression.
                            expression.setExpression(value.getValue());
                            return expression;
                        }
                    }
                }
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
        // Reached when unbound, when the service has no entry, or after a RemoteException.
        return null;
    }


    public void setValue(String extId, String key, String value) {
        // Writes are dropped without notice while the service is not bound.
        if (mServiceBound && mICoreService != null) {
            try {
                mICoreService.setBroadcastPluginValue(extId, key, value);
            } catch (RemoteException e) {
                KLog.w(TAG, "Unable to get info from service: " + e.getMessage());
            }
        }
    }

    private void bindCoreService() {
        // Unbinding first keeps a repeated call from leaving an earlier binding of the same
        // connection in place.
        unbindCoreService();
        mServiceBound = getContext().bindService(new Intent(getContext(), CoreService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindCoreService() {
        // Unbinding is attempted only when the last bind succeeded, and any exception from
        // unbindService is swallowed.
        if (mServiceConnection != null && mServiceBound) {
            try {
                getContext().unbindService(mServiceConnection);
            } catch (Exception ignored) {
            }
        }
    }
}
