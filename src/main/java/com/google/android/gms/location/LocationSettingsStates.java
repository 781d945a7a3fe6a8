/*
 * Immutable snapshot of six device flags, usable and present for GPS, network location and BLE,
 * that can be sent in a parcel or recovered from an Intent extra. The combined checks
 * isLocationPresent and isLocationUsable consider only GPS and network, never BLE. writeToParcel
 * writes each flag through its getter under ids 1 to 6, the same ids the constructor parameters
 * carry.
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.location.LocationSettingsStatesCreator;

/**
 * The current state of the users location settings.
 */
@SafeParcelable.Class(creator = "LocationSettingsStatesCreator")
@SafeParcelable.Reserved(1000)
public final class LocationSettingsStates extends AbstractSafeParcelable {

  @RecentlyNonNull
  public static final Parcelable.Creator<LocationSettingsStates> CREATOR =
      new LocationSettingsStatesCreator();

  /**
   * Returns a {@link LocationSettingsStates}, or null, from an intent.
   */
  @RecentlyNullable
  public static LocationSettingsStates fromIntent(@RecentlyNonNull Intent intent) {
    // Looks up the extra under the fixed LOCATION_SETTINGS_STATES key and rebuilds it with
    // CREATOR. The result may be null, as the annotation allows.
    return c3.b_2.b(
          intent,
          "com.google.android.gms.location.LOCATION_SETTINGS_STATES",
          CREATOR);
  }

  /**
   * Returns true if a gps or network location provider is present.
   */
  public boolean isLocationPresent() {
    // For example, gpsPresent false and networkLocationPresent true gives true. blePresent has no
    // effect here.
    return gpsPresent || networkLocationPresent;
  }

  /**
   * Returns true if gps or network location is currently usable.
   */
  public boolean isLocationUsable() {
    // Usable and present are tracked separately, so a device can report a provider as present
    // while this method returns false because neither GPS nor network is usable.
    return gpsUsable || networkLocationUsable;
  }

  /** Returns true if BLE is present in the device. */
  public boolean isBlePresent() {
    return blePresent;
  }

  /**
   * Network location provider exists on the device.
   */
  public boolean isNetworkLocationPresent() {
    return networkLocationPresent;
  }

  /** Network location provider enabled. */
  public boolean isNetworkLocationUsable() {
    return networkLocationUsable;
  }

  /**
   * BLE enabled.
   */
  public boolean isBleUsable() {
    return bleUsable;
  }

  /**
   * Gps provider exists on the device.
   */
  public boolean isGpsPresent() {
    return gpsPresent;
  }

  /**
   * Gps provider enabled.
   */
  public boolean isGpsUsable() {
    return gpsUsable;
  }

  /**
   * Ids 1 to 3 hold the usable flags and ids 4 to 6 hold the present flags. The constructor takes
   * its arguments in that same id order, not grouped by provider.
   */
  @SafeParcelable.Field(id = 1, getter = "isGpsUsable")
  private final boolean gpsUsable;

  @SafeParcelable.Field(id = 2, getter = "isNetworkLocationUsable")
  private final boolean networkLocationUsable;

  @SafeParcelable.Field(id = 3, getter = "isBleUsable")
  private final boolean bleUsable;

  @SafeParcelable.Field(id = 4, getter = "isGpsPresent")
  private final boolean gpsPresent;

  @SafeParcelable.Field(id = 5, getter = "isNetworkLocationPresent")
  private final boolean networkLocationPresent;

  @SafeParcelable.Field(id = 6, getter = "isBlePresent")
  private final boolean blePresent;

  @SafeParcelable.Constructor
  public LocationSettingsStates(
      @SafeParcelable.Param(id = 1) boolean gpsUsable,
      @SafeParcelable.Param(id = 2) boolean networkLocationUsable,
      @SafeParcelable.Param(id = 3) boolean bleUsable,
      @SafeParcelable.Param(id = 4) boolean gpsPresent,
      @SafeParcelable.Param(id = 5) boolean networkLocationPresent,
      @SafeParcelable.Param(id = 6) boolean blePresent) {
    this.gpsUsable = gpsUsable;
    this.networkLocationUsable = networkLocationUsable;
    this.bleUsable = bleUsable;
    this.gpsPresent = gpsPresent;
    this.networkLocationPresent = networkLocationPresent;
    this.blePresent = blePresent;
  }

  @Override
  public void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
    // Each flag is written as a boolean through the getter named in its field annotation, so each
    // id pairs with the flag that annotation declares.
    int dataPosition = c3.a_2.a(parcel);
    c3.a_2.g(parcel, 1, isGpsUsable());
    c3.a_2.g(parcel, 2, isNetworkLocationUsable());
    c3.a_2.g(parcel, 3, isBleUsable());
    c3.a_2.g(parcel, 4, isGpsPresent());
    c3.a_2.g(parcel, 5, isNetworkLocationPresent());
    c3.a_2.g(parcel, 6, isBlePresent());
    c3.a_2.b(parcel, dataPosition);
  }
}
