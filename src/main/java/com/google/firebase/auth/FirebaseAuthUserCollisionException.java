/*
 * A collision error that can carry an optional credential and two optional strings. These are
 * attached after construction by the chained setters e, g and h; d returns the credential and c
 * returns the string set by g.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    @Nullable
    private AuthCredential zza;
    @Nullable
    private String zzb;
    @Nullable
    private String zzc;

    public FirebaseAuthUserCollisionException(@NonNull String code, @NonNull String message) {
        super(code, message);
    }

    @Nullable
    public String c() {
        return this.zzb;
    }

    @Nullable
    public AuthCredential d() {
        return this.zza;
    }

    /**
     * Each setter returns this, so calls can follow the constructor, as in new
     * FirebaseAuthUserCollisionException(code, message).e(cred).g(value).
     */
    @NonNull
    public final FirebaseAuthUserCollisionException e(@NonNull AuthCredential credential) {
        this.zza = credential;
        return this;
    }

    @NonNull
    public final FirebaseAuthUserCollisionException g(@NonNull String value) {
        this.zzb = value;
        return this;
    }

    @NonNull
    public final FirebaseAuthUserCollisionException h(@NonNull String value) {
        this.zzc = value;
        return this;
    }
}
