/*
 * Base for a signed-in user. Each operation with a body looks up the FirebaseAuth instance for
 * this user's app through Z4() and passes this user to it. Some operations first fetch a token
 * with Y(this, false), then chain follow-up work through o. Subclasses supply profile data, the
 * app, the zzwq data and the provider infos.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzwq;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.List;

public abstract class FirebaseUser extends AbstractSafeParcelable implements x_2 {

    // Fetches a token without forcing a refresh, then continues with the given settings.
    @NonNull
    public Task<Void> L3(@NonNull final ActionCodeSettings settings) {
        // Y(this, false) is the same token request V1(false) makes; the b1_2 continuation receives
        // this user and the settings.
        return FirebaseAuth.getInstance(Z4()).Y(this, false).o(new b1_2(this, settings));
    }

    @NonNull
    public Task<AuthResult> Q3(@NonNull Activity activity, @NonNull h_2 provider) {
        // A null activity or provider throws before any FirebaseAuth lookup.
        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(provider);
        return FirebaseAuth.getInstance(Z4()).f0(activity, provider, this);
    }

    @NonNull
    public Task<Void> U1() {
        return FirebaseAuth.getInstance(Z4()).W(this);
    }

    @NonNull
    public Task<k_2> V1(boolean refresh) {
        // The refresh flag is passed through unchanged; the token-first operations in this class
        // always pass false.
        return FirebaseAuth.getInstance(Z4()).Y(this, refresh);
    }

    @NonNull
    public Task<AuthResult> V2(@NonNull AuthCredential credential) {
        Preconditions.checkNotNull(credential);
        return FirebaseAuth.getInstance(Z4()).Z(this, credential);
    }

    @NonNull
    public Task<Void> Y2(@NonNull AuthCredential credential) {
        Preconditions.checkNotNull(credential);
        return FirebaseAuth.getInstance(Z4()).a0(this, credential);
    }

    @NonNull
    public Task<AuthResult> Y3(@NonNull Activity activity, @NonNull h_2 provider) {
        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(provider);
        return FirebaseAuth.getInstance(Z4()).g0(activity, provider, this);
    }

    @NonNull
    public Task<Void> Y4(@NonNull String value, @Nullable ActionCodeSettings settings) {
        // Settings may be null, which is exactly what W4 passes.
        return FirebaseAuth.getInstance(Z4()).Y(this, false).o(new c1_2(this, value, settings));
    }

    @NonNull
    public Task<Void> W4(@NonNull String value) {
        return Y4(value, null);
    }

    @NonNull
    public Task<AuthResult> c3(@NonNull AuthCredential credential) {
        Preconditions.checkNotNull(credential);
        return FirebaseAuth.getInstance(Z4()).b0(this, credential);
    }

    @NonNull
    public Task<AuthResult> c4(@NonNull String value) {
        // An empty or null value throws here, before FirebaseAuth is resolved.
        Preconditions.checkNotEmpty(value);
        return FirebaseAuth.getInstance(Z4()).i0(this, value);
    }

    @NonNull
    public Task<Void> f4(@NonNull String value) {
        Preconditions.checkNotEmpty(value);
        return FirebaseAuth.getInstance(Z4()).j0(this, value);
    }

    @NonNull
    public Task<Void> k3() {
        // The same FirebaseAuth instance is both the call target and the argument to x0_2.
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(Z4());
        return firebaseAuth.c0(this, new x0_2(firebaseAuth));
    }

    @NonNull
    public Task<Void> r3() {
        // Follows the same token-first pattern as L3, but a1_2 receives only the user.
        return FirebaseAuth.getInstance(Z4()).Y(this, false).o(new a1_2(this));
    }

    @NonNull
    public Task<Void> s4(@NonNull String value) {
        Preconditions.checkNotEmpty(value);
        return FirebaseAuth.getInstance(Z4()).k0(this, value);
    }

    @Override
    @Nullable
    public abstract Uri N0();

    @Override
    @Nullable
    public abstract String f0();

    @Nullable
    public abstract List<String> f5();

    @Nullable
    public abstract String I2();

    @NonNull
    public abstract FirebaseUser a5();

    /**
     * Every operation with a body in this class resolves FirebaseAuth through this app, so its
     * result decides which instance handles the request.
     */
    @NonNull
    public abstract FirebaseApp Z4();

    @Nullable
    public abstract FirebaseUserMetadata c2();

    @NonNull
    public abstract n_2 i2();

    public abstract void h5(@NonNull List<MultiFactorInfo> factors);

    public abstract boolean J2();

    @NonNull
    public Task<Void> t4(@NonNull PhoneAuthCredential credential) {
        // Unlike the other credential operations, this passes the credential on without a null
        // check.
        return FirebaseAuth.getInstance(Z4()).l0(this, credential);
    }

    @Override
    @Nullable
    public abstract String getEmail();

    @Override
    @Nullable
    public abstract String x();

    @Override
    @NonNull
    public abstract String b();

    /**
     * EmailAuthCredential.i2 stores this value as its cached state when marking a credential for
     * linking.
     */
    @NonNull
    public abstract String e5();

    /**
     * Read through c5 and replaced through g5 below.
     */
    @NonNull
    public abstract zzwq c5();

    @NonNull
    public abstract List<? extends x_2> z2();

    @NonNull
    public abstract String d5();

    @Override
    @NonNull
    public abstract String z();

    @NonNull
    public abstract FirebaseUser b5(@NonNull List<? extends x_2> infos);

    @NonNull
    public Task<Void> x4(@NonNull UserProfileChangeRequest request) {
        Preconditions.checkNotNull(request);
        // A null request throws before FirebaseAuth is resolved.
        return FirebaseAuth.getInstance(Z4()).m0(this, request);
    }

    public abstract void g5(@NonNull zzwq data);
}
