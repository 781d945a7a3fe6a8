package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import parcels.ParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.u_2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A request to retrieve credentials for the user.
 */
@SafeParcelable.a_2(creator = "CredentialRequestCreator")
public final class CredentialRequest extends AbstractSafeParcelable {

    /**
     * Android reads this field to rebuild requests from a Parcel, so it must stay public, static
     * and named CREATOR.
     */
    @RecentlyNonNull
    public static final Creator<CredentialRequest> CREATOR =
            new j_2();

    /**
     * The version of the request.
     */
    @SafeParcelable.c_2(id = 1000)
    final int a;

    /**
     * True if the app wants to query password credentials.
     */
    @SafeParcelable.c_2(id = 1, getter = "isPasswordLoginSupported")
    private final boolean b;

    /**
     * The account issuers that the app wants to query credentials for.
     */
    @SafeParcelable.c_2(id = 2, getter = "getAccountTypes")
    private final String[] c;

    /**
     * The configuration of credential picker in single credential mode. Refer to
     * {@link CredentialPickerConfig}.
     */
    @SafeParcelable.c_2(id = 3,getter = "getCredentialPickerConfig")
    private final CredentialPickerConfig d;

    /**
     * The configuration of credential picker in hint mode. Refer to {@link CredentialPickerConfig}.
     */
    @SafeParcelable.c_2(id = 4,getter = "getCredentialHintPickerConfig")
    private final CredentialPickerConfig h;

    /**
     * True if the app wants to request Id tokens for the credentials.
     */
    @SafeParcelable.c_2(id = 5, getter = "isIdTokenRequested")
    private final boolean k;

    /**
     * The OAuth 2.0 Client ID associated with the Credentials to be retrieved.
     */
    @Nullable
    @SafeParcelable.c_2(id = 6,getter = "getServerClientId")
    private final String n;

    /**
     * The nonce for the Id tokens.
     */
    @Nullable @SafeParcelable.c_2(id = 7,getter = "getIdTokenNonce")
    private final String s;

    /**
     * Whether user mediation is required for this request.
     */
    @SafeParcelable.c_2(id = 8,getter = "getRequireUserMediation")
    private final boolean u;

    /**
     * Constructs a credential request. Missing picker configs get default ones; versions before 3
     * always request Id tokens and drop the server client id and nonce.
     *
     * @param passwordLoginSupported   True if the app wants password credentials
     * @param accountTypes             The account issuers that the app wants credentials for
     * @param credentialPickerConfig   The configuration of Credential Picker in single/multi
     *                                 selection mode
     * @param credentialHintPickerConfig   The configuration of Credential Picker in hint mode
     * @param idTokenRequested         True if the app wants to request Id tokens for the
     *                                 credentials.
     * @param serverClientId           The OAuth 2.0 Client ID associated with the
     *                                 Credentials to be retrieved.
     * @param idTokenNonce             The nonce for the Id tokens.
     */
    @SafeParcelable.b_2
    CredentialRequest(
            @SafeParcelable.e_2(id = 1000) int versionCode,
            @SafeParcelable.e_2(id = 1) boolean passwordLoginSupported,
            @SafeParcelable.e_2(id = 2) String[] accountTypes,
            @Nullable @SafeParcelable.e_2(id = 3) CredentialPickerConfig credentialPickerConfig,
            @Nullable @SafeParcelable.e_2(id = 4) CredentialPickerConfig credentialHintPickerConfig,
            @SafeParcelable.e_2(id = 5) boolean idTokenRequested,
            @Nullable @SafeParcelable.e_2(id = 6) String serverClientId,
            @Nullable @SafeParcelable.e_2(id = 7) String idTokenNonce,
            @SafeParcelable.e_2(id = 8) boolean requireUserMediation) {
        this.a = versionCode;
        this.b = passwordLoginSupported;
        this.c = u_2.k(accountTypes);
        // A null config is replaced by a fresh builder default, so both config getters never
        // return null. The builder passes null when d(...) or c(...) was never called.
        this.d =
                credentialPickerConfig == null
                        ? new CredentialPickerConfig.a_2().a()
                        : credentialPickerConfig;
        this.h =
                credentialHintPickerConfig == null
                        ? new CredentialPickerConfig.a_2().a()
                        : credentialHintPickerConfig;
        // For example, version 2 with idTokenRequested false and a server client id still yields k
        // = true, n = null and s = null.
        if (this.a < 3) {
            this.k = true;
            this.n = null;
            this.s = null;
        } else {
            this.k = idTokenRequested;
            this.n = serverClientId;
            this.s = idTokenNonce;
        }
        // Unlike fields 5 to 7, this is kept for every version.
        this.u = requireUserMediation;
    }

    @Override
    public void writeToParcel(@RecentlyNonNull Parcel out, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeBoolean(out, 1, isPasswordLoginSupported());
        // Goes through the getters, so null configs passed in are already replaced by defaults
        // here and on the reading side.
        ParcelWriter.writeStringArray(out, 2, getAccountTypes(), false);
        ParcelWriter.writeParcelable(out, 3, getCredentialPickerConfig(), flags, false);
        ParcelWriter.writeParcelable(out, 4, getCredentialHintPickerConfig(), flags, false);
        ParcelWriter.writeBoolean(out, 5, isIdTokenRequested());
        ParcelWriter.writeString(out, 6, getServerClientId(), false);
        ParcelWriter.writeString(out, 7, getIdTokenNonce(), false);
        ParcelWriter.writeBoolean(out, 8, this.u);
        ParcelWriter.writeInt(out, 1000, this.a);
        ParcelWriter.finishObjectHeader(out, headerStart);
    }

