/*
 * Holds one bucket of fitness data: a time span in milliseconds, an optional session, an activity
 * code, a bucket-type code and a list of data sets. It can be built from a RawBucket, where each
 * raw data set becomes a DataSet resolved against one shared list of data sources. It can also be
 * rebuilt from a parcel through the annotated constructor, and writeToParcel writes the same six
 * field ids back. equals compares the data sets but hashCode leaves them out, which stays
 * consistent because equal buckets always share the hashed fields.
 */
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.fitness.v8;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SafeParcelable.Class(creator = "BucketCreator")
@SafeParcelable.Reserved({7, 1000})
public class Bucket extends AbstractSafeParcelable implements ReflectedParcelable {
    // Values 1 to 4 match the codes that V2 names time, session, type and segment. V2 also names 0
    // and 5, which have no constant here.
    public static final int n = 1;
    public static final int s = 2;
    public static final int u = 3;
    public static final int v = 4;
    @RecentlyNonNull
    public static final Parcelable.Creator<Bucket> CREATOR = new BucketCreator();
    // Both bounds are kept in milliseconds, and J2 and z2 convert them only when read.
    @Field(id = 1, getter = "getStartTimeMillis")
    private final long a;
    @Field(id = 2, getter = "getEndTimeMillis")
    private final long b;
    // May be null; I2 returns it unchanged.
    @c.j0_2
    @Field(id = 3, getter = "getSession")
    private final Session c;
    @Field(id = 4, getter = "getActivityType")
    private final int d;
    // Stored as passed, so i2 hands callers this same list.
    @Field(id = 5, getter = "getDataSets")
    private final List<DataSet> h;
    @Field(id = 6, getter = "getBucketType")
    private final int k;

    @Constructor
    Bucket(@Param(id = 1) long startTimeMillis, @Param(id = 2) long endTimeMillis, @c.j0_2 @Param(id = 3) Session session, @Param(id = 4) int activityType, @Param(id = 5) List<DataSet> dataSets, @Param(id = 6) int bucketType) {
        this.a = startTimeMillis;
        this.b = endTimeMillis;
        this.c = session;
        this.d = activityType;
        this.h = dataSets;
        this.k = bucketType;
    }

    public Bucket(@RecentlyNonNull RawBucket bucket, @RecentlyNonNull List<DataSource> list) {
        // The RawBucket fields are copied one for one, and only the data sets need converting.
        this(bucket.a, bucket.b, bucket.c, bucket.d, buildDataSets(bucket.h, list), bucket.k);
    }

    // Converts each raw data set, resolving its sources against the given list.
    private static List<DataSet> buildDataSets(Collection<RawDataSet> rawDataSets, List<DataSource> dataSources) {
        // Presized because exactly one DataSet is added per raw set.
        List<DataSet> dataSetList = new ArrayList<>(rawDataSets.size());
        for (RawDataSet set : rawDataSets) {
            // Every DataSet receives the whole source list, not a per-set slice.
            dataSetList.add(new DataSet(set, dataSources));
        }
        return dataSetList;
    }

    @RecentlyNullable
    public Session I2() {
        return c;
    }

    // TimeUnit.convert truncates toward zero, so 90000 ms in MINUTES gives 1.
    public long J2(@RecentlyNonNull TimeUnit unit) {
        return unit.convert(a, TimeUnit.MILLISECONDS);
    }

    public long z2(@RecentlyNonNull TimeUnit unit) {
        return unit.convert(b, TimeUnit.MILLISECONDS);
    }

    @RecentlyNonNull
    public String U1() {
        return v8.b(d);
    }

    public int V1() {
        return k;
    }

    // Compares all fields except the data sets.
    public final boolean Y2(@RecentlyNonNull Bucket bucket) {
        // The session is skipped too, so buckets from different sessions can still match here.
        return a == bucket.a && b == bucket.b && d == bucket.d && k == bucket.k;
    }

    @Override
    public boolean equals(@c.j0_2 Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Bucket)) {
            return false;
        }
        Bucket bucket = (Bucket) o;
        // The session is not compared. Objects.equal treats two null lists as equal.
        return a == bucket.a && b == bucket.b && d == bucket.d && com.google.android.gms.common.internal.Objects.equal(h, bucket.h) && k == bucket.k;
    }

    @RecentlyNullable
    public DataSet c2(@RecentlyNonNull DataType type) {
        // The first set whose data type matches wins, and null means no set had that type.
        for (DataSet set : h) {
            if (set.V2().equals(type)) {
                return set;
            }
        }
        return null;
    }

    @com.google.android.gms.common.internal.y_2
    public final int c3() {
        return d;
    }

    @Override
    public int hashCode() {
        // Data sets and session are left out, so buckets differing only in those collide.
        return com.google.android.gms.common.internal.Objects.hashCode(a, b, d, k);
    }

    @RecentlyNonNull
    public List<DataSet> i2() {
        return h;
    }

    // Maps a bucket type constant to its display name.
    @RecentlyNonNull
    @com.google.android.gms.common.internal.y_2
    public static String V2(int i) {
        // Any code outside 0 to 5 falls through to "bug"; for example, 6 yields "bug".
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                return "bug";
                            }
                            return "intervals";
                        }
                        return "segment";
                    }
                    return "type";
                }
                return "session";
            }
            return "time";
        }
        return "none";
    }

    @Override
    @RecentlyNonNull
    public String toString() {
        // The bucket type is printed by name through V2, while the session is not printed.
        return com.google.android.gms.common.internal.Objects.toStringHelper(this).add("startTime", a).add("endTime", b).add("activity", d).add("dataSets", h).add("bucketType", V2(k)).toString();
    }

    @Override
    public void writeToParcel(@RecentlyNonNull Parcel parcel, int i) {
        // The value returned here must be passed to the closing call after every field write,
        // since the two calls bracket the fields. Ids 1 to 6 match the @Field ids that the
        // constructor reads back.
        int header = c3.a_2.a(parcel);
        c3.a_2.K(parcel, 1, a);
        c3.a_2.K(parcel, 2, b);
        c3.a_2.S(parcel, 3, I2(), i, false);
        c3.a_2.F(parcel, 4, d);
        c3.a_2.d0(parcel, 5, i2(), false);
        c3.a_2.F(parcel, 6, V1());
        c3.a_2.b(parcel, header);
    }
}
