/*
 * Abstract safe-parcelable base that keeps one per-instance boolean, set by i2 and read by z2, and
 * requires subclasses to implement c2 for an int version. Two static helpers lock on a shared
 * object; as written, U1 returns true for every string and V1 returns null.
 */
package com.google.android.gms.common.internal;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import keep.KeepForSdk;

@KeepForSdk
public abstract class DowngradeableSafeParcel extends AbstractSafeParcelable implements ReflectedParcelable {
    private static final Object b;
    /**
     * Starts false for every new instance and changes only through i2.
     */
    private boolean a;

    public DowngradeableSafeParcel() {
        this.a = false;
    }

    @KeepForSdk
    protected static boolean U1(@RecentlyNonNull final String s) {
        // The lock is held only while the constant result is returned, and the string argument is
        // not examined.
        synchronized (DowngradeableSafeParcel.b) {
            return true;
        }
    }

    @KeepForSdk
    @RecentlyNullable
    protected static Integer V1() {
        synchronized (DowngradeableSafeParcel.b) {
            return null;
        }
    }

    @KeepForSdk
    protected abstract boolean c2(final int version);

    @KeepForSdk
    protected boolean z2() {
        return this.a;
    }

    @KeepForSdk
    public void i2(final boolean downgraded) {
        this.a = downgraded;
    }

    static {
        b = new Object();
    }
}
