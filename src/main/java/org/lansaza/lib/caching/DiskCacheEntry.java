/*
 * Base for cached values that must not be released while a caller is still using them. lockValue
 * and releaseValue count active users. While that count is above zero, recycle() only sets a
 * pending flag, so the last releaseValue performs the delayed recycle through the subclass's
 * onRecycle.
 */
package org.lansaza.lib.caching;

import android.support.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

import org.lansaza.lib.KLog;

public abstract class DiskCacheEntry<OutputType> {

    private static final String logTag = KLog.makeLogTag(DiskCacheEntry.class);
    private boolean recycled = false;
    private boolean pendingRecycle = false;
    private final AtomicInteger lockCount = new AtomicInteger(0);
    private long creationDate = System.currentTimeMillis();

    abstract public int getByteCount();

    @Nullable
    abstract public OutputType getValue();

    public long getCreationDate() {
        return creationDate;
    }

    public boolean isRecycled() {
        return recycled;
    }

    /**
     * Subclasses return false to keep the entry when the memory cache is trimmed.
     */
    public boolean evictOnTrim() {
        return true;
    }

    public final synchronized void recycle() {
        if (lockCount.get() > 0) {
            KLog.v(logTag, "Draw in progress, delaying recycle");
            pendingRecycle = true;
        } else if (!isRecycled()) {
            KLog.d(logTag, "Recycling: %s", this);
            // recycled takes onRecycle's result, so returning false lets a later recycle() try
            // again.
            recycled = onRecycle();
        }
    }

    public synchronized OutputType lockValue() {
        lockCount.incrementAndGet();
        return getValue();
    }

    public synchronized void releaseValue() {
        if (lockCount.decrementAndGet() <= 0 && pendingRecycle) {
            pendingRecycle = false;
            recycle();
            // Resets the count to 0 after the delayed recycle, so extra releases do not leave it
            // negative.
            lockCount.set(0);
        }
    }

    protected abstract boolean onRecycle();
}
