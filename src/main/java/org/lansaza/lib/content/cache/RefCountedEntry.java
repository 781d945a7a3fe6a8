/*
 * Counts how many callers are using a cached value, so that destruction waits until the last one
 * lets go. acquire() and release() adjust the count. evictIfUnused() either destroys the entry at
 * once or flags a pending release, and release() carries out that destruction when the count falls
 * to zero. Each of these steps runs under the entry's own monitor.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

import org.lansaza.lib.KLog;

public abstract class RefCountedEntry<OutputType> {

    private final static String TAG = KLog.tagFor(RefCountedEntry.class);

    private boolean recycled = false;
    private boolean pendingRelease = false;
    private final AtomicInteger refCount = new AtomicInteger(0);
    private long timestamp = System.currentTimeMillis();

    RefCountedEntry() {}

    /**
     * @return true if this entry is stored on primary cache (LRU)
     */
    public boolean isInPrimaryCache() {
        return true;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isRecycled() {
        return recycled;
    }

    /**
     * The count rises even when load() returns null, so each acquire must be paired with a
     * release.
     */
    public OutputType acquire() {
        synchronized (this) {
            refCount.incrementAndGet();
            return load();
        }
    }

    public final void evictIfUnused() {
        synchronized (this) {
            if (refCount.get() > 0) {
                // Still in use, release once the last reference is returned
                pendingRelease = true;
                return;
            }
            if (!isRecycled()) {
                // The result of destroy() becomes the recycled flag, so a subclass that returns
                // false is destroyed again on a later eviction.
                recycled = destroy();
            }
        }
    }

    /**
     * Example: two acquires give a count of 2, and an eviction sets the pending flag. The first
     * release leaves 1, and the second reaches 0 and destroys the entry. The reset to 0 clears any
     * negative count left by surplus releases.
     */
    public void release() {
        synchronized (this) {
            if (refCount.decrementAndGet() <= 0) {
                if(pendingRelease) {
                    pendingRelease = false;
                    evictIfUnused();
                    refCount.set(0);
                }
            }
        }
    }

    public abstract int getSize();

    @Nullable
    public abstract OutputType load();

    protected abstract boolean destroy();
}
