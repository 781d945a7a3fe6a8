/*
 * Unchecked exception naming a Feature that is not available, with its message built on each call
 * from that feature.
 */
package com.google.android.gms.common.api;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.Feature;

public final class UnsupportedApiCallException extends UnsupportedOperationException {

    private final Feature zza;

    @a3.a_2
    public UnsupportedApiCallException(@RecentlyNonNull Feature feature) {
        this.zza = feature;
    }

    @Override
    @RecentlyNonNull
    public final String getMessage() {
        // A null feature prints as "null"; the capacity adds 8 for the length of "Missing ".
        String description = String.valueOf(this.zza);
        return new StringBuilder(description.length() + 8).append("Missing ").append(description).toString();
    }
}
