package org.lansaza.lib.content.request;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.lansaza.lib.KConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.ContentCacheEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.DrawablePlaceholderSource;
import org.lansaza.lib.content.source.PlaceholderSource;
import org.lansaza.lib.utils.ScreenUtils;

import pl.droidsonroids.gif.GifAnimationMetaData;

/**
 * Base for GIF requests. Fixes a target size at construction, which is used to pick a decode
 * sample size and is stored with each cache entry.
 */
public abstract class GifContentRequest<OutputType, CacheType extends ContentCacheEntry<OutputType>, RequestType extends GifContentRequest<OutputType, CacheType, ?>> extends ContentRequest<OutputType, CacheType, RequestType> {

    private final int requestedWidth;
    private final int requestedHeight;

    protected GifContentRequest(@NonNull Context context, Builder<?, OutputType,RequestType> builder) {
        super(context, builder);

        // Calculate default downscaling for max side of the screen
        int defaultDownScaling = builder.defaultDownScaling;
        // A downscaling of 0 means unset. The editor defaults to 2 and everything else to 1.
        if(defaultDownScaling == 0) {
            if (builder.mKContext != null) {
                defaultDownScaling = builder.mKContext.isEditor() ? 2 : 1;
            } else {
                defaultDownScaling = 1;
            }
        }

        // Get max side of the screen
        int maxSide;
        if (builder.mKContext != null) {
            maxSide = builder.mKContext.getRenderInfo().getScreenMaxSize();
        } else {
            // Without a KContext the screen side is already divided once here, and the size below
            // divides it again.
            maxSide = ScreenUtils.getScreenLargestSideCached(context) / defaultDownScaling;
        }

        // Scale requested size (or max side if not set) down, at least 1 pixel
        int width = (builder.requestedWidth == 0 ? maxSide : builder.requestedWidth) / defaultDownScaling;
        int height = (builder.requestedHeight == 0 ? maxSide : builder.requestedHeight) / defaultDownScaling;
        // The size is clamped to at least 1 pixel, which also keeps the ratio divisions in
        // subclasses from dividing by zero.
        this.requestedWidth = Math.max(1, width);
        this.requestedHeight = Math.max(1, height);

    }

    public int getRequestedWidth() {
        return requestedWidth;
    }

    public int getRequestedHeight() {
        return requestedHeight;
    }

    @Override
    public String toString() {
        return super.toString() +
                "&size=" + requestedWidth + "x" + requestedHeight;
    }

    protected int getInSampleSize(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        GifAnimationMetaData data = readMetaData(context, source);

        int sampleSize = 1;

        // The sample size doubles while both sides stay more than 1.8 times the requested size.
        // For example, a 1000 x 1000 GIF requested at 200 x 200 gives 1000/1.8 = 555, then
        // 1000/3.6 = 277, then 1000/7.2 = 138, which ends at 4.
        while ((data.getWidth() / (sampleSize * 1.8)) > getRequestedWidth()
                && (data.getHeight() / (sampleSize * 1.8)) > getRequestedHeight()) {
            sampleSize *= 2;
        }

        return sampleSize;

    }

    /**
     * Reads the GIF meta data from the source, a stream source is closed after reading.
     *
     * @param context a context
     * @param source the source to get the meta data from
     * @return the meta data
     * @throws Exception all kind of errors
     */
    @NonNull
    protected GifAnimationMetaData readMetaData(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        GifAnimationMetaData metaData;
        if(source.getOutputType().equals(InputStream.class)) {
            // The stream is closed after reading, so read() fetches the source again to decode.
            try (InputStream is = (InputStream) source.fetch(context)) {
                metaData = new GifAnimationMetaData(is);
            }
        }
        else if(source.getOutputType().equals(File.class)) {
            File file = (File) source.fetch(context);
            // A File source must give a readable file. Otherwise parsing fails and load falls back
            // or records the error.
            if(file != null && file.canRead()) {
                metaData = new GifAnimationMetaData(file);
            }
            else {
                throw new FileNotFoundException("Unable to get File from source");
            }
        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }
        return metaData;
    }

    @NonNull
    @Override
    protected PlaceholderSource getPlaceholderSource(@Nullable KContext KContext) {
        return new DrawablePlaceholderSource(KContext, CommunityMaterial.Icon.cmd_movie_roll);
    }

    @Override
    protected int getDefaultMaxAge(@NonNull Context context) {
        return Integer.MAX_VALUE;
    }

    @Override
    protected int getDefaultMinAge(@NonNull Context context) {
        return (int) KConfig.getInstance(context).getMaxNetworkUpdateInterval();
    }

    public static abstract class Builder<B extends ContentRequest.Builder<B, OutputType, RequestType>, OutputType, RequestType extends GifContentRequest<OutputType, ?, ?>> extends ContentRequest.Builder<B, OutputType, RequestType> {

        private int requestedWidth = 0;
        private int requestedHeight = 0;
        private int defaultDownScaling = 0;

        protected Builder(@NonNull ContentManager manager, @NonNull String requestKey) {
            super(manager, requestKey);
        }

        public B withRequestedWidth(int requestedWidth) {
            this.requestedWidth = requestedWidth;
            return getThis();
        }

        public B withRequestedHeight(int requestedHeight) {
            this.requestedHeight = requestedHeight;
            return getThis();
        }

        public B withDefaultDownScaling(int defaultDownScaling) {
            this.defaultDownScaling = defaultDownScaling;
            return getThis();
        }
    }
}
