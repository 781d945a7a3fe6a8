/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth, not served by any registry).
 * Only the members the app calls: the sign-in service of this build has nobody signed in and
 * refuses every sign-in.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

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

    /**
     * No sign-in service here: every credential is refused, the user stays signed out.
     */
    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        return Tasks.forException(new IllegalStateException("Sign-in is not available"));
    }

    public void signOut() {
    }
}
