package org.lansaza.lib;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Bit set of the features a preset uses (functions and services that need a permission or a
 * capability), the second flag set beside {@link UpdateFlags}. The shared NONE instance must not be
 * changed.
 */
public class FeatureFlags {

    public static final FeatureFlags NONE = new FeatureFlags();

    private long value = 0L;

    public FeatureFlags() {
    }

    public FeatureFlags(long value) {
        this.value = value;
    }

    public synchronized FeatureFlags add(long flags) {
        value |= flags;
        return this;
    }

    public synchronized FeatureFlags mergeWith(@Nullable FeatureFlags other) {
        if (other != null) {
            value |= other.getValue();
        }
        return this;
    }

    public synchronized void clear() {
        value = 0L;
    }

    public synchronized boolean contains(long flags) {
        return (value & flags) == flags;
    }

    public synchronized boolean isEmpty() {
        return value == 0L;
    }

    public synchronized long getValue() {
        return value;
    }

    @NonNull
    public FeatureFlags copy() {
        return new FeatureFlags(getValue());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FeatureFlags && ((FeatureFlags) obj).getValue() == getValue();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getValue());
    }

    @NonNull
    @Override
    public String toString() {
        return Long.toBinaryString(getValue());
    }
}
