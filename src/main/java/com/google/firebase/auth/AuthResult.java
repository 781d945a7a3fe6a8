/*
 * Parcelable result of a sign-in: holds optional extra user info, an optional credential and an
 * optional user.
 */
package com.google.firebase.auth;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public interface AuthResult extends SafeParcelable {
    @Nullable
    AdditionalUserInfo N3();

    @Nullable
    AuthCredential E();

    @Nullable
    FirebaseUser Y1();
}
