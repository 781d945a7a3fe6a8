/*
 * Holds one user attribute: a name, an origin, a timestamp and at most one value, kept as a Long,
 * a Double or a String, and parcels it through the da creator. Values arrive either through the
 * creator constructor, which folds a parcelled float into the double field, or through the
 * checking constructor, which sorts a plain Object by its class. U1 hands the stored value back.
 */
package com.google.android.gms.measurement.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.a_2(creator = "UserAttributeParcelCreator")
public final class zzkv extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzkv> CREATOR = new da();
    @SafeParcelable.c_2(id = 1)
    public final int a;
    @SafeParcelable.c_2(id = 2)
    public final String b;
    @SafeParcelable.c_2(id = 3)
    public final long c;
    @SafeParcelable.c_2(id = 4)
    @c.j0_2
    public final Long d;
    @SafeParcelable.c_2(id = 8)
    @c.j0_2
    public final Double n;
    @SafeParcelable.c_2(id = 6)
    @c.j0_2
    public final String h;
    @SafeParcelable.c_2(id = 7)
    public final String k;

    /**
     * Used by the creator. Field id 5 has no field of its own, so when type is 1 the float is
     * widened into n and doubleValue is ignored. For any other type the double is kept and the
     * float is dropped.
     */
    @SafeParcelable.b_2
    zzkv(@SafeParcelable.e_2(id = 1) int type, @SafeParcelable.e_2(id = 2) String name, @SafeParcelable.e_2(id = 3) long timestamp, @SafeParcelable.e_2(id = 4) @c.j0_2 Long longValue, @SafeParcelable.e_2(id = 5) Float floatValue, @SafeParcelable.e_2(id = 6) @c.j0_2 String stringValue, @SafeParcelable.e_2(id = 7) String origin, @SafeParcelable.e_2(id = 8) @c.j0_2 Double doubleValue) {
        super();
        this.a = type;
        this.b = name;
        this.c = timestamp;
        this.d = longValue;
        if(type == 1) {
            this.n = floatValue == null ? null : ((double)floatValue);
        }
        else {
            this.n = doubleValue;
        }
        this.h = stringValue;
        this.k = origin;
    }

    zzkv(ea builder) {
        this(builder.c, builder.d, builder.e, builder.b);
    }

    /**
     * Always sets type 2 and fills only the field matching the value's class, e.g. 5L goes to d
     * and "x" goes to h. A null value leaves all three value fields null, and any other class,
     * such as an Integer, throws IllegalArgumentException.
     */
    zzkv(String name, long timestamp, @c.j0_2 Object value, String origin) {
        super();
        com.google.android.gms.common.internal.u_2.g(name);
        this.a = 2;
        this.b = name;
        this.c = timestamp;
        this.k = origin;
        if(value == null) {
            this.d = null;
            this.n = null;
            this.h = null;
            return;
        }
        if(value instanceof Long) {
            this.d = (Long)value;
            this.n = null;
            this.h = null;
            return;
        }
        if(value instanceof String) {
            this.d = null;
            this.n = null;
            this.h = (String)value;
            return;
        }
        if(value instanceof Double) {
            this.d = null;
            this.n = (Double)value;
            this.h = null;
            return;
        }
        throw new IllegalArgumentException("User attribute given of un-supported type");
    }

    @c.j0_2
    public final Object U1() {
        // Checks the long first, then the double, then the string, and returns the first one that
        // is set, or null when none is.
        if(this.d == null) {
            if(this.n != null) {
                return this.n;
            }
            return this.h == null ? null : this.h;
        }
        return this.d;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        da.a(this, parcel, flags);
    }
}
