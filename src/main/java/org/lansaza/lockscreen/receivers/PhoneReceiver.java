/*
 * Turns phone call state into lock-screen events through two paths: a PhoneStateListener attached
 * in the constructor, and a PHONE_STATE broadcast filter added by register. Both paths end in
 * dispatchPhoneState. It posts a lock request with restore state when the phone goes idle, and an
 * unlock request with no-delay and store-state when a call rings or goes off hook. When both paths
 * are active, one call change can be dispatched twice. stop only detaches the listener; the
 * broadcast registration stays.
 */
package org.lansaza.lockscreen.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.lansaza.lib.KLockBus;
import org.lansaza.lib.KLog;
import org.lansaza.lib.scheduler.KeepAliveJob;
import org.lansaza.lockscreen.events.KeyguardLockRequest;
import org.lansaza.lockscreen.events.KeyguardUnlockRequest;

/**
 * Implicit Receiver for handling phone events
 */

public class PhoneReceiver extends BroadcastReceiver implements ImplicitReceiver {

    private static final String logTag = KLog.makeLogTag(PhoneReceiver.class);

    private final StateListener stateListener = new StateListener();

    /**
     * The listener receives call-state changes from construction on. Any failure inside listen,
     * including a null TelephonyManager, is only logged, and the broadcast path still works.
     */
    public PhoneReceiver(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            KLog.w(logTag,"Unable to listen to phone state changes", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        KLog.d(logTag, "Received: %s", intent.getAction());
        // A broadcast with no extras, or with a state other than idle, off hook or ringing, posts
        // nothing, but the keep-alive check below still runs for every broadcast.
        if ("android.intent.action.PHONE_STATE".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String phoneState = bundle.getString(TelephonyManager.EXTRA_STATE);
                dispatchPhoneState(phoneState);
            }
        }
        KeepAliveJob.ensureKeepAliveIsRunning(context);
    }

    @Override
    public void register(@NonNull Context context) {
        IntentFilter intf = new IntentFilter();
        intf.addAction("android.intent.action.PHONE_STATE");
        context.registerReceiver(this, intf);
    }

    public void stop(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
            KLog.w(logTag,"Unable to listen to phone state changes", e);
        }
    }

    /**
     * A null or unknown state matches neither branch and is ignored.
     */
    private void dispatchPhoneState(String phoneState) {
        KLog.i(logTag, "Phone state changed to %s", phoneState);
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState)) {
            KLockBus.get().post(new KeyguardLockRequest.Builder().withRestoreState().build());
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(phoneState)
                || TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState)) {
            KLockBus.get().post(new KeyguardUnlockRequest.Builder().withNoDelay().withStoreState().build());

        }
    }

    /**
     * Maps the listener's integer call states onto the same broadcast state strings, so both paths
     * share dispatchPhoneState; any other value falls through the switch unhandled.
     */
    private class StateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    dispatchPhoneState(TelephonyManager.EXTRA_STATE_IDLE);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    dispatchPhoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    dispatchPhoneState(TelephonyManager.EXTRA_STATE_RINGING);
                    break;
            }
        }
    }

}
