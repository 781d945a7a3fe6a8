/*
 * Finds URLs in text from a stream, a file or an in-memory string and keeps those that contain a
 * match of a regular expression. Up to a limit of them are cached as a string-array entry. The
 * builder sets the filter pattern (default "/") and the limit (default 50), and the request copies
 * both at construction. load reads the raw text and passes it through extractUrls. extractUrls
 * uses the autolink library to find link spans and then filters them in document order.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.StringArrayEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.ValueSource;
import org.lansaza.lib.content.source.StringPlaceholderSource;
import org.nibor.autolink.LinkExtractor;
import org.nibor.autolink.LinkSpan;
import org.nibor.autolink.LinkType;

public class UrlRequest extends ContentRequest<String[], StringArrayEntry, UrlRequest> {

    /**
     * Built on first use in extractUrls and kept for later loads of this request.
     */
    private LinkExtractor linkExtractor;
    private final String urlPattern;
    private final int maxResults;

    protected UrlRequest(@NonNull Context context, UrlBuilder builder){
        super(context, builder);
        linkExtractor = null;
        urlPattern = builder.urlPattern;
        maxResults = builder.maxResults;
    }

    @Override
    @NonNull
    protected Class<String[]> getOutputClass() {
        return String[].class;
    }

    @Override
    @NonNull
    protected Class<StringArrayEntry> getCacheClass() {
        return StringArrayEntry.class;
    }

    @Override
    @NonNull
    protected StringArrayEntry load(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        if (src.getType().equals(InputStream.class)) {
            try (InputStream stream = (InputStream) src.loadDefault(context)) {
                return createEntry(src,
                        extractUrls(IOUtils.toString(stream, Charset.defaultCharset())));
            }

        } else if (src.getType().equals(File.class)) {
            return createEntry(src,
                    extractUrls(FileUtils.readFileToString((File) src.loadDefault(context), Charset.defaultCharset())));

        } else if (src.getType().equals(String.class)) {
            return createEntry(src,
                    extractUrls((String) src.loadDefault(context)));

        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }
    }

    @NonNull
    @Override
    protected StringArrayEntry createEntry(@NonNull ContentSource src, @Nullable String[] data) {
        return new StringArrayEntry.StringArrayEntryBuilder(src, data).build();
    }

    @NonNull
    @Override
    protected ValueSource<?> createSource(@Nullable KContext kContext) {
        return new StringPlaceholderSource();
    }

    private String[] extractUrls(String data) throws Exception {
        // Only links of type URL are extracted; email addresses and bare www hosts are not.
        if (linkExtractor == null) {
            linkExtractor = LinkExtractor.builder()
                    .linkTypes(EnumSet.of(LinkType.URL))
                    .build();
        }
        List<String> urls = new LinkedList<>();
        // The pattern is compiled on every call. find() accepts a URL if the pattern matches
        // anywhere in it, so the default "/" keeps any URL that contains a slash.
        Pattern p = Pattern.compile(urlPattern);
        Iterator<LinkSpan> it = linkExtractor.extractLinks(data).iterator();
        while (it.hasNext()) {
            LinkSpan span = it.next();
            // The span gives offsets into data, so the URL text is cut straight from the input.
            String url = data.substring(span.getBeginIndex(), span.getEndIndex());
            if (p.matcher(url).find()) {
                urls.add(url);
                // The limit is checked after adding. A positive maxResults is never exceeded,
                // while a limit of 0 or below still returns the first match. With maxResults 2 and
                // matches a, b and c, the loop stops after b.
                if (urls.size() >= maxResults) {
                    break;
                }
            }
        }
        // The array keeps the input order; no matches give an empty array, not null.
        return urls.toArray(new String[urls.size()]);
    }

    public static class UrlBuilder extends ContentRequest.RequestBuilder<UrlBuilder, String[], UrlRequest> {

        private String urlPattern;
        private int maxResults;

        protected UrlBuilder(@NonNull ContentRequestManager manager, @NonNull String requestKey) {
            super(manager, requestKey);
            urlPattern = "/";
            maxResults = 50;
        }

        public UrlBuilder withURLPattern(@NonNull String urlPattern){
            this.urlPattern = urlPattern;
            return this;
        }

        public UrlBuilder withMaxResults(int maxResults){
            this.maxResults = maxResults;
            return this;
        }

        @Override
        protected UrlRequest createRequest(@NonNull Context context) {
            return new UrlRequest(context, this);
        }
    }
}
