package com.google.android.gms.internal.ads;

/**
 * Interface for receiving notifications that an ad has been clicked. This callback passes no data regarding the click.  It is
 * simply used to notify the developer that a click has occurred.
 */
public interface a0_2 {
    /**
     * It takes no arguments, so one listener cannot tell which ad was clicked.
     */
    void onAdClicked();
}
