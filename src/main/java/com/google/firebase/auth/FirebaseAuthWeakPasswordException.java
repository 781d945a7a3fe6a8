/*
 * An invalid-credentials error that also holds a reason fixed at construction; c() returns it and
 * may return null.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {
    @Nullable
    private final String zza;

    public FirebaseAuthWeakPasswordException(@NonNull String code, @NonNull String message, @Nullable String reason) {
        super(code, message);
        this.zza = reason;
    }

    @Nullable
    public String c() {
        return this.zza;
    }
}
