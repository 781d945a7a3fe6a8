/*
 * Forwards code and message to FirebaseAuthException and adds no state.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FirebaseAuthEmailException extends FirebaseAuthException {
    public FirebaseAuthEmailException(@NonNull String code, @NonNull String message) {
        super(code, message);
    }
}
