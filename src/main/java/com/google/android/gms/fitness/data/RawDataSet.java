/*
 * Groups a list of RawDataPoint objects under one data-source index, ready to be sent through a
 * Parcel. It is built either from a DataSet and a list of data sources, or directly from an index
 * and a point list by the SafeParcelable constructor. writeToParcel emits only field ids 1 and 3.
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

import java.util.List;

/**
 * Parcelable batch of {@link RawDataPoint}s together with the index of their data source.
 */
@SafeParcelable.Class(creator = "RawDataSetCreator")
@SafeParcelable.Reserved({2, 4, 1000})
@KeepName
public final class RawDataSet extends AbstractSafeParcelable {

    @RecentlyNonNull
    public static final Parcelable.Creator<RawDataSet> CREATOR = new RawDataSetCreator();
    @SafeParcelable.Field(id = 1)
    public final int dataSourceIndex;
    @RecentlyNonNull
    @SafeParcelable.Field(id = 3)
    public final List<RawDataPoint> dataPoints;

    // The point list and the set's own index are both derived with the same dataSources list.
    public RawDataSet(@RecentlyNonNull DataSet dataSet, @RecentlyNonNull List<DataSource> dataSources) {
        this.dataPoints = dataSet.Y2(dataSources);
        this.dataSourceIndex = q5_2.a(dataSet.J2(), dataSources);
    }

    @SafeParcelable.Constructor
    public RawDataSet(
            @SafeParcelable.Param(id = 1) int dataSourceIndex,
            @RecentlyNonNull @SafeParcelable.Param(id = 3) List<RawDataPoint> dataPoints) {
        // The list is kept as passed, not copied, so the caller must not modify it afterwards.
        this.dataSourceIndex = dataSourceIndex;
        this.dataPoints = dataPoints;
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RawDataSet)) {
            return false;
        }
        RawDataSet rawDataSet = (RawDataSet) o;
        // Objects.equal compares the lists element by element through RawDataPoint.equals, so
        // order and every point field matter.
        return this.dataSourceIndex == rawDataSet.dataSourceIndex &&
                Objects.equal(this.dataPoints, rawDataSet.dataPoints);
    }

    @Override
    public final int hashCode() {
        // Hashes only the index, which stays consistent with equals because equal sets share it.
        // All sets for one source land in the same bucket.
        return Objects.hashCode(this.dataSourceIndex);
    }

    @RecentlyNonNull
    @Override
    public final String toString() {
        // For example, index 2 with a single point gives "RawDataSet{2@[RawDataPoint{...}]}".
        return String.format("RawDataSet{%s@[%s]}", this.dataSourceIndex, this.dataPoints);
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
        int beginObjectHeader = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeInt(dest, 1, this.dataSourceIndex);
        // Each point is written through its own writeToParcel under field id 3.
        ParcelWriter.writeTypedList(dest, 3, this.dataPoints, false);
        ParcelWriter.finishObjectHeader(dest, beginObjectHeader);
    }
}
