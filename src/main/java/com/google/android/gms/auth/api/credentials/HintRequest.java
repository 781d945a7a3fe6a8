package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import parcels.ParcelWriter;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.u_2;

/**
 * A request to retrieve a hint that identifies the user, such as an email address or phone number.
 */
@SafeParcelable.a_2(creator = "HintRequestCreator")
public final class HintRequest extends AbstractSafeParcelable implements ReflectedParcelable {

    /**
     * Android reads this field to rebuild hint requests from a Parcel, so it must stay public,
     * static and named CREATOR.
     */
    @RecentlyNonNull
    public static final Creator<HintRequest> CREATOR = new l_2();

    /** The version of the hint request. */
    @SafeParcelable.c_2(id = 1000)
    final int a;

    /** The configuration of Credential Picker. Refer to {@link CredentialPickerConfig}. */
    @SafeParcelable.c_2(id = 1,getter = "getHintPickerConfig")
    private final CredentialPickerConfig b;

    /** True if the app wants to include email addresses in the returned hints. */
    @SafeParcelable.c_2(id = 2,getter = "isEmailAddressIdentifierSupported")
    private final boolean c;

    /** True if the app wants to include phone numbers in the returned hints. */
    @SafeParcelable.c_2(id = 3,getter = "isPhoneNumberIdentifierSupported")
    private final boolean d;

    /** The account issuers that the app wants to query for hint. */
    @SafeParcelable.c_2(id = 4,getter = "getAccountTypes")
    private final String[] h;

    /** True if the app wants to request Id tokens for the credentials. */
    @SafeParcelable.c_2(id = 5,getter = "isIdTokenRequested")
    private final boolean k;

    /** The OAuth 2.0 Client ID associated with the Credentials to be retrieved. */
    @Nullable @SafeParcelable.c_2(id = 6,getter = "getServerClientId")
    private final String n;

    /**
     * The nonce for the Id tokens.
     */
    @Nullable @SafeParcelable.c_2(id = 7,getter = "getIdTokenNonce")
    private final String s;

    /**
     * Constructs a hint request. Versions before 2 always request Id tokens and drop the server
     * client id and nonce.
     *
     * @param config The picker configuration.
     * @param isEmailAddressIdentifierSupported True if the app wants to include email addresses in
     *     the returned hints.
     * @param isPhoneNumberIdentifierSupported True if the app wants to include phone numbers in the
     *     returned hints.
     * @param accountTypes The account issuers that the app wants to query for hints.
     * @param idTokenRequested True if the app wants to request Id tokens for the credentials.
     * @param serverClientId The OAuth 2.0 Client ID associated with the Credentials to be
     *     retrieved.
     * @param idTokenNonce The nonce for the Id tokens.
     */
    @SafeParcelable.b_2
    HintRequest(
            @SafeParcelable.e_2(id = 1000) int versionCode,
            @SafeParcelable.e_2(id = 1) CredentialPickerConfig config,
            @SafeParcelable.e_2(id = 2) boolean isEmailAddressIdentifierSupported,
            @SafeParcelable.e_2(id = 3) boolean isPhoneNumberIdentifierSupported,
            @SafeParcelable.e_2(id = 4) String[] accountTypes,
            @SafeParcelable.e_2(id = 5) boolean idTokenRequested,
            @Nullable @SafeParcelable.e_2(id = 6) String serverClientId,
            @Nullable @SafeParcelable.e_2(id = 7) String idTokenNonce) {
        this.a = versionCode;
        this.b = u_2.k(config);
        this.c = isEmailAddressIdentifierSupported;
        this.d = isPhoneNumberIdentifierSupported;
        this.h = u_2.k(accountTypes);
        // The builder writes version 2, so built requests keep e, f and g. Only parcels with a
        // lower version force k = true and drop n and s.
        if (this.a < 2) {
            this.k = true;
            this.n = null;
            this.s = null;
        } else {
            this.k = idTokenRequested;
            this.n = serverClientId;
            this.s = idTokenNonce;
        }
    }

    @Override
    public void writeToParcel(@RecentlyNonNull Parcel out, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeParcelable(out, 1, getHintPickerConfig(), flags, false);
        ParcelWriter.writeBoolean(out, 2, isEmailAddressIdentifierSupported());
        // Writes the phone flag from the field directly.
        ParcelWriter.writeBoolean(out, 3, this.d);
        ParcelWriter.writeStringArray(out, 4, getAccountTypes(), false);
        ParcelWriter.writeBoolean(out, 5, isIdTokenRequested());
        ParcelWriter.writeString(out, 6, getServerClientId(), false);
        ParcelWriter.writeString(out, 7, getIdTokenNonce(), false);
        ParcelWriter.writeInt(out, 1000, this.a);
        ParcelWriter.finishObjectHeader(out, headerStart);
    }

