/*
 * Runs a JsonPath query on JSON text and caches the first result as a string. load reads the
 * source as a stream, file or string and parses it with JsonPath, keeping only one match.
 * readQueryResult then turns the match into text. createEntry wraps the text in a StringEntry. The
 * query comes from JsonBuilder and is fixed when the request is constructed.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.ReadContext;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.StringEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.ValueSource;
import org.lansaza.lib.content.source.StringPlaceholderSource;

public class JsonRequest extends ContentRequest<String, StringEntry, JsonRequest> {

    private final String jsonPath;

    protected JsonRequest(@NonNull Context context, JsonBuilder builder) {
        super(context, builder);
        this.jsonPath = builder.query;
    }

    @Override
    protected @NonNull Class<String> getOutputClass() {
        return String.class;
    }

    @Override
    protected @NonNull Class<StringEntry> getCacheClass() {
        return StringEntry.class;
    }

    @Override
    protected @NonNull StringEntry load(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        StringEntry output;
        if (src.getType().equals(InputStream.class)) {
            // Try-with-resources closes the stream once parsing ends, whether or not parsing
            // succeeds. The File and String sources need no cleanup.
            try (InputStream inputStream = (InputStream) src.loadDefault(context)) {
                // limit(1) makes JsonPath stop after the first match, so a query with wildcards or
                // filters yields at most one element.
                output = createEntry(src, readQueryResult(JsonPath.parse(inputStream).limit(1)));
            }
        } else if (src.getType().equals(File.class)) {
            output = createEntry(src, readQueryResult(JsonPath.parse((File) src.loadDefault(context)).limit(1)));
        } else if (src.getType().equals(String.class)) {
            output = createEntry(src, readQueryResult(JsonPath.parse((String) src.loadDefault(context)).limit(1)));
        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }

        return output;
    }

    @Override
    protected @NonNull StringEntry createEntry(@NonNull ContentSource src, @Nullable String data) {
        return new StringEntry.StringEntryBuilder(src, data).build();
    }


    @Override
    protected @NonNull ValueSource<?> createSource(@Nullable KContext kContext) {
        // The placeholder source is always a StringPlaceholderSource, whatever kContext is, even
        // when it is null.
        return new StringPlaceholderSource();
    }

    private String readQueryResult(ReadContext ctx) throws Exception {
        // The raw result can be any JSON type. A string is returned as it is. A list returns its
        // first element as text, for example ["a","b"] gives "a", and an empty list gives "[]".
        // Anything else goes through String.valueOf, so null becomes "null" and numbers use their
        // Java text form.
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

    public static class JsonBuilder extends ContentRequest.RequestBuilder<JsonBuilder, String, JsonRequest> {

        /**
         * The default "/" is used as it is unless withJSONQuery replaces it.
         */
        private String query = "/";

        protected JsonBuilder(@NonNull ContentRequestManager contentManager, @NonNull String requestString) {
            super(contentManager, requestString);
        }

        public JsonBuilder withJSONQuery(@NonNull String query) {
            // Adds the root symbol in front of the given query, so ".items[0].name" becomes
            // "$.items[0].name".
            this.query = "$" + query;
            return this;
        }

        @Override
        protected JsonRequest createRequest(@NonNull Context context) {
            return new JsonRequest(context, this);
        }
    }
}
