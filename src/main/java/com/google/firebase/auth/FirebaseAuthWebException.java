/*
 * Forwards code and message to its base and adds no state.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuthWebException extends FirebaseAuthException {
    public FirebaseAuthWebException(@NonNull String code, @NonNull String message) {
        super(code, message);
    }
}
