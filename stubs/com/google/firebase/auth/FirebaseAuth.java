/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth, not served by any registry).
 * Only the members the app calls: the sign-in service of this build has nobody signed in.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    @NonNull
    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * The signed-in user, or null when signed out (always, here).
     */
    @Nullable
    public FirebaseUser getCurrentUser() {
        return null;
    }
}
