/*
 * Base for GIF content requests that fixes a target size when built and later picks a power-of-two
 * sample size from the GIF's own dimensions. The constructor first resolves the downscaling factor
 * from the builder or the KContext, then derives width and height from the builder values or the
 * largest screen or render side. getInSampleSize reads the header through readMetaData and
 * compares it with those stored sizes. Subclasses also inherit a fixed icon source and the largest
 * possible expiry.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.CacheEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.DrawableSource;
import org.lansaza.lib.content.source.ValueSource;
import org.lansaza.lib.utils.DisplayUtils;

import pl.droidsonroids.gif.GifAnimationMetaData;

public abstract class GifContentRequest<OutputType, CacheType extends CacheEntry<OutputType>, RequestType extends GifContentRequest<OutputType, CacheType, ?>> extends ContentRequest<OutputType, CacheType, RequestType> {

    private final int requestedWidth;
    private final int requestedHeight;

    protected GifContentRequest(@NonNull Context context, GifBuilder<?, OutputType,RequestType> builder) {
        super(context, builder);

        // Calculate default downscaling for max side of the screen
        int defaultDownScaling = builder.defaultDownScaling;
        // A zero factor means none was set: editor contexts use 2, everything else 1, so the
        // divisions below never divide by zero unless a negative factor cancels out.
        if(defaultDownScaling == 0) {
            if (builder.kContext != null) {
                defaultDownScaling = builder.kContext.isEditor() ? 2 : 1;
            } else {
                defaultDownScaling = 1;
            }
        }

        // Get max side of the screen
        int maxSide;
        if (builder.kContext != null) {
            maxSide = builder.kContext.getRenderInfo().getMaxSize();
        } else {
            maxSide = DisplayUtils.getMaxScreenDimension(context) / defaultDownScaling;
        }

        // Scale requested size (or max side if not set) down, at least 1 pixel
        int width = (builder.requestedWidth == 0 ? maxSide : builder.requestedWidth) / defaultDownScaling;
        int height = (builder.requestedHeight == 0 ? maxSide : builder.requestedHeight) / defaultDownScaling;
        // Clamping to 1 keeps tiny or negative results usable as positive targets for
        // getInSampleSize.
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
        // The size is appended to the request string, so requests that differ only in size stay
        // distinct.
        return super.toString() +
                "&size=" + requestedWidth + "x" + requestedHeight;
    }

    protected int getInSampleSize(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        GifAnimationMetaData data = readMetaData(context, source);

        int sampleSize = 1;

        // The size doubles only while both dimensions, divided by 1.8 times the sample size, stay
        // larger than the target. For a 2000x1000 GIF and a 540x540 target: at size 1, 1111 and
        // 555 both exceed 540; at size 2, 1000 / 3.6 = 277, so the result is 2.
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
        // The type is matched exactly, so a source declaring an InputStream subclass falls through
        // to the unsupported case.
        if(source.getType().equals(InputStream.class)) {
            // The stream is closed by try-with-resources even if parsing the header throws.
            try (InputStream is = (InputStream) source.loadDefault(context)) {
                metaData = new GifAnimationMetaData(is);
            }
        }
        else if(source.getType().equals(File.class)) {
            File file = (File) source.loadDefault(context);
            // A null or unreadable file is reported as FileNotFoundException instead of failing
            // inside the GIF parser.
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
    protected ValueSource<?> createSource(@Nullable KContext KContext) {
        // The source is built only from the KContext and a fixed community material icon, not from
        // the request's data.
        return new DrawableSource(KContext, CommunityMaterial.Icon2.cmd_movie_roll);
    }

    @Override
    protected int defaultExpiry(@NonNull Context context) {
        return Integer.MAX_VALUE;
    }

    public static abstract class GifBuilder<B extends ContentRequest.RequestBuilder<B, OutputType, RequestType>, OutputType, RequestType extends GifContentRequest<OutputType, ?, ?>> extends ContentRequest.RequestBuilder<B, OutputType, RequestType> {

        /**
         * Zero in any of these fields means unset; the request constructor replaces it with a
         * screen- or context-based default.
         */
        private int requestedWidth = 0;
        private int requestedHeight = 0;
        private int defaultDownScaling = 0;

        protected GifBuilder(@NonNull ContentRequestManager manager, @NonNull String requestKey) {
            super(manager, requestKey);
        }

        public B withRequestedWidth(int requestedWidth) {
            this.requestedWidth = requestedWidth;
            // self() returns the concrete builder type, so chained calls keep subclass methods
            // available.
            return self();
        }

        public B withRequestedHeight(int requestedHeight) {
            this.requestedHeight = requestedHeight;
            return self();
        }

        public B withDefaultDownScaling(int defaultDownScaling) {
            this.defaultDownScaling = defaultDownScaling;
            return self();
        }
    }
}
