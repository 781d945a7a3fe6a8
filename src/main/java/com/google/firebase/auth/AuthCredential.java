/*
 * Base for parcelable credentials. Its constructor is package-private, so only classes in this
 * package can extend it, and each subclass must supply a copy and two identifying strings.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class AuthCredential extends AbstractSafeParcelable {
    AuthCredential() {
    }

    @NonNull
    public abstract AuthCredential c2();

    @NonNull
    public abstract String V1();

    @NonNull
    public abstract String U1();
}
