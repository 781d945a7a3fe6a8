package org.lansaza.lib.content.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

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
import org.lansaza.lib.content.cache.StringArrayCacheEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.PlaceholderSource;
import org.lansaza.lib.content.source.StringPlaceholderSource;
import org.nibor.autolink.LinkExtractor;
import org.nibor.autolink.LinkSpan;
import org.nibor.autolink.LinkType;

public class URLContentRequest extends ContentRequest<String[], StringArrayCacheEntry, URLContentRequest> {

    private LinkExtractor linkExtractor;
    private final String urlPattern;
    private final int maxResults;

    protected URLContentRequest(@NonNull Context context, Builder builder){
        super(context, builder);
        linkExtractor = null;
        urlPattern = builder.urlPattern;
        maxResults = builder.maxResults;
    }

    @Override
    @NonNull
    protected Class<String[]> getOutputType() {
        return String[].class;
    }

    @Override
    @NonNull
    protected Class<StringArrayCacheEntry> getCacheType() {
        return StringArrayCacheEntry.class;
    }

    @Override
    @NonNull
    protected StringArrayCacheEntry parse(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        if (src.getOutputType().equals(InputStream.class)) {
            try (InputStream stream = (InputStream) src.fetch(context)) {
                return createCacheEntry(src,
                        extractUrls(IOUtils.toString(stream, Charset.defaultCharset())));
            }

        } else if (src.getOutputType().equals(File.class)) {
            return createCacheEntry(src,
                    extractUrls(FileUtils.readFileToString((File) src.fetch(context), Charset.defaultCharset())));

        } else if (src.getOutputType().equals(String.class)) {
            return createCacheEntry(src,
                    extractUrls((String) src.fetch(context)));

        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }
    }

    @NonNull
    @Override
    protected StringArrayCacheEntry createCacheEntry(@NonNull ContentSource src, @Nullable String[] data) {
        return new StringArrayCacheEntry.Builder(src, data).build();
    }

    @NonNull
    @Override
    protected PlaceholderSource getPlaceholderSource(@Nullable KContext kContext) {
        return new StringPlaceholderSource();
    }

    private String[] extractUrls(String data) throws Exception {
        if (linkExtractor == null) {
            linkExtractor = LinkExtractor.builder()
                    .linkTypes(EnumSet.of(LinkType.URL))
                    .build();
        }
        List<String> urls = new LinkedList<>();
        Pattern p = Pattern.compile(urlPattern);
        Iterator<LinkSpan> it = linkExtractor.extractLinks(data).iterator();
        while (it.hasNext()) {
            LinkSpan span = it.next();
            String url = data.substring(span.getBeginIndex(), span.getEndIndex());
            if (p.matcher(url).find()) {
                urls.add(url);
                if (urls.size() >= maxResults) {
                    break;
                }
            }
        }
        return urls.toArray(new String[urls.size()]);
    }

    public static class Builder extends ContentRequest.Builder<Builder, String[], URLContentRequest> {

        private String urlPattern;
        private int maxResults;

        protected Builder(@NonNull ContentManager manager, @NonNull String requestKey) {
            super(manager, requestKey);
            urlPattern = "/";
            maxResults = 50;
        }

        public Builder withURLPattern(@NonNull String urlPattern){
            this.urlPattern = urlPattern;
            return this;
        }

        public Builder withMaxResults(int maxResults){
            this.maxResults = maxResults;
            return this;
        }

        @Override
        protected URLContentRequest create(@NonNull Context context) {
            return new URLContentRequest(context, this);
        }
    }
}
