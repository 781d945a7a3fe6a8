/*
 * Stand-in for com.google.android.gms.fitness.request.DataReadRequest (play-services-fitness, not served by the registries).
 * Only the members the app calls; data is what a caller (a test) puts in.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public class DataReadRequest {
    private final DataType dataType;
    private final DataType aggregateType;
    private final long startMillis;
    private final long endMillis;

    private DataReadRequest(Builder builder) {
        this.dataType = builder.dataType;
        this.aggregateType = builder.aggregateType;
        this.startMillis = builder.startMillis;
        this.endMillis = builder.endMillis;
    }

    public DataType getDataType() {
        return dataType;
    }

    public DataType getAggregateType() {
        return aggregateType;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public static class Builder {
        private DataType dataType;
        private DataType aggregateType;
        private long startMillis;
        private long endMillis;

        public Builder aggregate(DataType inputType, DataType outputType) {
            this.dataType = inputType;
            this.aggregateType = outputType;
            return this;
        }

        /**
         * Ignores both arguments in this stub and sets no bucketing, unlike the library, which
         * groups the read data into buckets, one per activity segment lasting at least the given
         * duration.
         */
        public Builder bucketByActivitySegment(int minDuration, TimeUnit unit) {
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            this.startMillis = unit.toMillis(start);
            this.endMillis = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
