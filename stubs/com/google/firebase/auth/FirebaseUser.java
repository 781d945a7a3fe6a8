/*
 * Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth, not served by any registry).
 * Only the members the app calls.
 */
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public abstract class FirebaseUser {

    @Nullable
    public abstract String getEmail();

    @Nullable
    public abstract String getDisplayName();

    public abstract String getUid();
}
