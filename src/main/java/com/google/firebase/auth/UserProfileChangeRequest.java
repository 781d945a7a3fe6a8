/*
 * Describes a pending profile edit: a new display name and photo URL, or flags asking for either
 * one to be removed. The builder a_2 collects the values, and passing null to d or e sets a
 * removal flag instead of a value. Its a() converts the photo Uri to a string for the request, and
 * the request parses that string back into a Uri in its constructor. Fields 2 to 5 go to the
 * parcel, but the Uri itself is never written.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import sdk.KeepForSdk;
import androidx.annotation.NonNull;
import annotations.Nullable2;
import parcel.ParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.a_2(creator = "UserProfileChangeRequestCreator")
@SafeParcelable.f_2({1})
  public class UserProfileChangeRequest extends AbstractSafeParcelable{
    @NonNull
    public static final Parcelable.Creator<UserProfileChangeRequest> CREATOR = new g0_2();
  @SafeParcelable.c_2(getter = "shouldRemoveDisplayName",id = 4)
  private boolean removeDisplayName;
  // Derived from photoUrl by the constructor and not parcelled, so it is rebuilt from the URL
  // string rather than stored.
  @Nullable2
  private Uri photoUri;
  @Nullable2
  @SafeParcelable.c_2(getter = "getPhotoUrl",id = 3)
  private String photoUrl;
  @Nullable2
  @SafeParcelable.c_2(getter = "getDisplayName",id = 2)
  private String displayName;
  @SafeParcelable.c_2(getter = "shouldRemovePhotoUri",id = 5)
  private boolean removePhotoUri;

  @SafeParcelable.b_2
  UserProfileChangeRequest(@Nullable2 @SafeParcelable.e_2(id=2) String displayName, @Nullable2 @SafeParcelable.e_2(id=3) String photoUrl, @SafeParcelable.e_2(id=4) boolean removeDisplayName, @SafeParcelable.e_2(id = 5) boolean removePhotoUri){
    this.displayName=displayName;
    this.photoUrl=photoUrl;
    this.removeDisplayName=removeDisplayName;
    this.removePhotoUri=removePhotoUri;
    // A null or empty URL leaves photoUri null. For example, a builder with no photo set passes
    // null, so U1 returns null.
    this.photoUri = TextUtils.isEmpty(this.photoUrl) ? null : Uri.parse(this.photoUrl);
  }

  @Override
  public final void writeToParcel(@NonNull Parcel parcel, int flags) {
    int header = ParcelWriter.beginObject(parcel);
    // The display name is read through the overridable getter, unlike the other fields, which are
    // read directly.
    ParcelWriter.writeString(parcel, 2, getDisplayName(), false);
    ParcelWriter.writeString(parcel, 3, this.photoUrl, false);
    ParcelWriter.writeBoolean(parcel,4,this.removeDisplayName);
    ParcelWriter.writeBoolean(parcel,5,this.removePhotoUri);
    ParcelWriter.finishObject(parcel, header);
  }
  @Nullable2
  public Uri U1() {
    return this.photoUri;
  }

  public final boolean shouldRemoveDisplayName() {
    return this.removeDisplayName;
  }

  public final boolean shouldRemovePhotoUri() {
    return this.removePhotoUri;
  }
  @Nullable2
  public String getDisplayName() {
    return this.displayName;
  }

  @Nullable2
  public final String getPhotoUrl() {
    return this.photoUrl;
  }

  public static class a_2 {
    private boolean removeDisplayName;
    @Nullable2
    private Uri photoUri;
    @Nullable2
    private String displayName;
    private boolean removePhotoUri;

    @NonNull
    public UserProfileChangeRequest a() {
      // A null Uri becomes a null URL, which the constructor turns back into a null photoUri.
      // Setting a value after a null call does not clear the removal flag, so a value and its
      // removal flag can both be set.
      return new UserProfileChangeRequest(this.displayName, this.photoUri == null ? null : this.photoUri.toString(), this.removeDisplayName, this.removePhotoUri);
    }
    @KeepForSdk
    @Nullable2
    public String b() {
      return this.displayName;
    }@KeepForSdk
    @Nullable2
    public Uri c() {
      return this.photoUri;
    }

    // A null name marks the display name for removal.
    @NonNull
    public a_2 d(@Nullable2 String displayName) {
      if (displayName == null) {
        this.removeDisplayName = true;
      } else {
        this.displayName = displayName;
      }
      return this;
    }

    // A null Uri marks the photo for removal.
    @NonNull
    public a_2 e(@Nullable2 Uri photoUri) {
      if (photoUri == null) {
        this.removePhotoUri = true;
      } else {
        this.photoUri = photoUri;
      }
      return this;
    }
  }
}
