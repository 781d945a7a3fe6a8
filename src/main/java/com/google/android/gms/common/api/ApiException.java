/*
 * Wraps a Status in a checked exception whose message is built once from the status code and
 * message, with accessors reading the status and its fields.
 */
package com.google.android.gms.common.api;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import c.i0_2;

public class ApiException extends Exception {

    @Deprecated
    @RecentlyNonNull
    protected final Status mStatus;

    public ApiException(@RecentlyNonNull Status status) {
        // A null status message gives an empty suffix, so code 8 with no message yields "8: ".
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
        this.mStatus = status;
    }

    @Deprecated
    @RecentlyNullable
    public String d() {
        return this.mStatus.getStatusMessage();
    }

    @i0_2
    public Status a() {
        return this.mStatus;
    }

    public int c() {
        return this.mStatus.getStatusCode();
    }
}
