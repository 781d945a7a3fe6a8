/*
 * Final subclass that adds no state, passing code and message through unchanged.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public final class FirebaseAuthRecentLoginRequiredException extends FirebaseAuthException {
    public FirebaseAuthRecentLoginRequiredException(@NonNull String code, @NonNull String message) {
        super(code, message);
    }
}