    /** Gets whether id tokens should be fetched or not. */
    public boolean isIdTokenRequested() {
        return k;
    }

    /** Gets list of account issuers that the app wants to query for hints. */
    @NonNull
    public String[] getAccountTypes() {
        // Returns the stored array without copying it, so writes into it change this request and
        // what it parcels.
        return h;
    }

    /** Returns the picker configuration of this request. */
    @NonNull
    public CredentialPickerConfig getHintPickerConfig() {
        return b;
    }

    /** Returns the id token nonce of this request, or null. */
    @RecentlyNullable
    public String getIdTokenNonce() {
        return s;
    }

    /** Returns the server client id of this request, or null. */
    @RecentlyNullable
    public String getServerClientId() {
        return n;
    }

    /** Gets whether the app wants to include email addresses in the returned hints. */
    public boolean isEmailAddressIdentifierSupported() {
        return c;
    }

    /** Gets whether the app wants to include phone numbers in the returned hints. */
    public boolean isPhoneNumberIdentifierSupported() {
        return d;
    }

    /**
     * Builder for {@link HintRequest}.
     */
    public static final class a_2 {
        /**
         * Starts from the picker builder default (no add-account button, cancel shown, prompt id
         * 1) unless d(...) replaces it.
         */
        private CredentialPickerConfig d =
                new CredentialPickerConfig.a_2().a();
        private boolean a;
        private boolean b;
        private String[] c;
        /**
         * Id tokens are off by default. The server client id and nonce stay null unless set.
         */
        private boolean e = false;
        @Nullable private String f;
        @Nullable private String g;

        /** Sets whether Id tokens should be requested. */
        @RecentlyNonNull
        public HintRequest.a_2 f(boolean idTokenRequested) {
            this.e = idTokenRequested;
            return this;
        }

        /** Sets the OAuth 2.0 Client ID which to be used for the Id tokens. */
        @RecentlyNonNull
        public HintRequest.a_2 h(@Nullable String serverClientId) {
            this.f = serverClientId;
            return this;
        }

        /**
         * Sets the nonce for the Id tokens.
         */
        @RecentlyNonNull
        public HintRequest.a_2 e(@Nullable String idTokenNonce) {
            this.g = idTokenNonce;
            return this;
        }

        /**
         * Sets whether phone numbers should be included in the returned hints.
         */
        @RecentlyNonNull
        public HintRequest.a_2 g(
                boolean phoneNumberIdentifierSupported) {
            this.b = phoneNumberIdentifierSupported;
            return this;
        }

        /**
         * Sets whether email addresses should be included in the returned hints.
         */
        @RecentlyNonNull
        public HintRequest.a_2 c(
                boolean emailAddressIdentifierSupported) {
            this.a = emailAddressIdentifierSupported;
            return this;
        }

        /**
         * Sets the set of account issuers that the app wants to query for hints.
         */
        @RecentlyNonNull
        public HintRequest.a_2 b(@RecentlyNonNull String... accountTypes) {
            // Calling with no arguments stores an empty array. An explicit null array also becomes
            // empty. Otherwise the caller's array itself is stored.
            this.c = (accountTypes == null) ? new String[0] : accountTypes;
            return this;
        }

        /** Sets the configuration of Credential Picker. */
        @RecentlyNonNull
        public HintRequest.a_2 d(
                @RecentlyNonNull CredentialPickerConfig hintPickerConfig) {
            this.d = u_2.k(hintPickerConfig);
            return this;
        }

        /**
         * Returns the built {@link HintRequest} instance with the given properties.
         *
         * @throws IllegalStateException if neither email address, phone number, nor account
         *     issuers are set.
         */
        @RecentlyNonNull
        public HintRequest a() {
            // This normalises c before the length check, so build() works when b(...) was never
            // called.
            if (c == null) {
                c = new String[0];
            }
            // At least one of email, phone or a non-empty account type list is required. For
            // example, email alone passes. All false with no account types throws.
            if (!a
                    && !b
                    && c.length == 0) {
                throw new IllegalStateException("At least one authentication method must be specified");
            }
            // Version 2 is not below 2, so e, f and g pass through unchanged. e is false unless
            // f(true) was called.
            return new HintRequest(
                    2,  // version code
                    d,
                    a,
                    b,
                    c,
                    e,
                    f,
                    g);
        }
    }
}
