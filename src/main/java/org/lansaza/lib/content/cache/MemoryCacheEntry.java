package org.lansaza.lib.content.cache;

import java.util.concurrent.atomic.AtomicInteger;

import org.lansaza.lib.KLog;

/**
 * Reference-counted holder: recycling waits until every acquire has a matching release.
 */
public abstract class MemoryCacheEntry<OutputType> {
    private static final String logTag = KLog.makeLogTag(MemoryCacheEntry.class);

    private boolean recycled = false;
    private boolean pendingRecycle = false;
    private final AtomicInteger refCount = new AtomicInteger(0);

    MemoryCacheEntry() {
    }

    public boolean isRecycled() {
        return recycled;
    }

    public abstract OutputType createOutput();

    /**
     * Gets an output and increases the reference counter. When finished with it,
     * {@link #release()} should be called or else it won't be recycled.
     *
     * @return the output requested
     */
    public synchronized OutputType acquire() {
        refCount.incrementAndGet();
        return createOutput();
    }

    /**
     * Call it to free up entry resources but can only be done when the number of acquired instances
     * is 0, otherwise recycling is postponed until all of them are released.
     */
    public final synchronized void recycle() {
        // Outstanding acquisitions defer the recycle; the release that brings the count to zero
        // runs it.
        if (refCount.get() > 0) {
            pendingRecycle = true;
        } else if (!isRecycled()) {
            KLog.debug(logTag, "Recycling: %s", this);
            // recycled stays false if doRecycle returns false, so a later recycle call tries
            // again.
            recycled = doRecycle();
        }
    }

    /**
     * To be called when an acquired output is no longer needed.
     * Runs a pending recycle once no references are left.
     */
    public synchronized void release() {
        // After a pending recycle runs, the count is reset to 0, even if releases outnumbered
        // acquires.
        if (refCount.decrementAndGet() <= 0 && pendingRecycle) {
            pendingRecycle = false;
            recycle();
            refCount.set(0);
        }
    }

    /**
     * Defines in which content cache this entry is stored.
     * @return true to be stored in the primary cache, false for the secondary one.
     */
    public boolean isCacheable() {
        return true;
    }

    protected abstract boolean doRecycle();

}
