/*
 * Base for GIF content requests that bounds output size. The constructor turns the builder's
 * width, height and sample size into a positive maximum width and height. calculateSampleSize
 * reads the GIF header through loadMetaData and picks a power-of-two sample size that fits those
 * bounds. Subclasses supply the output and cache types, while this class fixes the refresh and
 * expiry defaults and a movie-roll icon as the placeholder source. Builder fields stay 0 until
 * set, and 0 means use the default.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.lansaza.config.ServiceConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.utils.ScreenUtils;
import org.lansaza.lib.loader.cache.CacheItem;
import org.lansaza.lib.V.fetch.DataSource;
import org.lansaza.lib.V.fetch.EmptyDataSource;
import org.lansaza.lib.V.fetch.IconDataSource;

import pl.droidsonroids.gif.GifAnimationMetaData;

/**
 * ContentRequest implementation that supports resizing of output
 */
public abstract class GifRequest<OutputType, CacheType extends CacheItem<OutputType>,
        RequestType extends GifRequest<OutputType, CacheType, ?>> extends ContentRequest<OutputType, CacheType, RequestType> {

    /**
     * Upper bounds in pixels for the output, at least 1 each and fixed at construction.
     */
    private final int maxHeight;
    private final int maxWidth;

    protected GifRequest(@NonNull Context context, GifRequestBuilder<?, OutputType, RequestType> builder) {
        super(context, builder);
        // Max output size of bitmap depends on builder resolutions and presets
        int factor = builder.sampleSize;
        // A sample size of 0 means unset: a multi-process preview with a kContext defaults to 2,
        // and every other case defaults to 1.
        if (factor == 0) {
            if (builder.kContext != null && KEnv.isMultiProcess() && builder.kContext.isPreview()) {
                factor = 2;
            } else {
                factor = 1;
            }
        }
        int maxSize;
        // With a kContext its render info gives the size limit; without one the largest screen
        // dimension is used, already divided by the factor.
        if (builder.kContext != null) {
            maxSize = builder.kContext.getRenderInfo().getMaxSize();
        } else {
            maxSize = ScreenUtils.getMaxScreenSize(context) / factor;
        }
        // An unset dimension falls back to maxSize before the factor applies, e.g. render max
        // 1000, sample size 2 and width 0 give maxWidth 500, while width 300 gives 150.
        int maxWidth = (builder.width == 0 ? maxSize : builder.width) / factor;
        int maxHeight = (builder.height == 0 ? maxSize : builder.height) / factor;

        // Clamping keeps the bounds positive, e.g. width 1 with factor 2 would be 0, and gives the
        // loop in calculateSampleSize a limit the scaled size can fall under.
        this.maxWidth = Math.max(1, maxWidth);
        this.maxHeight = Math.max(1, maxHeight);
    }


    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    protected @NonNull
    GifAnimationMetaData loadMetaData(@NonNull Context context, @NonNull DataSource source) throws Exception {

        // Only InputStream and File sources can be probed; try-with-resources closes the stream
        // after the header is read, and a null or unreadable file ends in FileNotFoundException.
        if (source.getOutputClass().equals(InputStream.class)) {
            try (InputStream input = (InputStream) source.fetch(context)) {
                return new GifAnimationMetaData(input);
            }
        } else if (source.getOutputClass().equals(File.class)) {
            File input = (File) source.fetch(context);
            if (input != null && input.canRead()) {
                return new GifAnimationMetaData(input);
            }
            throw new FileNotFoundException("Unable to get File from source");
        }
        throw new UnsupportedOperationException("Source is not supported");
    }

    @Override
    protected int defaultRefreshSeconds(@NonNull Context context) {
        return Integer.MAX_VALUE;
    }

    @Override
    protected int defaultExpirySeconds(@NonNull Context context) {
        // Expiry follows the weather refresh interval converted from milliseconds to seconds, e.g.
        // 1,800,000 ms gives 1800.
        return (int) ServiceConfig.Companion.getInstance(context).getWeatherRefreshMillis() / 1000;
    }

    @Override
    protected @NonNull
    EmptyDataSource createDefaultSource(@Nullable KContext kContext) {
        return new IconDataSource(kContext, CommunityMaterial.Icon.cmd_movie_roll);
    }

    @Override
    public String toString() {
        return super.toString() + "&size=" + maxWidth + "x" + maxHeight;
    }

    protected int calculateSampleSize(@NonNull Context context, @NonNull DataSource source) throws Exception {
        GifAnimationMetaData meta = loadMetaData(context, source);
        int inSampleSize = 1;
        // Doubles the sample size while both scaled dimensions exceed the max size
        double scaleFactor = 1.8;
        // E.g. a 2000x1000 GIF with 500x500 bounds: at 1 the scaled sizes are 1111 and 555, both
        // over, so it doubles; at 2 they are 555 and 277, the height fits, and 2 is returned.
        while (meta.getWidth() / (inSampleSize * scaleFactor) > getMaxWidth() && meta.getHeight() / (inSampleSize * scaleFactor) > getMaxHeight()) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public abstract static class GifRequestBuilder<B extends ContentRequestBuilder<B, OutputType, RequestType>,
            OutputType, RequestType extends GifRequest<OutputType, ?, ?>> extends ContentRequestBuilder<B, OutputType, RequestType> {

        /**
         * 0 means unset; the GifRequest constructor replaces it with its default.
         */
        private int width = 0;
        private int height = 0;
        private int sampleSize = 0;

        protected GifRequestBuilder(@NonNull RequestManager manager, @NonNull String key) {
            super(manager, key);
        }

        /**
         * Sample size of the output. Setting this to 2 will result in width/2 x height/2
         * and setting it to 4 results in width/4 x height/4.
         */
        public B setSampleSize(int sampleSize) {
            this.sampleSize = sampleSize;
            return self();
        }

        /**
         * Maximum height of the output
         */
        public B setHeight(int height) {
            this.height = height;
            return self();
        }

        /**
         * Maximum width of the output
         */
        public B setWidth(int width) {
            this.width = width;
            return self();
        }
    }
}
