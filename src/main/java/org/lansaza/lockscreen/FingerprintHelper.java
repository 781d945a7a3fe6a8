/*
 * Wraps the platform fingerprint service. startListening checks, in order, that the service
 * exists, that permission is granted, that hardware is present and that fingerprints are enrolled,
 * and returns one of the RESULT_ codes. Only on success does it start an authentication with a
 * fresh cancellation signal. The helper is itself the authentication callback: it forwards
 * successes and non-matching attempts to the optional listener. stopListening cancels the signal
 * and marks the session cancelled, so the error that follows is not logged.
 */
package org.lansaza.lockscreen;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.KLog;
import org.lansaza.lib.permission.Permission;

public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {

    private static final String TAG = KLog.tagFor(FingerprintHelper.class);

    public interface FingerprintListener {
        void onFingerprintSucceeded();
        void onFingerprintFailed();
    }

    /**
     * Return codes of startListening; RESULT_ERROR covers a missing service, undetected hardware
     * and a failed enrollment check.
     */
    public final static int RESULT_SUCCESS = 0;
    public final static int RESULT_ERROR = 1;
    public final static int RESULT_NOT_ENROLLED = 2;
    public final static int RESULT_NO_PERMISSION = 3;

    /**
     * Set by stopListening so the error reported for that cancellation is not logged; cleared
     * again on each start.
     */
    private boolean cancelled;
    private FingerprintListener listener;
    private FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;

    public FingerprintHelper(@NonNull Context context, @Nullable FingerprintListener listener) {
        this.listener = listener;
        this.fingerprintManager = context.getSystemService(FingerprintManager.class);
    }

    private int checkAvailability(Context context) {
        if (fingerprintManager == null) {
            return RESULT_ERROR;
        }

        if (!Permission.FINGERPRINT.isGranted(context)) {
            return RESULT_NO_PERMISSION;
        }

        if (!fingerprintManager.isHardwareDetected()) {
            return RESULT_ERROR;
        }

        // An IllegalArgumentException from the enrollment check is logged and reported as
        // RESULT_ERROR instead of propagating.
        try {
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                return RESULT_NOT_ENROLLED;
            }
        } catch (IllegalArgumentException e) {
            KLog.warnWithError(TAG, "Unable to check enrolled fingerprints", e);
            return RESULT_ERROR;
        }
        return RESULT_SUCCESS;
    }

    public int startListening(@NonNull Context context) {
        int availability = checkAvailability(context);
        if (availability != RESULT_SUCCESS) {
            return availability;
        }
        // A fresh signal per session, because a CancellationSignal stays cancelled once cancel()
        // has been called.
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);
        return RESULT_SUCCESS;
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if (!cancelled) {
            KLog.infoFormat(TAG, "Fingerprint Auth Error [%d] %s", errMsgId, errString);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        KLog.info(TAG, "Fingerprint Auth Failed");
        if (listener != null) {
            listener.onFingerprintFailed();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        KLog.info(TAG, "Fingerprint Auth Succeeded");
        if (listener != null) {
            listener.onFingerprintSucceeded();
        }
    }
}
