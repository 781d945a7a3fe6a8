/*
 * Adds a key and a creation time to the reference-counted base and defines the generic builder
 * that every entry type extends. The key is the content source's name, read from the builder at
 * construction, and isStale() checks both values against the current source.
 */
package org.lansaza.lib.content.cache;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

public abstract class CacheEntry<OutputType> extends RefCountedEntry<OutputType> {

    private final String cacheKey;
    private long creationTime = System.currentTimeMillis();

    private Exception exception;

    protected CacheEntry(CacheEntryBuilder builder) {
        cacheKey = CacheEntryBuilder.getSource(builder).getName();
    }

    @Override
    public long getTimestamp() {
        return creationTime;
    }

    /**
     * Stale when the creation time is lower than the value source.getSize(context) returns, or
     * when the source's name no longer equals the key captured at construction.
     */
    public boolean isStale(@NonNull Context context, @NonNull ContentSource source) {
        long latestModifiedTimestamp = source.getSize(context);
        return creationTime < latestModifiedTimestamp || !source.getName().equals(cacheKey);
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Null clears the stored exception; the entry is returned for chaining.
     */
    public CacheEntry setException(@Nullable Exception e) {
        exception = e;
        return this;
    }

    @Override
    public abstract int getSize();

    @Override
    @Nullable
    public abstract OutputType load();

    public abstract static class CacheEntryBuilder<B extends CacheEntryBuilder<B, OutputType>, OutputType> {

        private ContentSource source;

        protected CacheEntryBuilder(@NonNull ContentSource source) {
            this.source = source;
        }

        static ContentSource getSource(CacheEntryBuilder builder) {
            return builder.source;
        }

        /**
         * The unchecked cast holds because each builder here declares its own type as B.
         */
        protected final B self() {
            return (B) this;
        }

    }
}
