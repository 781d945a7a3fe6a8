/*
 * Tracks Wi-Fi RSSI and mobile signal figures in one shared SignalStatus object. Wi-Fi values
 * arrive through the RSSI_CHANGED_ACTION broadcast handled by onIntentReceived, which marks the
 * signal flag in the passed UpdateFlags. Phone values arrive through a PhoneStateListener whose
 * callbacks update the status and request a signal redraw. TelephonyManager delivers to that
 * listener only while the broker is visible and the phone-state permission is granted.
 */
package org.lansaza.lib.brokers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.InvocationTargetException;

import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.permission.Permission;

/**
 * Provides the information about phone and wifi signal
 */
public class SignalBroker extends Broker {
    private static final String TAG = KLog.makeLogTag(SignalBroker.class);

    private final TelephonyManager mPhoneManager;
    private SignalStatus mSignalStatus;
    private BrokerPhoneStateListener mPhoneStateListener;

    static String getLogTag() {
        return TAG;
    }

    protected SignalBroker(BrokerManager kServiceManager) {
        super(kServiceManager);
        mPhoneManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (mSignalStatus == null) {
            mSignalStatus = new SignalStatus();
        }
        // The no-argument PhoneStateListener constructor ties callbacks to the creating thread's
        // Looper, so the listener is built in a Runnable posted to the main thread and registered
        // from there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mPhoneStateListener = new BrokerPhoneStateListener();
                onActiveChanged(isVisible());
            }
        });

        // The listener is normally still null at this point, so this call registers nothing. The
        // posted Runnable repeats it once the listener exists.
        onActiveChanged(isVisible());
    }

    public SignalStatus getStatus() {
        return mSignalStatus;
    }

    @Override
    protected void onActiveChanged(boolean isVisible) {
        // Listening stops whenever the broker is hidden or the permission is missing. Nothing is
        // registered or removed until the listener has been created.
        if (mPhoneStateListener != null && isVisible && Permission.PHONE_STATE.isGranted(getContext())) {
            mPhoneManager.listen(mPhoneStateListener,
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS |
                            PhoneStateListener.LISTEN_DATA_CONNECTION_STATE |
                            PhoneStateListener.LISTEN_SERVICE_STATE);
        } else if (mPhoneStateListener != null) {
            mPhoneManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void onIntentReceived(UpdateFlags updatedFlags, Intent intent) {
        if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
            // The extra defaults to -200 when absent. calculateSignalLevel maps the RSSI onto 10
            // buckets, 0 to 9.
            mSignalStatus.setWifiRssi(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200));
            updatedFlags.addFlags(UpdateFlags.FLAG_SIGNAL);
        }
    }

    @Override
    protected void onRegisterFilters(IntentFilter fgFilter, IntentFilter bgFilter) {
        // The action is added only to the foreground filter, and bgFilter is left unchanged.
        fgFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
    }

    /**
     * Gson serializes the fields under their SerializedName keys. The initial values are returned
     * until the first update arrives. Setters are protected, so values change only from this
     * package or subclasses.
     */
    public static class SignalStatus {
        @SerializedName("wifi_rssi")
        private int mWifiRssi = 6;
        @SerializedName("wifi_level")
        private int mWifiLevel = 4;
        @SerializedName("phone_level")
        private int mPhoneLevel = 3;
        @SerializedName("phone_asu_level")
        private int mPhoneAsuLevel = 9;
        @SerializedName("phone_dbm")
        private int mPhoneDbm = 5;


        public int getWifiRssi() {
            return mWifiRssi;
        }

        /**
         * Setting the RSSI also recomputes the Wi-Fi level, so the two fields always describe the
         * same reading.
         */
        protected void setWifiRssi(int wifiRssi) {
            mWifiRssi = wifiRssi;
            mWifiLevel = WifiManager.calculateSignalLevel(mWifiRssi, 10);
        }

        public int getWifiLevel() {
            return mWifiLevel;
        }

        public int getPhoneLevel() {
            return mPhoneLevel;
        }

        protected void setPhoneLevel(int phoneLevel) {
            mPhoneLevel = phoneLevel;
        }
        public int getPhoneAsuLevel() {
            return mPhoneAsuLevel;
        }

        protected void setPhoneAsuLevel(int phoneAsuLevel) {
            mPhoneAsuLevel = phoneAsuLevel;
        }

        public int getPhoneDbm() {
            return mPhoneDbm;
        }

        protected void setPhoneDbm(int phoneDbm) {
            mPhoneDbm = phoneDbm;
        }
    }

    private class BrokerPhoneStateListener extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            if (signalStrength != null) {
                KLog.v(getLogTag(), "%s", signalStrength);
                // All three values are read through reflection, so a getter missing from the
                // platform's SignalStrength gives -1 instead of failing.
                mSignalStatus.setPhoneLevel(invokeSignalGetter(signalStrength, "getLevel"));
                mSignalStatus.setPhoneAsuLevel(invokeSignalGetter(signalStrength, "getAsuLevel"));
                mSignalStatus.setPhoneDbm(invokeSignalGetter(signalStrength, "getDbm"));
                requestDrawUpdate(UpdateFlags.SIGNAL, 500);
            }
        }

        /**
         * Looks the method up by name with no parameters and unboxes the Integer it returns. A
         * missing method is logged at debug level, and an invocation or access failure prints its
         * stack trace; both paths return -1.
         */
        private int invokeSignalGetter(SignalStrength signalStrength, String method) {
            try {
                return ((Integer) SignalStrength.class.getMethod(method).invoke(signalStrength)).intValue();
            } catch (NoSuchMethodException e) {
                KLog.d(getLogTag(), "Method not available: " + method);
            } catch (InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            KLog.v(getLogTag(), "onServiceStateChanged: %s", serviceState);
            // Service and data-connection changes carry no values stored here. These callbacks
            // only log and ask for a signal redraw.
            requestDrawUpdate(UpdateFlags.SIGNAL, 500);
        }

        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {
            KLog.v(getLogTag(), "onDataConnectionStateChanged: state=%s, type=%s", state, networkType);
            requestDrawUpdate(UpdateFlags.SIGNAL, 500);
        }
    }
}
