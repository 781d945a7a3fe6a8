/*
 * Callback the overlay invokes to dismiss the keyguard, passing a boolean flag.
 */
package org.lansaza.lockscreen;

interface KeyguardDismissCallback {
    public void onDismiss(boolean dismissSecure);
}
