/*
 * Wraps the platform fingerprint service, needing API 23, and forwards match results to an
 * optional FingerprintCallbacks. A caller starts with startListening, which first runs
 * availability checks and starts authentication only if they all pass. Otherwise it returns an
 * error code without touching the service. stopListening cancels the active session through the
 * stored CancellationSignal. The shared stopped flag keeps the error that the cancellation
 * produces from being logged. Successful and failed matches go to the callback when one is set,
 * while errors are only logged.
 */
package org.lansaza.lockscreen;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.lansaza.lib.KLog;
import org.lansaza.lib.permission.Permission;

/**
 * Handle {@link FingerprintManager} and proxy affordance through {@link FingerprintCallbacks} interface
 */
@TargetApi(23)
public class FingerprintHandler
        extends FingerprintManager.AuthenticationCallback {
    private static final String logTag = KLog.makeLogTag(FingerprintHandler.class);
    private FingerprintManager fingerprintManager;
    /**
     * May be null, so each forwarding callback checks it before use.
     */
    private FingerprintCallbacks callback;
    /**
     * Non-null only between a successful startListening and the next stopListening.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Set just before cancelling, so onAuthenticationError can tell a requested stop apart from a
     * real error.
     */
    private boolean stopped;

    /**
     * Simple results code for {@link #startListening(Context)}
     */
    public static final int RESULT_CODE_SUCCESS_LISTENING = 0;
    public static final int RESULT_CODE_ERR_HARDWARE_NOT_COMPATIBLE = 1;
    public static final int RESULT_CODE_ERR_NO_FINGERPRINTS_ENROLLED = 2;
    public static final int RESULT_CODE_ERR_PERMISSION_NOT_GRANTED = 3;

    public FingerprintHandler(@NonNull Context context, @Nullable FingerprintCallbacks callback) {
        this.callback = callback;
        fingerprintManager = context.getSystemService(FingerprintManager.class);
    }

    /**
     * Try to start fingerprint authentication, return one of the predefined result code like:
     * {@link #RESULT_CODE_SUCCESS_LISTENING}, {@link #RESULT_CODE_ERR_HARDWARE_NOT_COMPATIBLE},
     * {@link #RESULT_CODE_ERR_NO_FINGERPRINTS_ENROLLED}, {@link #RESULT_CODE_ERR_PERMISSION_NOT_GRANTED}
     *
     * @param context current Context
     * @return a result code.
     */
    public int startListening(@NonNull Context context) {
        int result = checkAvailability(context);
        if ( result == RESULT_CODE_SUCCESS_LISTENING) {
            // A fresh signal for each session, because a cancelled signal stays cancelled and
            // cannot be reused.
            cancellationSignal = new CancellationSignal();
            stopped = false;
            // No crypto object, flags 0 and no handler, so this object receives the callbacks
            // directly.
            fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);
        }
        return result;
    }

    /**
     * Stop fingerprint listening
     */
    public void stopListening() {
        if (cancellationSignal != null) {
            // Must be set before cancel(), because cancelling makes the service report a
            // cancellation error to onAuthenticationError.
            stopped = true;
            cancellationSignal.cancel();
            // Clearing the signal makes a repeated stopListening a no-op.
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Errors after stopListening are the expected cancellation and are not logged. No callback
        // is invoked for errors either way.
        if (!stopped) {
            KLog.i(logTag, "Fingerprint Auth Error [%d] %s", errMsgId, errString);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // A fingerprint was read but did not match. Authentication keeps listening after this
        // callback.
        KLog.i(logTag, "Fingerprint Auth Failed");

        if (callback != null) {
            callback.onAuthFailed();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        KLog.i(logTag, "Fingerprint Auth Succeeded");

        if (callback != null) {
            callback.onAuthSucceeded();
        }
    }

    private int checkAvailability(Context context) {
        // A null service means the device has no fingerprint feature, so it is reported as
        // incompatible hardware.
        if (fingerprintManager == null) {
            return RESULT_CODE_ERR_HARDWARE_NOT_COMPATIBLE;
        }

        // Permission is checked before the hardware and enrollment queries, because those service
        // calls need the fingerprint permission.
        if (!Permission.FINGERPRINT.check(context)) {
            return RESULT_CODE_ERR_PERMISSION_NOT_GRANTED;
        }

        if (!fingerprintManager.isHardwareDetected()) {
            return RESULT_CODE_ERR_HARDWARE_NOT_COMPATIBLE;
        }

        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return RESULT_CODE_ERR_NO_FINGERPRINTS_ENROLLED;
        }

        return RESULT_CODE_SUCCESS_LISTENING;
    }

    public interface FingerprintCallbacks {
        void onAuthFailed();
        void onAuthSucceeded();
    }
}
