/*
 * Holds a request that pairs a data source with a listener binder, a sampling rate and a batch
 * interval, and carries it across processes as a safe-parcelable. Both rates are stored in
 * microseconds. writeToParcel writes fields 1 to 4, and FitnessSensorServiceRequestCreator reads
 * them back by the same ids into the package-private constructor. Callers read each rate in any
 * TimeUnit and get the listener wrapped as a b_2 callback.
 */
package com.google.android.gms.fitness.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.i0_2;
import com.google.android.gms.fitness.data.j0_2;

import java.util.concurrent.TimeUnit;

/**
 * DataSource and listener registration request.
 */
@SafeParcelable.Class(creator = "FitnessSensorServiceRequestCreator")
@SafeParcelable.f_2(1000)
public class FitnessSensorServiceRequest extends AbstractSafeParcelable {

    /**
     * Same value as the -1 sentinel that i2 checks for in samplingRateMicros.
     */
    public static final int h = -1;

    @RecentlyNonNull
    public static final Parcelable.Creator<FitnessSensorServiceRequest> CREATOR = new FitnessSensorServiceRequestCreator();

    @SafeParcelable.Field(getter = "getDataSource", id = 1)
    private final DataSource dataSource;

    @SafeParcelable.Field(
            getter = "getListenerBinder",
            id = 2,
            type = "android.os.IBinder")
    private final j0_2 listenerBinder;

    @SafeParcelable.Field(getter = "getSamplingRateMicros", id = 3)
    private final long samplingRateMicros;

    @SafeParcelable.Field(getter = "getBatchIntervalMicros", id = 4)
    private final long batchIntervalMicros;

    @SafeParcelable.Constructor
    FitnessSensorServiceRequest(@SafeParcelable.Param(id = 1) DataSource dataSource, @SafeParcelable.Param(id = 2) android.os.IBinder listener, @SafeParcelable.Param(id = 3) long samplingRateMicros, @SafeParcelable.Param(id = 4) long batchIntervalMicros) {
        this.dataSource = dataSource;
        // The raw IBinder goes through i0_2.x0 to get the j0_2 form that c2 and writeToParcel
        // later use.
        this.listenerBinder = i0_2.x0(listener);
        this.samplingRateMicros = samplingRateMicros;
        this.batchIntervalMicros = batchIntervalMicros;
    }

    /**
     * Compares the data source and both rates only; the listener binder is left out, so two
     * requests with different listeners are equal, which matches hashCode.
     */
    @Override
    public boolean equals(@c.j0_2 Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FitnessSensorServiceRequest)) {
            return false;
        }
        FitnessSensorServiceRequest fitnessSensorServiceRequest = (FitnessSensorServiceRequest) obj;
        if (Objects.b(this.dataSource, fitnessSensorServiceRequest.dataSource) && this.samplingRateMicros == fitnessSensorServiceRequest.samplingRateMicros && this.batchIntervalMicros == fitnessSensorServiceRequest.batchIntervalMicros) {
            return true;
        }
        return false;
    }

    /**
     * Returns -1 as is when the sampling rate is unset; otherwise TimeUnit.convert truncates, so
     * 1,500 micros in MILLISECONDS gives 1, and 2,000,000 micros in SECONDS gives 2.
     */
    public long i2(@RecentlyNonNull TimeUnit requestedTimeUnit) {
        if (this.samplingRateMicros == -1L) {
            return -1;
        }
        return requestedTimeUnit.convert(this.samplingRateMicros, TimeUnit.MICROSECONDS);
    }

    @Override
    public void writeToParcel(@RecentlyNonNull Parcel out, int flags) {
        // Field ids 1 to 4 must match the cases read in FitnessSensorServiceRequestCreator; the
        // position returned by the opening call is handed to the closing call after every field is
        // written.
        int begin = c3.a_2.a(out);
        c3.a_2.S(out, 1, getDataSource(), flags, false);
        c3.a_2.B(out, 2, this.listenerBinder.asBinder(), false);
        c3.a_2.K(out, 3, this.samplingRateMicros);
        c3.a_2.K(out, 4, this.batchIntervalMicros);
        c3.a_2.b(out, begin);
    }

    /**
     * Unlike i2 there is no -1 check, so a batch interval of -1 micros converts to 0 in
     * MILLISECONDS, because conversion truncates toward zero.
     */
    public long U1(@RecentlyNonNull TimeUnit requestedTimeUnit) {
        return requestedTimeUnit.convert(this.batchIntervalMicros, TimeUnit.MICROSECONDS);
    }

    @RecentlyNonNull
    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Builds a new e_2 around the stored listener on each call instead of returning a shared
     * wrapper.
     */
    @RecentlyNonNull
    public b_2 c2() {
        return new e_2(this.listenerBinder);
    }

    /**
     * Hashes the same three fields that equals compares, so equal requests get equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.c(this.dataSource, Long.valueOf(this.samplingRateMicros), Long.valueOf(this.batchIntervalMicros));
    }

    @Override
    @RecentlyNonNull
    public String toString() {
        return String.format("FitnessSensorServiceRequest{%s}", this.dataSource);
    }

}
