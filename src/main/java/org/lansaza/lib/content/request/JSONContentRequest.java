package org.lansaza.lib.content.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.ReadContext;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.StringCacheEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.PlaceholderSource;
import org.lansaza.lib.content.source.StringPlaceholderSource;

/**
 * Reads a single value out of a JSON document with a JsonPath query and caches it as a string.
 */
public class JSONContentRequest extends ContentRequest<String, StringCacheEntry, JSONContentRequest> {

    private final String jsonPath;

    protected JSONContentRequest(@NonNull Context context, Builder builder) {
        super(context, builder);
        this.jsonPath = builder.query;
    }

    @Override
    protected @NonNull Class<String> getOutputType() {
        return String.class;
    }

    @Override
    protected @NonNull Class<StringCacheEntry> getCacheType() {
        return StringCacheEntry.class;
    }

    @Override
    protected @NonNull StringCacheEntry parse(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        StringCacheEntry output;
        if (src.getOutputType().equals(InputStream.class)) {
            try (InputStream inputStream = (InputStream) src.fetch(context)) {
                // limit(1) keeps only the first match of the query.
                output = createCacheEntry(src, readQueryResult(JsonPath.parse(inputStream).limit(1)));
            }
        } else if (src.getOutputType().equals(File.class)) {
            // File and String sources are handed to JsonPath directly, with no stream to close
            // here.
            output = createCacheEntry(src, readQueryResult(JsonPath.parse((File) src.fetch(context)).limit(1)));
        } else if (src.getOutputType().equals(String.class)) {
            output = createCacheEntry(src, readQueryResult(JsonPath.parse((String) src.fetch(context)).limit(1)));
        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }

        return output;
    }

    @Override
    protected @NonNull StringCacheEntry createCacheEntry(@NonNull ContentSource src, @Nullable String data) {
        return new StringCacheEntry.Builder(src, data).build();
    }


    @Override
    protected @NonNull PlaceholderSource getPlaceholderSource(@Nullable KContext kContext) {
        return new StringPlaceholderSource();
    }

    /**
     * Strings are returned as they are. A list gives the string form of its first element, or "[]"
     * when it is empty. Anything else goes through String.valueOf, so null becomes "null".
     */
    private String readQueryResult(ReadContext ctx) throws Exception {
        Object value = ctx.read(jsonPath);
        if (value instanceof String) {
            return (String) value;
        } else if (value instanceof List) {
            List list = (List) value;
            return list.size() > 0 ? String.valueOf(list.get(0)) : "[]";
        } else {
            return String.valueOf(value);
        }
    }

    public static class Builder extends ContentRequest.Builder<Builder, String, JSONContentRequest> {

        /**
         * Used only when withJSONQuery is never called.
         */
        private String query = "/";

        protected Builder(@NonNull ContentManager contentManager, @NonNull String requestString) {
            super(contentManager, requestString);
        }

        public Builder withJSONQuery(@NonNull String query) {
            // Prefixed with "$" so the query starts at the document root. For example,
            // ".main.temp" becomes "$.main.temp".
            this.query = "$" + query;
            return this;
        }

        @Override
        protected JSONContentRequest create(@NonNull Context context) {
            return new JSONContentRequest(context, this);
        }
    }
}
