/*
 * Caches an array of strings in the secondary cache, sized by the total number of characters
 * across its elements. The total is computed once in the constructor. destroy() frees nothing and
 * returns false, and load() returns the same array whether or not the entry was evicted.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StringArrayEntry extends CacheEntry<String[]> {

    private final String[] strings;
    private final int totalLength;

    private StringArrayEntry(StringArrayEntryBuilder builder) {
        super(builder);
        strings = StringArrayEntryBuilder.getStrings(builder);
        // Example: {"ab", "cde"} gives 5 and a null array gives 0. Elements must be non-null,
        // since the length() of each one is read.
        int calculatedLength = 0;
        if (strings != null) {
            for (String string : strings) {
                calculatedLength += string.length();
            }
        }
        totalLength = calculatedLength;
    }

    @Override
    public boolean isInPrimaryCache() {
        return false;
    }

    @Override
    public int getSize() {
        return totalLength;
    }

    @Override
    public boolean destroy() {
        return false;
    }

    @Override
    @Nullable
    public String[] load() {
        return strings;
    }

    public static final class StringArrayEntryBuilder extends org.lansaza.lib.content.cache.CacheEntry.CacheEntryBuilder<StringArrayEntryBuilder, String[]> {

        private final String[] strings;

        public StringArrayEntryBuilder(@NonNull org.lansaza.lib.content.source.ContentSource source,
                                       @Nullable String[] strings) {
            super(source);
            this.strings = strings;
        }

        static String[] getStrings(StringArrayEntryBuilder builder) {
            return builder.strings;
        }

        public StringArrayEntry build() {
            return new StringArrayEntry(this);
        }
    }
}
