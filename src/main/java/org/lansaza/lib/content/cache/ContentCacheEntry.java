/*
 * Base type for cached content values tied to the source they were built from. At construction it
 * records the current time and the source's key. expired() compares these with the source's
 * current modification time and key. Subclasses supply size and value and are created through a
 * self-typed Builder that passes the source in.
 */
package org.lansaza.lib.content.cache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.lansaza.lib.caching.DiskCacheEntry;
import org.lansaza.lib.content.source.ContentSource;

public abstract class ContentCacheEntry<OutputType> extends DiskCacheEntry<OutputType> {
    private long creationMillis = System.currentTimeMillis();
    private final String sourceKey;
    private Exception parsingException;

    protected ContentCacheEntry(Builder<?, OutputType> builder) {
        sourceKey = builder.source.getKey();
    }

    @Override
    public long getCreationDate() {
        return creationMillis;
    }

    /**
     * True when the source changed after the entry was created or the key differs; created at 1000
     * with the source modified at 1500 means expired.
     */
    public boolean expired(@NonNull Context context, @NonNull ContentSource source) {
        long sourceModified = source.modified(context);
        return creationMillis < sourceModified || !source.getKey().equals(sourceKey);
    }

    /**
     * Returns this for chaining; passing null clears a stored exception.
     */
    public ContentCacheEntry withParsingException(@Nullable Exception e) {
        this.parsingException = e;
        return this;
    }

    public Exception getParsingException() {
        return parsingException;
    }

    @Override
    abstract public int getByteCount();

    @Nullable
    @Override
    abstract public OutputType getValue();

    /**
     * The self type B lets subclass builder methods return the concrete builder; getThis performs
     * that unchecked cast.
     */
    public static abstract class Builder<B extends Builder<B, OutputType>, OutputType> {
        private ContentSource source;

        protected Builder(@NonNull ContentSource source) {
            this.source = source;
        }

        protected final B getThis() {
            return (B) this;
        }
    }
}
