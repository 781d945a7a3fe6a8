/*
 * Caches a single string in the secondary cache, charged one size unit per character. destroy()
 * frees nothing and returns false, so the entry is never marked recycled and load() keeps
 * returning the string after eviction.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StringEntry extends CacheEntry<String> {

    private final String string;

    private StringEntry(StringEntryBuilder builder) {
        super(builder);
        string = StringEntryBuilder.getString(builder);
    }

    @Override
    public boolean isInPrimaryCache() {
        return false;
    }

    /**
     * "hello" weighs 5, while a null string weighs 0 and so takes no room in the secondary budget.
     */
    @Override
    public int getSize() {
        return string != null ? string.length() : 0;
    }

    @Override
    public boolean destroy() {
        return false;
    }

    @Override
    @Nullable
    public String load() {
        return string;
    }

    public static final class StringEntryBuilder extends org.lansaza.lib.content.cache.CacheEntry.CacheEntryBuilder<StringEntryBuilder, String> {

        private final String string;

        public StringEntryBuilder(@NonNull org.lansaza.lib.content.source.ContentSource source,
                                  @Nullable String string) {
            super(source);
            this.string = string;
        }

        static String getString(StringEntryBuilder builder) {
            return builder.string;
        }

        public StringEntry build() {
            return new StringEntry(this);
        }
    }
}
