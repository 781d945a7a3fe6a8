/*
 * Holds link settings as a parcelable value, built either through the nested builder a_2 or by the
 * annotated constructor when read back from a parcel. The builder's setters j, i, f, g and h fill
 * its fields, and a() copies them into a new instance through the private constructor. The locale
 * header s and request type u are never set by the builder; they change after construction through
 * r3 and L3. writeToParcel writes the same ten ids that the parcel constructor takes, so a written
 * object reads back with every field in place.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "ActionCodeSettingsCreator")
public class ActionCodeSettings extends AbstractSafeParcelable {

    @NonNull
    public final static Parcelable.Creator<ActionCodeSettings> CREATOR = new ActionCodeSettingsCreator();
    /**
     * Each id here must match the id in writeToParcel and in the parcel constructor, or a value
     * read back would land in the wrong field.
     */
    @SafeParcelable.Field(id = 1, getter = "getUrl")
    private final String a;
    @SafeParcelable.Field(id = 2, getter = "getIOSBundle")
    private final String b;
    @SafeParcelable.Field(id = 3, getter = "getIOSAppStoreId")
    private final String c;
    @SafeParcelable.Field(id = 4, getter = "getAndroidPackageName")
    private final String d;
    @SafeParcelable.Field(id = 5, getter = "getAndroidInstallApp")
    private final boolean h;
    @SafeParcelable.Field(id = 6, getter = "getAndroidMinimumVersion")
    @Nullable
    private final String k;
    @SafeParcelable.Field(id = 7, getter = "canHandleCodeInApp")
    private final boolean n;
    @SafeParcelable.Field(id = 8, getter = "getLocaleHeader")
    private String s;
    /**
     * Not final, so it can change after construction; for builder-built settings it stays 0 until
     * L3 is called.
     */
    @SafeParcelable.Field(id = 9, getter = "getRequestType")
    private int u;
    @SafeParcelable.Field(id = 10, getter = "getDynamicLinkDomain")
    private String v;

    /**
     * The builder's fields do not line up by letter: builder c goes to d, d to h, e to k, f to n
     * and g to v. The iOS store id c is set to null here, and s and u keep their defaults.
     */
    private ActionCodeSettings(a_2 builder) {
        this.a = builder.a;
        this.b = builder.b;
        this.c = null;
        this.d = builder.c;
        this.h = builder.d;
        this.k = builder.e;
        this.n = builder.f;
        this.v = builder.g;
    }

    // Returns a new, empty builder.
    @NonNull
    public static a_2 I2() {
        return new a_2();
    }

    // Returns settings built from an empty builder, skipping the URL check.
    @NonNull
    public static ActionCodeSettings V2() {
        // Every builder field is still null or false here, so the result holds null strings, false
        // flags and a request type of 0.
        a_2 builder = new a_2();
        return new ActionCodeSettings(builder);
    }

    public final int J2() {
        return this.u;
    }

    /**
     * Because u is mutable, writeToParcel always writes the latest value set here rather than the
     * value at construction.
     */
    public final void L3(int requestType) {
        this.u = requestType;
    }

    public boolean U1() {
        return this.n;
    }

    public boolean V1() {
        return this.h;
    }

    @NonNull
    public final String Y2() {
        return this.v;
    }

    @Nullable
    public String c2() {
        return this.k;
    }

    @Nullable
    public final String c3() {
        return this.c;
    }

    @NonNull
    public String getUrl() {
        return this.a;
    }

    @Nullable
    public String i2() {
        return this.d;
    }

    @NonNull
    public final String k3() {
        return this.s;
    }

    /**
     * Like L3, this changes the object in place; a later writeToParcel writes this header under id
     * 8.
     */
    public final void r3(@NonNull String localeHeader) {
        this.s = localeHeader;
    }

    @Nullable
    public String z2() {
        return this.b;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        // The header position is kept so finishObjectHeader can go back and fill in the total size
        // once all fields are written.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // Each value is tagged with its field id. Passing false means a null string is left out
        // instead of being written as an explicit null.
        SafeParcelWriter.writeString(parcel, 1, getUrl(), false);
        SafeParcelWriter.writeString(parcel, 2, z2(), false);
        // Reads the field directly, since this.c has no public getter other than c3.
        SafeParcelWriter.writeString(parcel, 3, this.c, false);
        SafeParcelWriter.writeString(parcel, 4, i2(), false);
        SafeParcelWriter.writeBoolean(parcel, 5, V1());
        SafeParcelWriter.writeString(parcel, 6, c2(), false);
        SafeParcelWriter.writeBoolean(parcel, 7, U1());
        SafeParcelWriter.writeString(parcel, 8, this.s, false);
        SafeParcelWriter.writeInt(parcel, 9, this.u);
        SafeParcelWriter.writeString(parcel, 10, this.v, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    /**
     * Used when reading from a parcel, with each parameter filled from the field of the same id.
     * It is the only path that sets c, s and u from outside values.
     */
    @SafeParcelable.Constructor
    ActionCodeSettings(@SafeParcelable.Param(id = 1) String url, @SafeParcelable.Param(id = 2) String iosBundle, @SafeParcelable.Param(id = 3) String iosAppStoreId, @SafeParcelable.Param(id = 4) String androidPackageName, @SafeParcelable.Param(id = 5) boolean androidInstallApp, @SafeParcelable.Param(id = 6) String androidMinimumVersion, @SafeParcelable.Param(id = 7) boolean canHandleCodeInApp, @SafeParcelable.Param(id = 8) String localeHeader, @SafeParcelable.Param(id = 9) int requestType, @SafeParcelable.Param(id = 10) String dynamicLinkDomain) {
        this.a = url;
        this.b = iosBundle;
        this.c = iosAppStoreId;
        this.d = androidPackageName;
        this.h = androidInstallApp;
        this.k = androidMinimumVersion;
        this.n = canHandleCodeInApp;
        this.s = localeHeader;
        this.u = requestType;
        this.v = dynamicLinkDomain;
    }

    /**
     * Collects settings before they are copied into an ActionCodeSettings by a(). Every setter
     * returns the builder, so calls can be chained.
     */
    public static class a_2 {

        private String a;

        private String b;

        private String c;

        private boolean d;
        @Nullable
        private String e;

        private boolean f;

        private String g;

        /**
         * Sets f to false explicitly; the other fields start at null or false by default.
         */
        private a_2() {
            this.f = false;
        }

        @KeepForSdk
        @NonNull
        public String b() {
            return this.g;
        }

        @KeepForSdk
        public boolean c() {
            return this.f;
        }

        @KeepForSdk
        @Nullable
        public String d() {
            return this.b;
        }

        @KeepForSdk
        @NonNull
        public String e() {
            return this.a;
        }

        // Sets the Android package name, whether to install the app and the minimum version.
        @NonNull
        public a_2 f(@NonNull String packageName, boolean installApp, @Nullable String minimumVersion) {
            this.c = packageName;
            this.d = installApp;
            this.e = minimumVersion;
            return this;
        }

        @NonNull
        public a_2 g(@NonNull String dynamicLinkDomain) {
            this.g = dynamicLinkDomain;
            return this;
        }

        @NonNull
        public a_2 h(boolean canHandleCodeInApp) {
            this.f = canHandleCodeInApp;
            return this;
        }

        @NonNull
        public a_2 i(@NonNull String iosBundle) {
            this.b = iosBundle;
            return this;
        }

        @NonNull
        public a_2 j(@NonNull String url) {
            this.a = url;
            return this;
        }

        /**
         * Only a null URL is rejected; an empty URL and null values for every other field are
         * accepted.
         */
        @NonNull
        public com.google.firebase.auth.ActionCodeSettings a() {
            if (this.a == null) {
                throw new IllegalArgumentException("Cannot build ActionCodeSettings with null URL. Call #setUrl(String) before calling build()");
            }
            return new com.google.firebase.auth.ActionCodeSettings(this);
        }
    }
}
