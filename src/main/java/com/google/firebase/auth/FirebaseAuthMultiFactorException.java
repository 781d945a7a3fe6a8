/*
 * Adds a MultiFactorResolver to the code and message. c() returns the resolver given at
 * construction, since nothing in this class reassigns the field.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuthMultiFactorException extends FirebaseAuthException {
    private MultiFactorResolver zza;

    public FirebaseAuthMultiFactorException(@NonNull String code, @NonNull String message, @NonNull MultiFactorResolver resolver) {
        super(code, message);
        this.zza = resolver;
    }

    @NonNull
    public MultiFactorResolver c() {
        return this.zza;
    }
}
