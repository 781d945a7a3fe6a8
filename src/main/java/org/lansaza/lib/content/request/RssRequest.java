/*
 * Parses a feed with ROME from a stream, a file or an in-memory string and caches the result as a
 * FeedContent model entry. load first configures a SyndFeedInput with the locale from the app's
 * settings. It then picks how to read the feed from the source's declared type and wraps the
 * parsed feed. The builder adds no options beyond those of the base request builder.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rometools.rome.io.SyndFeedInput;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.lansaza.config.LocaleSettings;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.ModelEntry;
import org.lansaza.lib.content.model.FeedContent;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.ValueSource;
import org.lansaza.lib.content.source.StringPlaceholderSource;

public class RssRequest extends ContentRequest<FeedContent, ModelEntry, RssRequest> {

    protected RssRequest(@NonNull Context context, RssBuilder builder) {
        super(context, builder);
    }

    ///////////////////////////////////////////////////////////////
    // Data

    @Override
    @NonNull
    protected Class<FeedContent> getOutputClass() {
        return FeedContent.class;
    }

    @Override
    @NonNull
    protected Class<ModelEntry> getCacheClass() {
        return ModelEntry.class;
    }

    @Override
    @NonNull
    protected ModelEntry load(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        // The locale is read from the app's settings on each load and handed to ROME, so parsing
        // follows the locale the user has configured.
        Locale locale = LocaleSettings.Companion.getInstance(context).getLocale();
        // Passing false turns off ROME's validation of the feed.
        SyndFeedInput input = new SyndFeedInput(false, locale);
        // Feeds that carry a DOCTYPE are parsed rather than rejected. The XML healer is off, so
        // the XML is read exactly as received.
        input.setAllowDoctypes(true);
        input.setXmlHealerOn(false);

        if (src.getType().equals(InputStream.class)) {
            // InputStreamReader with no charset decodes with the platform default. Closing the
            // buffered reader also closes the source stream.
            try (Reader reader = IOUtils.toBufferedReader(
                    new InputStreamReader((InputStream) src.loadDefault(context)))) {
                return createEntry(src, new FeedContent(
                        input.build(reader)));
            }

        } else if (src.getType().equals(File.class)) {
            // ROME is given the File itself and opens and reads it on its own.
            return createEntry(src, new FeedContent(
                    input.build((File) src.loadDefault(context))));

        } else if (src.getType().equals(String.class)) {
            try (Reader reader = new StringReader((String) src.loadDefault(context))) {
                return createEntry(src, new FeedContent(
                        input.build(reader)));
            }

        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }
    }

    @NonNull
    @Override
    protected ModelEntry createEntry(@NonNull ContentSource src, @Nullable FeedContent rss) {
        return new ModelEntry.ModelEntryBuilder(src, rss).build();
    }

    @NonNull
    @Override
    protected ValueSource<?> createSource(@Nullable KContext kContext) {
        return new StringPlaceholderSource();
    }

    public static class RssBuilder extends ContentRequest.RequestBuilder<RssBuilder, FeedContent, RssRequest> {

        protected RssBuilder(@NonNull ContentRequestManager manager, @NonNull String requestKey) {
            super(manager, requestKey);
        }

        @Override
        protected RssRequest createRequest(@NonNull Context context) {
            return new RssRequest(context, this);
        }
    }
}
