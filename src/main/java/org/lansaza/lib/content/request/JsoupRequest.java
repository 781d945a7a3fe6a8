/*
 * Turns HTML from a stream, a file or an in-memory string into the combined text of the elements
 * that a CSS selector matches, and wraps that text in a string cache entry. The builder holds the
 * selector, which defaults to "body". The request copies the selector once at construction, so
 * later builder changes don't reach a request that is already built. load reads the whole source
 * into memory, parses it, runs the selection and hands the text to createEntry.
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
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.StringEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.StringPlaceholderSource;
import org.lansaza.lib.content.source.ValueSource;

/**
 * Reads an HTML page and gives the text of the elements that a CSS selector picks.
 */
public class JsoupRequest extends ContentRequest<String, StringEntry, JsoupRequest> {

    private final String selector;

    protected JsoupRequest(@NonNull Context context, JsoupBuilder builder) {
        super(context, builder);
        this.selector = builder.selector;
    }

    @NonNull
    @Override
    protected Class<String> getOutputClass() {
        return String.class;
    }

    @NonNull
    @Override
    protected Class<StringEntry> getCacheClass() {
        return StringEntry.class;
    }

    @NonNull
    @Override
    protected StringEntry load(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        // Streams and files are decoded with the platform default charset, not with any charset
        // the page declares; string sources are used as they are.
        String html;
        if (src.getType().equals(InputStream.class)) {
            try (InputStream stream = (InputStream) src.loadDefault(context)) {
                html = IOUtils.toString(stream, Charset.defaultCharset());
            }
        } else if (src.getType().equals(File.class)) {
            html = FileUtils.readFileToString((File) src.loadDefault(context), Charset.defaultCharset());
        } else if (src.getType().equals(String.class)) {
            html = (String) src.loadDefault(context);
        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }
        // Jsoup parses leniently, so malformed markup still yields a document rather than an
        // error.
        Document doc = Jsoup.parse(html);
        // text() joins the text of every matched element with spaces. When nothing matches, the
        // entry holds an empty string: for example, selector "h1" on a page with no h1 gives "".
        return createEntry(src, doc.select(selector).text());
    }

    @NonNull
    @Override
    protected StringEntry createEntry(@NonNull ContentSource<?> src, @Nullable String data) {
        return new StringEntry.StringEntryBuilder(src, data).build();
    }

    @NonNull
    @Override
    protected ValueSource<?> createSource(@Nullable KContext kContext) {
        return new StringPlaceholderSource();
    }

    public static class JsoupBuilder extends ContentRequest.RequestBuilder<JsoupBuilder, String, JsoupRequest> {
        /**
         * The default selects the whole body, so without setSelector the entry holds all the
         * visible text of the page.
         */
        private String selector = "body";

        protected JsoupBuilder(@NonNull ContentRequestManager manager, @NonNull String name) {
            super(manager, name);
        }

        public JsoupBuilder setSelector(@NonNull String selector) {
            this.selector = selector;
            return self();
        }

        @Override
        protected JsoupRequest createRequest(@NonNull Context context) {
            return new JsoupRequest(context, this);
        }
    }
}
