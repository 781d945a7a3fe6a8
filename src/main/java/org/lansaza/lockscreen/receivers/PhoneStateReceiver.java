/*
 * Turns phone call state into lock screen events through two paths. One is a PhoneStateListener
 * that the constructor registers on TelephonyManager; the other is a broadcast receiver for
 * ACTION_PHONE_STATE_CHANGED that register sets up. Both feed onStateChanged. Idle posts a
 * ScreenEvent marked phone idle, and ringing or off hook posts an animated StateEvent that stores
 * state. unregister stops the listener with LISTEN_NONE, and each broadcast also makes sure the
 * keep-alive job is scheduled.
 */
package org.lansaza.lockscreen.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import org.lansaza.lib.SubscriberIndexHolder;
import org.lansaza.lib.KLog;
import org.lansaza.lib.scheduler.KeepAliveJob;
import org.lansaza.lockscreen.event.ScreenEvent;
import org.lansaza.lockscreen.event.StateEvent;

/**
 * PhoneStateReceiver: listen to phone events
 */
public class PhoneStateReceiver extends BroadcastReceiver implements ReceiverRegistrar {

    /**
     * A single listener instance, so unregister stops the same object that the constructor
     * started.
     */
    private final PhoneCallListener phoneCallListener = new PhoneCallListener();
    private static final String TAG = KLog.makeLogTag(PhoneStateReceiver.class);

    public PhoneStateReceiver(Context context) {
        TelephonyManager telephonyManager  = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A failure to start listening is logged, and the receiver can still get state from
        // broadcasts.
        try {
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            KLog.error(TAG, "Unable to listen to phone state changes", e);
        }
    }

    @Override
    public void register(@NonNull Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ContextCompat.registerReceiver(context, this, intentFilter, ContextCompat.RECEIVER_EXPORTED);
    }

    public void unregister(Context context) {
        TelephonyManager telephonyManager  = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
            KLog.error(TAG, "Unable to listen to phone state changes", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            // Broadcasts without extras are ignored, but the keep-alive job is still checked.
            if (intent.getExtras() != null) {
                String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
                onStateChanged(state);
            }
        }
        KeepAliveJob.ensureScheduled(context);
    }

    private class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String number) {
           // Maps the listener's integer states onto the broadcast's string states, so both paths
           // share onStateChanged. Other values are ignored.
           switch (state) {
               case TelephonyManager.CALL_STATE_IDLE:
                   dispatchState(PhoneStateReceiver.this, TelephonyManager.EXTRA_STATE_IDLE);
                   break;

               case TelephonyManager.CALL_STATE_OFFHOOK:
                   dispatchState(PhoneStateReceiver.this, TelephonyManager.EXTRA_STATE_OFFHOOK);
                   break;

               case TelephonyManager.CALL_STATE_RINGING:
                   dispatchState(PhoneStateReceiver.this, TelephonyManager.EXTRA_STATE_RINGING);
                   break;
           }
        }
    }

    /**
     * Passes a state from the listener to the given receiver's onStateChanged.
     */
    static void dispatchState(PhoneStateReceiver stateReceiver, String state) {
        stateReceiver.onStateChanged(state);
    }

    /**
     * Both the listener and the broadcast call this, so one change of call state can post its
     * event once from each path.
     */
    private void onStateChanged(String state) {
        KLog.debug(TAG, "Phone state changed to %s", state);
        // States other than idle, ringing and off hook, including null, post nothing.
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            SubscriberIndexHolder.getInstance().post(new ScreenEvent.Builder()
                    .setPhoneIdle()
                    .build());
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)
                || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            SubscriberIndexHolder.getInstance().post(new StateEvent.Builder()
                    .setAnimated()
                    .setStoreState()
                    .build());
        }
    }
}
