package org.lansaza.lib.content.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.rometools.rome.io.SyndFeedInput;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.lansaza.lib.KConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.RSSFeedCacheEntry;
import org.lansaza.lib.content.model.RSSFeed;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.PlaceholderSource;
import org.lansaza.lib.content.source.StringPlaceholderSource;

public class RSSContentRequest extends ContentRequest<RSSFeed, RSSFeedCacheEntry, RSSContentRequest> {

    protected RSSContentRequest(@NonNull Context context, Builder builder) {
        super(context, builder);
    }

    ///////////////////////////////////////////////////////////////
    // Data

    @Override
    @NonNull
    protected Class<RSSFeed> getOutputType() {
        return RSSFeed.class;
    }

    @Override
    @NonNull
    protected Class<RSSFeedCacheEntry> getCacheType() {
        return RSSFeedCacheEntry.class;
    }

    @Override
    @NonNull
    protected RSSFeedCacheEntry parse(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        Locale locale = KConfig.getInstance(context).getLocale();
        SyndFeedInput input = new SyndFeedInput(false, locale);
        input.setAllowDoctypes(true);
        input.setXmlHealerOn(false);

        if (src.getOutputType().equals(InputStream.class)) {
            try (Reader reader = IOUtils.toBufferedReader(
                    new InputStreamReader((InputStream) src.fetch(context)))) {
                return createCacheEntry(src, new RSSFeed(
                        input.build(reader)));
            }

        } else if (src.getOutputType().equals(File.class)) {
            return createCacheEntry(src, new RSSFeed(
                    input.build((File) src.fetch(context))));

        } else if (src.getOutputType().equals(String.class)) {
            try (Reader reader = new StringReader((String) src.fetch(context))) {
                return createCacheEntry(src, new RSSFeed(
                        input.build(reader)));
            }

        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }
    }

    @NonNull
    @Override
    protected RSSFeedCacheEntry createCacheEntry(@NonNull ContentSource src, @Nullable RSSFeed rss) {
        return new RSSFeedCacheEntry.Builder(src, rss).build();
    }

    @NonNull
    @Override
    protected PlaceholderSource getPlaceholderSource(@Nullable KContext kContext) {
        return new StringPlaceholderSource();
    }

    public static class Builder extends ContentRequest.Builder<Builder, RSSFeed, RSSContentRequest> {

        protected Builder(@NonNull ContentManager manager, @NonNull String requestKey) {
            super(manager, requestKey);
        }

        @Override
        protected RSSContentRequest create(@NonNull Context context) {
            return new RSSContentRequest(context, this);
        }
    }
}
