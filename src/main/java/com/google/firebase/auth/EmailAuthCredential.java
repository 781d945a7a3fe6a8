/*
 * A parcelable email credential that carries either a password or a sign-in link, plus optional
 * state and a linking flag. The constructor requires a non-empty email and at least one of the
 * password or the link. V1 reports which of the two it holds, while U1 always returns "password".
 * c2 returns a copy built through the same constructor, and i2 updates the stored state and the
 * linking flag in place.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "EmailAuthCredentialCreator")
public class EmailAuthCredential extends AuthCredential {

    @NonNull
    public final static Parcelable.Creator<EmailAuthCredential> CREATOR = new EmailAuthCredentialCreator();
    @SafeParcelable.Field(id = 1, getter = "getEmail")
    private String a;
    @Nullable
    @SafeParcelable.Field(id = 2, getter = "getPassword")
    private String b;
    @Nullable
    @SafeParcelable.Field(id = 3, getter = "getSignInLink")
    private final String c;
    @Nullable
    @SafeParcelable.Field(id = 4, getter = "getCachedState")
    private String d;
    @SafeParcelable.Field(id = 5, getter = "isForLinking")
    private boolean h;

    @SafeParcelable.Constructor
    EmailAuthCredential(@SafeParcelable.Param(id = 1) String email, @Nullable @SafeParcelable.Param(id = 2) String password, @Nullable @SafeParcelable.Param(id = 3) String signInLink, @Nullable @SafeParcelable.Param(id = 4) String cachedState, @SafeParcelable.Param(id = 5) boolean forLinking) {
        // checkNotEmpty throws on a null or empty email, so I2 never returns either.
        this.a = Preconditions.checkNotEmpty(email);
        // For example, password "" with a null link throws, while a null password with link "x" is
        // accepted.
        if (TextUtils.isEmpty(password) && TextUtils.isEmpty(signInLink)) {
            throw new IllegalArgumentException("Cannot create an EmailAuthCredential without a password or emailLink.");
        }
        this.b = password;
        this.c = signInLink;
        this.d = cachedState;
        this.h = forLinking;
    }

    // True when the text parses as an action code link whose operation is 4.
    public static boolean k3(@NonNull String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }
        // The null check covers f returning null, so e() is only called on a parsed result.
        e_2 parsed = e_2.f(link);
        return parsed != null && parsed.e() == 4;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.a, false);
        SafeParcelWriter.writeString(parcel, 2, this.b, false);
        SafeParcelWriter.writeString(parcel, 3, this.c, false);
        SafeParcelWriter.writeString(parcel, 4, this.d, false);
        SafeParcelWriter.writeBoolean(parcel, 5, this.h);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    @NonNull
    public final String I2() {
        return this.a;
    }

    @Nullable
    public final String J2() {
        return this.b;
    }

    @Override
    @NonNull
    public String U1() {
        return "password";
    }

    @Override
    @NonNull
    public String V1() {
        // For example, a password of "abc" gives "password", and a null password with a link
        // present gives "emailLink".
        if (!TextUtils.isEmpty(this.b)) {
            return "password";
        }
        return "emailLink";
    }

    @Nullable
    public final String V2() {
        return this.c;
    }

    public final boolean Y2() {
        // True only when the link is non-null and non-empty.
        return !TextUtils.isEmpty(this.c);
    }

    @Override
    @NonNull
    public final AuthCredential c2() {
        // The copy goes through the checking constructor, so it is validated again; later calls to
        // i2 on this object do not change the copy.
        return new EmailAuthCredential(this.a, this.b, this.c, this.d, this.h);
    }

    public final boolean c3() {
        return this.h;
    }

    // Stores state taken from the user and marks this credential for linking.
    @NonNull
    public final EmailAuthCredential i2(@NonNull FirebaseUser user) {
        this.d = user.e5();
        // Both fields change on this object itself and the same object is returned, so every
        // holder of the reference sees the new state.
        this.h = true;
        return this;
    }

    @Nullable
    public final String z2() {
        return this.d;
    }
}
