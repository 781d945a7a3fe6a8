package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;

import androidx.annotation.RecentlyNonNull;

import parcels.ParcelWriter;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Config to set variants for the display of a Credential Picker Dialog.
 */
@SafeParcelable.a_2(creator = "CredentialPickerConfigCreator")
public final class CredentialPickerConfig extends AbstractSafeParcelable
        implements ReflectedParcelable {

    /**
     * Android reads this field to rebuild instances from a Parcel, so it must stay public, static
     * and named CREATOR.
     */
    @RecentlyNonNull
    public static final Creator<CredentialPickerConfig> CREATOR =
            new i_2();

    /**
     * Source retention keeps these values out of the compiled class. The prompt flag maps only to
     * 1 or 3 among them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface b_2 {

        int m0 = 1;
        int n0 = 2;
        int o0 = 3;
    }

    /**
     * The version of the config object.
     */
    @SafeParcelable.c_2(id = 1000)
    final int a;

    /**
     * Whether the add account button is displayed.
     */
    @SafeParcelable.c_2(id = 1, getter = "shouldShowAddAccountButton")
    private final boolean b;

    /**
     * Whether the cancel button is displayed.
     */
    @SafeParcelable.c_2(id = 2, getter = "shouldShowCancelButton")
    private final boolean c;

    /**
     * Which prompt version of the dialog is displayed.
     */
    @SafeParcelable.c_2(id = 4, getter = "getPromptInternalId")
    private final int d;

    /**
     * The prompt flag (id 3) is not stored. It only derives d when the version is below 2.
     */
    @SafeParcelable.b_2
    CredentialPickerConfig(
            @SafeParcelable.e_2(id = 1000) int versionCode,
            @SafeParcelable.e_2(id = 1) boolean showAddAccountButton,
            @SafeParcelable.e_2(id = 2) boolean showCancelButton,
            @SafeParcelable.e_2(id = 3) boolean prompt,
            @SafeParcelable.e_2(id = 4) int promptInternalId
    ) {
        this.a = versionCode;
        this.b = showAddAccountButton;
        this.c = showCancelButton;
        // Versions before 2 only carry the prompt flag.
        if (this.a < 2) {
            // For example, version 1 with prompt true gives d = 3 and ignores promptInternalId.
            // Version 1 with prompt false gives d = 1.
            this.d = (true == prompt) ? 3 : 1;
        } else {
            this.d = promptInternalId;
        }
    }

    /**
     * Gets whether the prompt id is 3.
     */
    @Deprecated
    public boolean U1() {
        return d == 3;
    }

    /**
     * Gets whether the add account button should be displayed.
     */
    public boolean shouldShowAddAccountButton() {
        return b;
    }

    /**
     * Gets whether the Cancel button should be displayed on the picker.
     */
    public boolean shouldShowCancelButton() {
        return c;
    }

    @Override
    public void writeToParcel(@RecentlyNonNull Parcel out, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(out);
        ParcelWriter.writeBoolean(out, 1, shouldShowAddAccountButton());
        ParcelWriter.writeBoolean(out, 2, shouldShowCancelButton());
        // Writes the flag form of d so that rebuilding with a version below 2 maps it back. d = 3
        // writes true; any other value writes false, which reads back as 1.
        ParcelWriter.writeBoolean(out, 3, U1());
        ParcelWriter.writeInt(out, 4, this.d);
        ParcelWriter.writeInt(out, 1000, this.a);
        ParcelWriter.finishObjectHeader(out, headerStart);
    }

    /**
     * Builder defaults: no add-account button, cancel button shown, prompt id 1.
     */
    public static class a_2 {

        private boolean a = false;
        private boolean b = true;
        private int c = 1;

        /**
         * Sets whether the Add Account button should be shown.
         */
        @RecentlyNonNull
        public CredentialPickerConfig.a_2 d(boolean showAddAccountButton) {
            this.a = showAddAccountButton;
            return this;
        }

        /**
         * Sets whether the Cancel button should be shown.
         */
        @RecentlyNonNull
        public CredentialPickerConfig.a_2 e(boolean showCancelButton) {
            this.b = showCancelButton;
            return this;
        }

        /**
         * Sets the prompt id to 3 if {@code prompt} is true, otherwise to 1.
         *
         * @param prompt Whether the picker should be displayed in the prompt version
         */
        @Deprecated
        @RecentlyNonNull
        public CredentialPickerConfig.a_2 b(boolean prompt) {
            // This overwrites any value set by c(int), and c(int) overwrites this. The last call
            // wins.
            c = (true == prompt) ? 3 : 1;
            return this;
        }

        /**
         * Sets which visual version of the prompt will be displayed.
         */
        @RecentlyNonNull
        public CredentialPickerConfig.a_2 c(int promptVersion) {
            // Any int is accepted unchecked and written as is.
            this.c = promptVersion;
            return this;
        }

        /**
         * @return The built {@link CredentialPickerConfig} with the properties set in this builder.
         */
        @RecentlyNonNull
        public CredentialPickerConfig a() {
            // The version is always 2, so the false prompt flag is ignored and c becomes d
            // unchanged.
            return new CredentialPickerConfig(
                    2,
                    a,
                    b,
                    false,
                    c
            );
        }
    }
}
