/*
 * Holds one scope URI string as a parcelable value object. Equality, hashing and the text form all
 * come from the URI alone, while the version code is carried only for parceling.
 */
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import c.j0_2;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.u_2;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@a3.a_2
@SafeParcelable.a_2(creator = "ScopeCreator")
public final class Scope extends AbstractSafeParcelable implements ReflectedParcelable {
    @RecentlyNonNull
    public static final Parcelable.Creator<Scope> CREATOR = new ScopeCreator();
    /**
     * Version code, written under field id 1; the public constructor always sets it to 1.
     */
    @SafeParcelable.g_2(id = 1)
    final int a;
    @SafeParcelable.c_2(getter = "getScopeUri", id = 2)
    private final String b;

    public Scope(@RecentlyNonNull String scopeUri) {
        this(1, scopeUri);
    }

    /**
     * Constructor used when reading from a parcel; its annotated ids match the ids written in
     * writeToParcel.
     */
    @SafeParcelable.b_2
    Scope(@SafeParcelable.e_2(id = 1) int versionCode, @SafeParcelable.e_2(id = 2) String scopeUri) {
        u_2.h(scopeUri, "scopeUri must not be null or empty");
        this.a = versionCode;
        this.b = scopeUri;
    }

    @Override
    @RecentlyNonNull
    public String toString() {
        return this.b;
    }

    @Override
    public final int hashCode() {
        return this.b.hashCode();
    }

    @Override
    public final boolean equals(@j0_2 Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Scope)) {
            return false;
        }
        // The version code is ignored, so two scopes with the same URI but different versions are
        // equal, matching hashCode, which also uses only the URI.
        return this.b.equals(((Scope) obj).b);
    }

    @a3.a_2
    @RecentlyNonNull
    public String getScopeUri() {
        return this.b;
    }

    @Override
    public void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        // The value returned here must be passed back to c3.a_2.b after both fields are written.
        int beginObjectHeader = c3.a_2.a(parcel);
        c3.a_2.F(parcel, 1, this.a);
        c3.a_2.Y(parcel, 2, getScopeUri(), false);
        c3.a_2.b(parcel, beginObjectHeader);
    }
}
