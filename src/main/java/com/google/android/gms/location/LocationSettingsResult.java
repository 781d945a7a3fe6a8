/*
 * Parcelable result of a location settings check that pairs a required Status with optional
 * location settings states. It serves as a Result through getStatus. writeToParcel emits the two
 * values under field ids 1 and 2, the same ids that the field annotations and constructor
 * parameters carry.
 */
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.location.LocationSettingsResultCreator;

/**
 * This contains the result from checking location settings.
 */
@SafeParcelable.Class(creator = "LocationSettingsResultCreator")
@SafeParcelable.Reserved(1000)
public final class LocationSettingsResult extends AbstractSafeParcelable
    implements Result {

  /**
   * Creator that Parcelable uses to rebuild instances written by writeToParcel.
   */
  @RecentlyNonNull
  public static final Parcelable.Creator<LocationSettingsResult> CREATOR =
      new LocationSettingsResultCreator();

  @SafeParcelable.Field(id = 1, getter = "getStatus")
  private final Status status;

  /**
   * May be null. It is passed through writeToParcel as is, with the same false flag used for the
   * Status.
   */
  @SafeParcelable.Field(id = 2, getter = "getLocationSettingsStates")
  @c.j0_2
  private final LocationSettingsStates locationSettingsStates;

  @SafeParcelable.Constructor
  public LocationSettingsResult(
      @RecentlyNonNull
      @SafeParcelable.Param(id = 1)
      Status status,
      @c.j0_2
      @SafeParcelable.Param(id = 2)
      LocationSettingsStates locationSettingsStates) {
    this.status = status;
    this.locationSettingsStates = locationSettingsStates;
  }

  @Override
  public void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
    // Fields are written through their public getters, so the ids here must stay in step with the
    // getter names given in the field annotations.
    int dataPosition = c3.a_2.a(parcel);
    c3.a_2.S(parcel, 1, getStatus(), flags, false);
    c3.a_2.S(parcel, 2, getLocationSettingsStates(), flags, false);
    c3.a_2.b(parcel, dataPosition);
  }

  /**
   * Gets the location settings states from LocationSettingsResult.
   *
   * <p>This may be {@code null}.
   */
  @RecentlyNullable
  public LocationSettingsStates getLocationSettingsStates() {
    return locationSettingsStates;
  }

  /**
   * Gets the Status from LocationSettingsResult.
   */
  @Override
  @RecentlyNonNull
  public Status getStatus() {
    return status;
  }
}
