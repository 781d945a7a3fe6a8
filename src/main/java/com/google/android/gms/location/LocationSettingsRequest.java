package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.location.LocationSettingsRequestCreator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Contains the options for a location settings check.
 *
 * <p>Such instances can be obtained using the {@link LocationSettingsRequest.Builder}.
 */
@SafeParcelable.Class(creator = "LocationSettingsRequestCreator")
@SafeParcelable.Reserved(1000)
public final class LocationSettingsRequest extends AbstractSafeParcelable {

  /**
   * Builder class for a {@link LocationSettingsRequest}.
   */
  public static final class Builder {
    /**
     * Requests keep insertion order and duplicates are kept; only null entries are dropped.
     */
    private final ArrayList<LocationRequest> locationRequests =
        new ArrayList<>();
    private boolean alwaysShow = false;
    private boolean needBle = false;

    /**
     * Add all {@link LocationRequest} in the given collection to the builder.
     *
     * @param requests Collection of LocationRequests; null LocationRequests are ignored
     * @return this builder
     */
    @RecentlyNonNull
    public Builder addAllLocationRequests(
        @RecentlyNonNull Collection<LocationRequest> requests) {
      // Only null elements are skipped; a null collection itself throws NullPointerException when
      // iterated.
      for (LocationRequest locationRequest : requests) {
        if (locationRequest != null) {
          locationRequests.add(locationRequest);
        }
      }
      return this;
    }

    /**
     * Adds a {@link LocationRequest}.
     *
     * @param request the LocationRequest to add; null LocationRequests are ignored
     * @return this builder
     */
    @RecentlyNonNull
    public Builder addLocationRequest(@RecentlyNonNull LocationRequest request) {
      if (request != null) {
        locationRequests.add(request);
      }
      return this;
    }

    /**
     * Builds a new {@link LocationSettingsRequest}.
     */
    @RecentlyNonNull
    public LocationSettingsRequest build() {
      // The builder's own list is passed and stored as is, so requests added to this builder after
      // build() also appear in requests already built. Configuration is always null from the
      // builder.
      @SuppressWarnings("deprecation")
      LocationSettingsRequest locationSettingsRequest =
          new LocationSettingsRequest(locationRequests, alwaysShow, needBle, null);
      return locationSettingsRequest;
    }

    /**
     * Sets the alwaysShow flag of the request.
     *
     * This is false by default.
     */
    @RecentlyNonNull
    public Builder setAlwaysShow(boolean alwaysShow) {
      this.alwaysShow = alwaysShow;
      return this;
    }

    /**
     * Sets whether BLE settings are also needed.
     *
     * This is false by default.
     */
    @RecentlyNonNull
    public Builder setNeedBle(boolean needBle) {
      this.needBle = needBle;
      return this;
    }
  }

  @RecentlyNonNull
  public static final Parcelable.Creator<LocationSettingsRequest> CREATOR =
      new LocationSettingsRequestCreator();

  /**
   * Field ids form the parcel format shared with the reader, so they must not be renumbered; id 4
   * is unused here and 1000 is reserved.
   */
  @SafeParcelable.Field(id = 1, getter = "getLocationRequests")
  private final List<LocationRequest> locationRequests;

  @SafeParcelable.Field(defaultValue = "false", id = 2, getter = "alwaysShow")
  private final boolean alwaysShow;

  @SafeParcelable.Field(id = 3, getter = "needBle")
  private final boolean needBle;

  @SafeParcelable.Field(id = 5, getter = "getConfiguration")
  @c.j0_2
  private zzbj configuration;

  @Override
  public void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
    int dataPosition = c3.a_2.a(parcel);
    // The list is written through a read-only view; each write uses the same id as its field
    // annotation.
    c3.a_2.d0(parcel, 1, Collections.unmodifiableList(this.locationRequests), false);
    c3.a_2.g(parcel, 2, this.alwaysShow);
    c3.a_2.g(parcel, 3, this.needBle);
    // Configuration is written as is, and it is null for every request made by the builder.
    c3.a_2.S(parcel, 5, this.configuration, flags, false);
    c3.a_2.b(parcel, dataPosition);
  }

  @SafeParcelable.Constructor
  LocationSettingsRequest(
      @SafeParcelable.Param(id = 1) List<LocationRequest> locationRequests,
      @SafeParcelable.Param(id = 2) boolean alwaysShow,
      @SafeParcelable.Param(id = 3) boolean needBle,
      @SafeParcelable.Param(id = 5) @c.j0_2 zzbj configuration) {
    this.locationRequests = locationRequests;
    this.alwaysShow = alwaysShow;
    this.needBle = needBle;
    this.configuration = configuration;
  }
}
