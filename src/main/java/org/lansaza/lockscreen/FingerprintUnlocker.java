/*
 * Wraps the platform fingerprint service (API 23+) for unlocking. The constructor looks up
 * FingerprintManager, and authenticate runs availability checks first, returning a STATE_ code;
 * only when they all pass does it start a scan. The framework then calls the overridden methods,
 * which forward success and failure to the optional FingerprintCallback. cancel stops the scan and
 * sets a flag so that the error caused by cancelling is not logged.
 */
package org.lansaza.lockscreen;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.KLog;
import org.lansaza.lib.permission.AppPermission;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintUnlocker extends FingerprintManager.AuthenticationCallback {
    private static final String TAG = KLog.tagOf(FingerprintUnlocker.class);
    public static final int STATE_AVAILABLE = 0;
    public static final int STATE_UNAVAILABLE = 1;
    public static final int STATE_NOT_ENROLLED = 2;
    public static final int STATE_NO_PERMISSION = 3;
    private CancellationSignal cancellationSignal;
    private FingerprintManager fingerprintManager;
    private FingerprintCallback callback;
    private boolean cancelled;

    public FingerprintUnlocker(@NonNull Context context, @Nullable FingerprintCallback callback) {
        this.callback = callback;
        this.fingerprintManager = context.getSystemService(FingerprintManager.class);
    }

    /**
     * Checks run in a fixed order and the first failure picks the code, so a device without
     * permission reports STATE_NO_PERMISSION even if it also lacks hardware.
     */
    private int checkAvailability(Context context) {
        if (fingerprintManager == null) {
            return STATE_UNAVAILABLE;
        }
        if (!AppPermission.fingerprintPermission.hasAllPermissions(context)) {
            return STATE_NO_PERMISSION;
        }
        if (!fingerprintManager.isHardwareDetected()) {
            return STATE_UNAVAILABLE;
        }
        // If hasEnrolledFingerprints throws IllegalArgumentException, the error is logged and the
        // device is reported as STATE_UNAVAILABLE.
        try {
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                return STATE_NOT_ENROLLED;
            }
        } catch (IllegalArgumentException e) {
            KLog.warnThrowable(TAG, "Unable to check enrolled fingerprints", e);
            return STATE_UNAVAILABLE;
        }
        return STATE_AVAILABLE;
    }

    public int authenticate(@NonNull Context context) {

        int result = checkAvailability(context);
        if (result != STATE_AVAILABLE) {
            return result;
        }

        // A fresh signal is needed for each scan because cancel nulls the old one; resetting
        // cancelled lets this scan's errors be logged.
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        // The scan uses no crypto object, flags 0 and the default handler; results come back to
        // this object.
        fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);
        return STATE_AVAILABLE;
    }

    /**
     * Does nothing when no scan is pending, so repeated calls are harmless.
     */
    public void cancel() {
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationFailed() {
        KLog.i(TAG, "Fingerprint Auth Failed");
        if (callback != null) {
            callback.onFingerprintFailed();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        KLog.i(TAG, "Fingerprint Auth Succeeded");
        if (callback != null) {
            callback.onFingerprintSuccess();
        }
    }

    /**
     * Errors are only logged and never reach the callback; those that follow cancel() are not
     * logged.
     */
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (!cancelled) {
            KLog.infof(TAG, "Fingerprint Auth Error [%d] %s", errMsgId, errString);
        }
    }

    public interface FingerprintCallback {

        void onFingerprintSuccess();

        void onFingerprintFailed();

    }
}
