package org.lansaza.lockscreen;

/**
 * Callback interface invoked when the keyguard is dismissed.
 */
interface DismissCallback {

    /**
     * True when the fade-out ends, false when it is cancelled or skipped.
     */
    void onDismissResult(boolean dismissed);
}
