/*
 * Reads text from a stream, a file or an in-memory string and rewrites it with a
 * regular-expression replace-all before caching it as a string entry. The builder collects the
 * search and replacement patterns, and the request copies them at construction. load only fetches
 * the raw text; the replacement happens in createEntry, so every entry this request builds passes
 * through the same substitution.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.StringEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.ValueSource;
import org.lansaza.lib.content.source.StringPlaceholderSource;

public class RegexpRequest extends ContentRequest<String, StringEntry, RegexpRequest> {

    private final String searchPattern;
    private final String replacePattern;

    protected RegexpRequest(@NonNull Context context, RegexpBuilder builder){
        super(context, builder);
        this.searchPattern = builder.searchPattern;
        this.replacePattern = builder.replacePattern;
    }

    @Override
    @NonNull
    protected Class<String> getOutputClass() {
        return String.class;
    }

    @Override
    @NonNull
    protected Class<StringEntry> getCacheClass() {
        return StringEntry.class;
    }

    @Override
    @NonNull
    protected StringEntry load(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        // Stream and file contents are decoded with the platform default charset, and
        // try-with-resources closes the stream once it has been read.
        if (src.getType().equals(InputStream.class)) {
            try (InputStream stream = (InputStream) src.loadDefault(context)) {
                return createEntry(src,
                        IOUtils.toString(stream, Charset.defaultCharset()));
            }

        } else if (src.getType().equals(File.class)) {
            return createEntry(src,
                    FileUtils.readFileToString((File) src.loadDefault(context), Charset.defaultCharset()));

        } else if (src.getType().equals(String.class)) {
            return createEntry(src,
                    (String) src.loadDefault(context));

        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }
    }

    @NonNull
    @Override
    protected StringEntry createEntry(@NonNull ContentSource src, @Nullable String data) {
        // Because data is reassigned, the entry stores the rewritten text and never the raw input.
        data = replaceMatches(data);
        return new StringEntry.StringEntryBuilder(src, data).build();
    }

    @NonNull
    @Override
    protected ValueSource<?> createSource(@Nullable KContext kContext) {
        return new StringPlaceholderSource();
    }

    private String replaceMatches(String data) {
        // Every match of searchPattern is replaced, and the replacement can refer to groups:
        // search "(\\d+)" with replace "#$1" turns "a12b3" into "a#12b#3". Null data stays null.
        // With both patterns left at their empty defaults, the empty regex matches between
        // characters and is replaced by nothing, so the text comes out unchanged.
        return StringUtils.replaceAll(data, searchPattern, replacePattern);
    }

    public static class RegexpBuilder extends ContentRequest.RequestBuilder<RegexpBuilder, String, RegexpRequest> {

        private String searchPattern = "";
        private String replacePattern = "";

        protected RegexpBuilder(@NonNull ContentRequestManager manager, @NonNull String requestKey) {
            super(manager, requestKey);
        }

        public RegexpBuilder withSearchPattern(String regexpSearch){
            // Null is stored as an empty string, so replaceMatches never receives a null pattern.
            searchPattern = regexpSearch == null ? "" : regexpSearch;
            return this;
        }

        public RegexpBuilder withReplacePattern(String regexpReplace){
            replacePattern = regexpReplace == null ? "" : regexpReplace;
            return this;
        }

        @Override
        protected RegexpRequest createRequest(@NonNull Context context) {
            return new RegexpRequest(context, this);
        }
    }
}
