/*
 * Reads text from a stream, a file or an in-memory string and caches it as a string entry, by
 * default with HTML markup removed. The builder's doNotParseHTML flag is false unless set, and it
 * is copied into the request at construction. load only fetches the raw text; createEntry runs it
 * through stripHtml, so the flag decides what every entry of this request holds.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Html;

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

public class TextRequest extends ContentRequest<String, StringEntry, TextRequest> {

    /**
     * Read only by stripHtml; when true, the text is cached raw.
     */
    private final boolean doNotParseHtml;

    protected TextRequest(@NonNull Context context, TextBuilder builder){
        super(context, builder);
        this.doNotParseHtml = builder.doNotParseHtml;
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
        // Stream and file bytes are decoded with the platform default charset; a string source is
        // taken as it is.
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
        data = stripHtml(data);
        return new StringEntry.StringEntryBuilder(src, data).build();
    }

    @NonNull
    @Override
    protected ValueSource<?> createSource(@Nullable KContext kContext) {
        return new StringPlaceholderSource();
    }

    /**
     * Null and empty input come back unchanged, and so does all input when the flag is set.
     * Otherwise Html.fromHtml turns the markup into styled text and toString keeps only the
     * characters: for example, "<b>Hi</b> &amp; bye" becomes "Hi & bye".
     */
    private String stripHtml(String data) {
        // Use Html to remove tags
        return (StringUtils.isEmpty(data) || doNotParseHtml) ? data : Html.fromHtml(data).toString();
    }

    public static class TextBuilder extends ContentRequest.RequestBuilder<TextBuilder, String, TextRequest> {

        private boolean doNotParseHtml;

        protected TextBuilder(@NonNull ContentRequestManager manager, @NonNull String requestKey) {
            super(manager, requestKey);
            doNotParseHtml = false;
        }

        /**
         * Passing true keeps the markup in the cached text; returning this allows chaining.
         */
        public TextBuilder doNotParseHTML(boolean flag){
            this.doNotParseHtml = flag;
            return this;
        }

        @Override
        protected TextRequest createRequest(@NonNull Context context) {
            return new TextRequest(context, this);
        }
    }
}