    /** Gets the OAuth 2.0 Client ID which to be used for the Id tokens. */
    @RecentlyNullable
    public String getServerClientId() {
        return n;
    }

    /**
     * Gets whether the password authentication method is supported.
     */
    @Deprecated
    public boolean J2() {
        // Deprecated alias that always returns the same value as isPasswordLoginSupported().
        return isPasswordLoginSupported();
    }

    /**
     * Gets the account issuers that the app wants credentials for.
     */
    @NonNull
    public String[] getAccountTypes() {
        // Returns the stored array without copying it, so writes into it change this request and
        // what it parcels.
        return c;
    }

    /**
     * Returns the account issuers that the app wants credentials for as a new set.
     */
    @NonNull
    public Set<String> V1() {
        // Duplicates collapse and order is lost. An empty array gives an empty set. Each call
        // builds a new set.
        return new HashSet<>(Arrays.asList(c));
    }

    /** Gets whether id tokens should be fetched or not. */
    public boolean isIdTokenRequested() {
        return k;
    }

    /**
     * Gets whether the password authentication method is supported.
     */
    public boolean isPasswordLoginSupported() {
        return b;
    }

    /**
     * Returns the configuration for the credential picker in hint mode.
     */
    @NonNull
    public CredentialPickerConfig getCredentialHintPickerConfig() {
        return h;
    }

    /**
     * Returns the configuration for the credential picker in the default mode.
     */
    @NonNull
    public CredentialPickerConfig getCredentialPickerConfig() {
        return d;
    }

    /**
     * Returns the nonce set in the request, if any.
     */
    @RecentlyNullable
    public String getIdTokenNonce() {
        return s;
    }

    /**
     * Builder for {@link CredentialRequest}.
     */
    public static final class a_2 {
        /**
         * a defaults to false and b stays null until set. c and d stay null unless set, and the
         * constructor then substitutes default configs.
         */
        private boolean a;
        private String[] b;
        private boolean e = false;
        @Nullable private String f = null;
        @Nullable private String g;
        private CredentialPickerConfig c;
        private CredentialPickerConfig d;

        /**
         * Sets whether password login should be enabled.
         */
        @RecentlyNonNull
        public CredentialRequest.a_2 g(boolean passwordLoginSupported) {
            this.a = passwordLoginSupported;
            return this;
        }

        /**
         * Sets whether password login should be enabled.
         */
        @Deprecated
        @RecentlyNonNull
        public CredentialRequest.a_2 i(boolean passwordLoginSupported) {
            // Deprecated alias that forwards to g(boolean).
            g(passwordLoginSupported);
            return this;
        }

        /**
         * Sets the set of account issuers to request credentials for.
         */
        @RecentlyNonNull
        public CredentialRequest.a_2 b(@RecentlyNonNull String... accountTypes) {
            // Calling with no arguments stores an empty array. An explicit null array also becomes
            // empty. Otherwise the caller's array itself is stored.
            this.b = (accountTypes == null) ? new String[0] : accountTypes;
            return this;
        }

        /** Sets whether Id tokens should be requested. */
        @RecentlyNonNull
        public CredentialRequest.a_2 f(boolean idTokenRequested) {
            this.e = idTokenRequested;
            return this;
        }

        /** Sets the OAuth 2.0 Client ID which to be used for the Id tokens. */
        @RecentlyNonNull
        public CredentialRequest.a_2 h(@Nullable String serverClientId) {
            this.f = serverClientId;
            return this;
        }

        /**
         * Sets the nonce for the Id tokens.
         */
        @RecentlyNonNull
        public CredentialRequest.a_2 e(@Nullable String idTokenNonce) {
            this.g = idTokenNonce;
            return this;
        }

        /**
         * Sets the configuration of Credential Picker in single credential mode
         */
        @RecentlyNonNull
        public CredentialRequest.a_2 d(
                @RecentlyNonNull CredentialPickerConfig credentialPickerConfig) {
            this.c = credentialPickerConfig;
            return this;
        }

        /**
         * Sets the configuration of Credential Picker in hint credential mode
         */
        @RecentlyNonNull
        public CredentialRequest.a_2 c(
                @RecentlyNonNull CredentialPickerConfig credentialHintPickerConfig) {
            this.d = credentialHintPickerConfig;
            return this;
        }

        /**
         * Returns the built {@link CredentialRequest} instance with the given properties.
         *
         * @throws IllegalStateException if neither password login nor account issuers are set.
         */
        @RecentlyNonNull
        public CredentialRequest a() {
            // This normalises b before the length check, so build() works when b(...) was never
            // called.
            if (b == null) {
                b = new String[0];
            }
            // For example, password false with no account types throws. Password true with an
            // empty array, or false with one account type, passes.
            if (!a && b.length == 0) {
                throw new IllegalStateException("At least one authentication method must be specified");
            }
            // Version 4 is at least 3, so e, f and g pass through unchanged. Requiring user
            // mediation is always false from this builder.
            return new CredentialRequest(
                    4,  // version code
                    a,
                    b,
                    this.c,
                    this.d,
                    e,
                    f,
                    g,
                    false);
        }
    }
}
