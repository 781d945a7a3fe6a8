/*
 * A parcelable credential holding a single access token, with both its provider id and sign-in
 * method equal to "facebook.com". The static i2 turns a credential into a zzxq object built from
 * the token, the provider id and a caller-supplied value. The token is written under field id 1.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzxq;

@SafeParcelable.Class(creator = "FacebookAuthCredentialCreator")
public class FacebookAuthCredential extends AuthCredential {

    @NonNull
    public final static Parcelable.Creator<FacebookAuthCredential> CREATOR = new FacebookAuthCredentialCreator();
    @SafeParcelable.Field(id = 1, getter = "getAccessToken")
    private final String a;

    @SafeParcelable.Constructor
    FacebookAuthCredential(@SafeParcelable.Param(id = 1) String accessToken) {
        // A null or empty token throws, so every instance holds a non-empty token.
        this.a = Preconditions.checkNotEmpty(accessToken);
    }

    @NonNull
    public static zzxq i2(@NonNull FacebookAuthCredential credential, @Nullable String value) {
        Preconditions.checkNotNull(credential);
        // The token goes in the second argument, the provider id from U1 in the third and the
        // caller's value in the seventh; all other arguments are null.
        return new zzxq(null, credential.a, credential.U1(), null, null, null, value, null, null);
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.a, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    @Override
    @NonNull
    public String U1() {
        return "facebook.com";
    }

    @Override
    @NonNull
    public String V1() {
        return "facebook.com";
    }

    @Override
    @NonNull
    public final AuthCredential c2() {
        // The copy goes through the same constructor, so the token check runs again.
        return new FacebookAuthCredential(this.a);
    }
}
