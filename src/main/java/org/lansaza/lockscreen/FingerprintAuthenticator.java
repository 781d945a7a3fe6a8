/*
 * Runs one fingerprint scan at a time through FingerprintManager and reports results to an
 * optional listener. authenticate first runs availability checks and, if any fails, returns a
 * status code without scanning. Otherwise it starts a scan with a fresh CancellationSignal and
 * this object as the callback. Matches and non-matching fingers go to the listener, while errors
 * are only logged. cancel marks the session so that the error which follows a cancellation is not
 * logged.
 */
package org.lansaza.lockscreen;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.KLog;
import org.lansaza.lib.permission.Permission;

public class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {

    public static final int STATUS_OK = 0;
    public static final int STATUS_UNAVAILABLE = 1;
    public static final int STATUS_NOT_ENROLLED = 2;
    public static final int STATUS_NO_PERMISSION = 3;

    private static final String TAG = KLog.tagFor(FingerprintAuthenticator.class);

    private AuthListener listener;

    private FingerprintManager fingerprintManager;

    private CancellationSignal cancellationSignal;

    private boolean cancelled;

    /**
     * Checks run in a fixed order and the first failure wins: missing manager, then permission,
     * then hardware, then enrollment. A device lacking both the permission and the hardware
     * therefore reports STATUS_NO_PERMISSION.
     */
    private int checkAvailability(@NonNull Context context) {
        if (fingerprintManager == null) {
            return STATUS_UNAVAILABLE;
        }

        if (!Permission.FINGERPRINT.isGranted(context)) {
            return STATUS_NO_PERMISSION;
        }

        if (!fingerprintManager.isHardwareDetected()) {
            return STATUS_UNAVAILABLE;
        }

        try {
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                return STATUS_NOT_ENROLLED;
            }
        } catch (IllegalArgumentException e) {
            KLog.warnException(TAG, "Unable to check enrolled fingerprints", e);
            return STATUS_UNAVAILABLE;
        }

        return STATUS_OK;
    }

    public int authenticate(@NonNull Context context) {
        int status = checkAvailability(context);
        if (status != STATUS_OK) {
            return status;
        }
        // Each call replaces the signal and clears cancelled, so cancel and the error filter apply
        // only to the latest scan.
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);
        return STATUS_OK;
    }

    public void cancel() {
        if (cancellationSignal != null) {
            // Set before cancelling so the error callback that the cancellation produces is
            // suppressed; nulling the signal turns a second cancel into a no-op.
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        if (!cancelled) {
            KLog.logFormatted(TAG, "Fingerprint Auth Error [%d] %s", errorCode, errString);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        KLog.log(TAG, "Fingerprint Auth Failed");
        if (this.listener != null) {
            this.listener.onFingerprintFailed();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        KLog.log(TAG, "Fingerprint Auth Succeeded");
        if (this.listener != null) {
            this.listener.onFingerprintSucceeded();
        }
    }

    public FingerprintAuthenticator(@NonNull Context context,
                                    @Nullable AuthListener listener) {
        this.listener = listener;
        this.fingerprintManager = context.getSystemService(FingerprintManager.class);
    }

    public interface AuthListener {
        void onFingerprintSucceeded();
        void onFingerprintFailed();
    }


}
