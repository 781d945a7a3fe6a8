/*
 * Final subclass that adds no state, forwarding code and message to its base.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public final class FirebaseAuthInvalidUserException extends FirebaseAuthException {
    public FirebaseAuthInvalidUserException(@NonNull String code, @NonNull String message) {
        super(code, message);
    }
}
