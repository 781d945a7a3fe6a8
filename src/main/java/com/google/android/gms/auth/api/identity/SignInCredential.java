/*
 * Carries the credential produced by a sign-in: a required id plus optional display, given and
 * family names, a profile picture Uri, a password and a Google ID token. writeToParcel emits them
 * as fields 1 to 7 in declaration order, with the Uri as a nested parcelable and the rest as
 * strings. The CREATOR field supplies a SignInCredentialCreator for the reading side. equals and
 * hashCode take all seven fields, so credentials that differ only in password or token are told
 * apart.
 */
package com.google.android.gms.auth.api.identity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import c.j0_2;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.Preconditions;

/**
 * Credential returned from a sign-in call.
 */
@SafeParcelable.a_2(creator = "SignInCredentialCreator")
public final class SignInCredential extends AbstractSafeParcelable {

  /**
   * Parcel readers locate this field, and its creator must use the same ids 1 to 7 that
   * writeToParcel writes.
   */
  public static final @RecentlyNonNull
  Parcelable.Creator<SignInCredential> CREATOR = new SignInCredentialCreator();

  /**
   * Only id lacks the j0_2 annotation that fields 2 to 7 carry, and getId is the only getter
   * marked RecentlyNonNull.
   */
  @SafeParcelable.c_2(id = 1, getter = "getId")
  private final String id;
  @j0_2 @SafeParcelable.c_2(id = 2, getter = "getDisplayName")
  private final String displayName;
  @j0_2 @SafeParcelable.c_2(id = 3, getter = "getGivenName")
  private final String givenName;
  @j0_2 @SafeParcelable.c_2(id = 4, getter = "getFamilyName")
  private final String familyName;
  @j0_2 @SafeParcelable.c_2(id = 5, getter = "getProfilePictureUri")
  private final Uri profilePictureUri;
  @j0_2 @SafeParcelable.c_2(id = 6, getter = "getPassword")
  private final String password;
  @j0_2 @SafeParcelable.c_2(id = 7, getter = "getGoogleIdToken")
  private final String googleIdToken;

  @SafeParcelable.b_2
  public SignInCredential(@RecentlyNonNull @SafeParcelable.e_2(id = 1) String id,
                          @j0_2 @SafeParcelable.e_2(id = 2) String displayName,
                          @j0_2 @SafeParcelable.e_2(id = 3) String givenName,
                          @j0_2 @SafeParcelable.e_2(id = 4) String familyName,
                          @j0_2 @SafeParcelable.e_2(id = 5) Uri profilePictureUri,
                          @j0_2 @SafeParcelable.e_2(id = 6) String password,
                          @j0_2 @SafeParcelable.e_2(id = 7) String googleIdToken) {
    // Only id goes through a Preconditions call; the six optional values are stored unchecked,
    // null included.
    this.id = Preconditions.g(id);
    this.displayName = displayName;
    this.givenName = givenName;
    this.familyName = familyName;
    this.profilePictureUri = profilePictureUri;
    this.password = password;
    this.googleIdToken = googleIdToken;
  }

  @Override
  public boolean equals(@j0_2 Object o) {
    if (!(o instanceof SignInCredential)) {
      return false;
    }

    SignInCredential that = (SignInCredential) o;
    // All seven fields are compared in declaration order, and hashCode below uses the same set so
    // that the two stay consistent.
    return Objects.b(this.id, that.id)
            && Objects.b(this.displayName, that.displayName)
            && Objects.b(this.givenName, that.givenName)
            && Objects.b(this.familyName, that.familyName)
            && Objects.b(this.profilePictureUri, that.profilePictureUri)
            && Objects.b(this.password, that.password)
            && Objects.b(this.googleIdToken, that.googleIdToken);
  }

  @Override
  public int hashCode() {
    return Objects.c(
        this.id,
        this.displayName,
        this.givenName,
        this.familyName,
        this.profilePictureUri,
        this.password,
        this.googleIdToken);
  }

  @Override
  public void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
    int i = c3.a_2.a(dest);
    // Each field is written through its getter with the id declared on that field, and false is
    // passed for every one.
    c3.a_2.Y(dest, 1, this.getId(), false);
    c3.a_2.Y(dest, 2, this.getDisplayName(), false);
    c3.a_2.Y(dest, 3, this.getGivenName(), false);
    c3.a_2.Y(dest, 4, this.getFamilyName(), false);
    // The Uri is the only field written with S and the flags, as a nested parcelable, rather than
    // with Y like the strings.
    c3.a_2.S(dest, 5, this.getProfilePictureUri(), flags, false);
    c3.a_2.Y(dest, 6, this.getPassword(), false);
    c3.a_2.Y(dest, 7, this.getGoogleIdToken(), false);
    // The value i from the opening call is handed back after the last field, so new fields belong
    // before this line.
    c3.a_2.b(dest, i);
  }

  public @RecentlyNonNull
  String getId() {
    return this.id;
  }

  public @RecentlyNullable
  String getPassword() {
    return this.password;
  }

  public @RecentlyNullable
  String getGoogleIdToken() {
    return this.googleIdToken;
  }

  public @RecentlyNullable
  String getDisplayName() {
    return this.displayName;
  }

  public @RecentlyNullable
  String getGivenName() {
    return this.givenName;
  }

  public @RecentlyNullable
  String getFamilyName() {
    return this.familyName;
  }

  public @RecentlyNullable
  Uri getProfilePictureUri() {
    return this.profilePictureUri;
  }
}
