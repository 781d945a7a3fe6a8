/*
 * Stand-in for com.google.firebase.auth.GoogleAuthProvider (firebase-auth, not served by any registry).
 * Only the member the app calls; the credential it gives is refused by the FirebaseAuth stand-in.
 */
package com.google.firebase.auth;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class GoogleAuthProvider {

    public static final String PROVIDER_ID = "google.com";

    @NonNull
    public static AuthCredential getCredential(@Nullable String idToken, @Nullable String accessToken) {
        return new AuthCredential() {
            @NonNull
            @Override
            public AuthCredential c2() {
                return this;
            }

            @NonNull
            @Override
            public String V1() {
                return PROVIDER_ID;
            }

            @NonNull
            @Override
            public String U1() {
                return PROVIDER_ID;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        };
    }
}
