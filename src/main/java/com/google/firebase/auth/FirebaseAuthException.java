/*
 * Base auth error that keeps an error code next to the message given to FirebaseException; a()
 * returns that code.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    private final String zza;

    public FirebaseAuthException(@NonNull String code, @NonNull String message) {
        super(message);
        // checkNotEmpty throws on a null or empty code, so a() never returns either.
        this.zza = Preconditions.checkNotEmpty(code);
    }

    @NonNull
    public String a() {
        return this.zza;
    }
}
