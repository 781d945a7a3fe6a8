/*
 * Adds no state to FirebaseAuthException and forwards the code and message unchanged.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public final class FirebaseAuthActionCodeException extends FirebaseAuthException {
    public FirebaseAuthActionCodeException(@NonNull String code, @NonNull String message) {
        super(code, message);
    }
}
