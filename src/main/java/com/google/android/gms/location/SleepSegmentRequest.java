/*
 * Parcelable sleep request holding an optional list of preferred sleep windows and one requested
 * data type from the DATA_TYPE constants. Equality and hashing both use exactly these two fields.
 * writeToParcel stores them under ids 1 and 2, matching the annotated constructor.
 */
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.y_2;
import com.google.android.gms.location.SleepSegmentRequestCreator;

import java.util.List;

/**
 * Preferences for individual sleep detections for a user.
 */
@SafeParcelable.Class(creator = "SleepSegmentRequestCreator")
@SafeParcelable.Reserved(1000)
public class SleepSegmentRequest extends AbstractSafeParcelable {
  /**
   * Do not request any sleep data types.
   */
  public static final int DATA_TYPE_NONE = 0;
  /**
   * Request individual sleep segments.
   */
  public static final int DATA_TYPE_SLEEP_SEGMENT = 1;

  /**
   * Request sleep state data.
   */
  public static final int DATA_TYPE_SLEEP_STATE = 2;

  @RecentlyNonNull
  public static final Parcelable.Creator<SleepSegmentRequest> CREATOR =
      new SleepSegmentRequestCreator();

  /**
   * Create a default sleep request with no additional constraints and no data types.
   */
  @RecentlyNonNull
  public static SleepSegmentRequest createDefault() {
    // Null window list and type 0, which equals DATA_TYPE_NONE.
    return new SleepSegmentRequest(null, 0);
  }

  /**
   * Null when the request is built by createDefault or by the single-int constructor.
   */
  @SafeParcelable.Field(id = 1, getter = "getUserPreferredSleepWindow")
  @c.j0_2
  private final List<zzbx> userPreferredSleepWindow;

  /**
   * Stored as given. The constructors do not check it against the DATA_TYPE constants.
   */
  @SafeParcelable.Field(defaultValue = "0", id = 2, getter = "getRequestedDataType")
  private final int requestedDataType;

  public SleepSegmentRequest(int requestedDataType) {
    this(null, requestedDataType);
  }

  @Override
  public boolean equals(@c.j0_2 Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof SleepSegmentRequest)) {
      return false;
    }
    SleepSegmentRequest request = (SleepSegmentRequest) other;
    // The list comparison is delegated to Objects.b and the int is compared with ==. Both must
    // hold for the requests to be equal.
    return Objects.b(userPreferredSleepWindow, request.userPreferredSleepWindow)
        && requestedDataType == request.requestedDataType;
  }

  /**
   * @return The data types to request.
   */
  public int getRequestedDataType() {
    return requestedDataType;
  }

  @Override
  public int hashCode() {
    // Combines the same two fields that equals compares.
    return Objects.c(userPreferredSleepWindow, requestedDataType);
  }

  @Override
  public void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
    Preconditions.k(parcel);
    // Writes the list, possibly null, under id 1 and the data type as an int under id 2, taken
    // through getRequestedDataType.
    int dataPosition = c3.a_2.a(parcel);
    c3.a_2.d0(parcel, 1, this.userPreferredSleepWindow, false);
    c3.a_2.F(parcel, 2, getRequestedDataType());
    c3.a_2.b(parcel, dataPosition);
  }

  @SafeParcelable.Constructor
  @y_2
  public SleepSegmentRequest(
      @c.j0_2
      @SafeParcelable.Param(id = 1)
      List<zzbx> userPreferredSleepWindow,
      @SafeParcelable.Param(id = 2)
      int requestedDataType) {
    // The list reference is kept as passed, so a caller holding that list shares it with this
    // request.
    this.userPreferredSleepWindow = userPreferredSleepWindow;
    this.requestedDataType = requestedDataType;
  }
}
