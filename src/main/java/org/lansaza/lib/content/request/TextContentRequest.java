package org.lansaza.lib.content.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.StringCacheEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.PlaceholderSource;
import org.lansaza.lib.content.source.StringPlaceholderSource;

public class TextContentRequest extends ContentRequest<String, StringCacheEntry, TextContentRequest> {

    private final boolean doNotParseHtml;

    protected TextContentRequest(@NonNull Context context, Builder builder){
        super(context, builder);
        this.doNotParseHtml = builder.doNotParseHtml;
    }

    @Override
    @NonNull
    protected Class<String> getOutputType() {
        return String.class;
    }

    @Override
    @NonNull
    protected Class<StringCacheEntry> getCacheType() {
        return StringCacheEntry.class;
    }

    @Override
    @NonNull
    protected StringCacheEntry parse(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        if (src.getOutputType().equals(InputStream.class)) {
            try (InputStream stream = (InputStream) src.fetch(context)) {
                return createCacheEntry(src,
                        IOUtils.toString(stream, Charset.defaultCharset()));
            }

        } else if (src.getOutputType().equals(File.class)) {
            return createCacheEntry(src,
                    FileUtils.readFileToString((File) src.fetch(context), Charset.defaultCharset()));

        } else if (src.getOutputType().equals(String.class)) {
            return createCacheEntry(src,
                    (String) src.fetch(context));

        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }
    }

    @NonNull
    @Override
    protected StringCacheEntry createCacheEntry(@NonNull ContentSource src, @Nullable String data) {
        data = stripHtml(data);
        return new StringCacheEntry.Builder(src, data).build();
    }

    @NonNull
    @Override
    protected PlaceholderSource getPlaceholderSource(@Nullable KContext kContext) {
        return new StringPlaceholderSource();
    }

    private String stripHtml(String data) {
        // Use Html to remove tags
        return (StringUtils.isEmpty(data) || doNotParseHtml) ? data : Html.fromHtml(data).toString();
    }

    public static class Builder extends ContentRequest.Builder<Builder, String, TextContentRequest> {

        private boolean doNotParseHtml;

        protected Builder(@NonNull ContentManager manager, @NonNull String requestKey) {
            super(manager, requestKey);
            doNotParseHtml = false;
        }

        public Builder doNotParseHTML(boolean flag){
            this.doNotParseHtml = flag;
            return this;
        }

        @Override
        protected TextContentRequest create(@NonNull Context context) {
            return new TextContentRequest(context, this);
        }
    }
}
