/*
 * Carries one fitness data point across a Parcel as plain fields: two nanosecond times, a value
 * array, two data-source indices and a raw timestamp. It can be built directly from those fields,
 * which the SafeParcelable constructor annotations tie to their field ids, or from a DataPoint
 * plus a list of data sources. writeToParcel writes each field under the same id that its @Field
 * annotation declares, so reading and writing stay in step. Equality compares every field, while
 * the hash uses only the two times.
 */
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import androidx.annotation.Nullable;
import parcel.ParcelWriter;
import com.google.android.gms.common.annotation.KeepName;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.fitness.q5_2;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Field ids 1 through 6 are in use, and ids 7 and 1000 are marked reserved, so a new field needs
 * an id outside all of these.
 */
@SafeParcelable.Class(creator = "RawDataPointCreator")
@SafeParcelable.Reserved({1000, 7})
@com.google.android.gms.common.internal.y_2
@KeepName
public final class RawDataPoint extends AbstractSafeParcelable {

    @RecentlyNonNull
    public static final Parcelable.Creator<RawDataPoint> CREATOR = new RawDataPointCreator();
    @SafeParcelable.Field(getter = "getEndTimeNanos", id = 1)
    private final long endTimeNanos;
    @SafeParcelable.Field(getter = "getStartTimeNanos", id = 2)
    private final long startTimeNanos;
    @SafeParcelable.Field(getter = "getDataSourceIndex", id = 4)
    private final int dataSourceIndex;
    @SafeParcelable.Field(getter = "getOriginalDataSourceIndex", id = 5)
    private final int originalDataSourceIndex;
    @SafeParcelable.Field(getter = "getRawTimestamp", id = 6)
    private final long rawTimestamp;
    // Declared last but carries id 3, so it sits between the times and the indices in both the
    // constructor and the parcel.
    @SafeParcelable.Field(getter = "getValues", id = 3)
    private final Value[] values;

    // Parameters are matched to fields by id, not by position. The values array is stored as
    // given, so later changes to the caller's array show through this point.
    @SafeParcelable.Constructor
    public RawDataPoint(
            @SafeParcelable.Param(id = 1) long endTimeNanos,
            @SafeParcelable.Param(id = 2) long startTimeNanos,
            @SafeParcelable.Param(id = 3) @RecentlyNonNull Value[] values,
            @SafeParcelable.Param(id = 4) int dataSourceIndex,
            @SafeParcelable.Param(id = 5) int originalDataSourceIndex,
            @SafeParcelable.Param(id = 6) long rawTimestamp) {
        this.endTimeNanos = endTimeNanos;
        this.startTimeNanos = startTimeNanos;
        this.dataSourceIndex = dataSourceIndex;
        this.originalDataSourceIndex = originalDataSourceIndex;
        this.rawTimestamp = rawTimestamp;
        this.values = values;
    }

    // Both source indices are computed against the same dataSources list, so they are only
    // meaningful alongside that list.
    RawDataPoint(DataPoint dataPoint, List<DataSource> dataSources) {
        this.endTimeNanos = dataPoint.Y2(TimeUnit.NANOSECONDS);
        this.startTimeNanos = dataPoint.V2(TimeUnit.NANOSECONDS);
        this.values = dataPoint.s4();
        this.dataSourceIndex = q5_2.a(dataPoint.i2(), dataSources);
        this.originalDataSourceIndex = q5_2.a(dataPoint.t4(), dataSources);
        this.rawTimestamp = dataPoint.x4();
    }

    public final int getOriginalDataSourceIndex() {
        return this.originalDataSourceIndex;
    }

    // Returns the stored array itself, so changes made by a caller alter this point and its
    // equality.
    @RecentlyNonNull
    public final Value[] getValues() {
        return this.values;
    }

    public final long getRawTimestamp() {
        return this.rawTimestamp;
    }

    public final long getEndTimeNanos() {
        return this.endTimeNanos;
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RawDataPoint)) {
            return false;
        }
        RawDataPoint rawDataPoint = (RawDataPoint) o;

        // Arrays.equals compares the values element by element, so two points holding separate but
        // equal arrays are equal.
        return endTimeNanos == rawDataPoint.endTimeNanos &&
                startTimeNanos == rawDataPoint.startTimeNanos &&
                Arrays.equals(values, rawDataPoint.values) &&
                dataSourceIndex == rawDataPoint.dataSourceIndex &&
                originalDataSourceIndex == rawDataPoint.originalDataSourceIndex &&
                rawTimestamp == rawDataPoint.rawTimestamp;
    }

    @Override
    public final int hashCode() {
        // Only the two times are hashed. This stays consistent with equals because equal points
        // always share both times, but points that differ only in values or indices collide.
        return Objects.hashCode(endTimeNanos, startTimeNanos);
    }

    public final long getStartTimeNanos() {
        return this.startTimeNanos;
    }

    @RecentlyNonNull
    @Override
    public final String toString() {
        // Locale.US keeps the number formatting fixed. For example, values [v], start 10, end 20
        // and indices 0 and 1 give "RawDataPoint{[v]@[10, 20](0,1)}". The raw timestamp is left
        // out.
        return String.format(
                Locale.US,
                "RawDataPoint{%s@[%s, %s](%d,%d)}",
                Arrays.toString(values),
                startTimeNanos,
                endTimeNanos,
                dataSourceIndex,
                originalDataSourceIndex);
    }

    /**
     * Returns the index of this point's {@code DataSource} in the associated list of data sources.
     */
    public final int getDataSourceIndex() {
        return this.dataSourceIndex;
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
        // The header position returned here is needed by finishObjectHeader, so every field write
        // must sit between the two calls.
        int beginObjectHeader = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeLong(dest, 1, this.endTimeNanos);
        ParcelWriter.writeLong(dest, 2, this.startTimeNanos);
        // The array is written as field 3 even though it is declared after the index and timestamp
        // fields. Readers match fields by id, not by order.
        ParcelWriter.writeTypedArray(dest, 3, this.values, flags, false);
        ParcelWriter.writeInt(dest, 4, this.dataSourceIndex);
        ParcelWriter.writeInt(dest, 5, this.originalDataSourceIndex);
        ParcelWriter.writeLong(dest, 6, this.rawTimestamp);
        ParcelWriter.finishObjectHeader(dest, beginObjectHeader);
    }
}
