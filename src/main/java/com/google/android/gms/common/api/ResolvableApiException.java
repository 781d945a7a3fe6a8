/*
 * An ApiException whose methods pass resolution through to the wrapped Status.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

import androidx.annotation.RecentlyNonNull;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(@RecentlyNonNull Status status) {
        super(status);
    }

    public void g(@RecentlyNonNull Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Does nothing when the status has no pending intent; see Status.V2.
        a().V2(activity, requestCode);
    }

    @RecentlyNonNull
    public PendingIntent e() {
        return a().V1();
    }
}
