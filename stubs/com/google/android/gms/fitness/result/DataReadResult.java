/*
 * Stand-in for com.google.android.gms.fitness.result.DataReadResult (play-services-fitness, not served by the registries).
 * Only the members the app calls; data is what a caller (a test) puts in.
 */
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;

import java.util.List;

public class DataReadResult implements Result {
    private final List<Bucket> buckets;
    private final Status status;

    public DataReadResult(List<Bucket> buckets, Status status) {
        this.buckets = buckets;
        this.status = status;
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
