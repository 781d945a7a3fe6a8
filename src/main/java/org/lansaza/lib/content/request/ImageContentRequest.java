package org.lansaza.lib.content.request;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.caverock.androidsvg.SVG;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.lansaza.lib.KConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.content.cache.ContentCacheEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.DrawablePlaceholderSource;
import org.lansaza.lib.content.source.PlaceholderSource;
import org.lansaza.lib.utils.BitmapUtils;
import org.lansaza.lib.utils.ScreenUtils;

/**
 * Base for requests that decode an image into a target size. The target is derived from the
 * requested size, a downscale factor and the blur radius.
 */
public abstract class ImageContentRequest<OutputType, CacheType extends ContentCacheEntry<OutputType>, RequestType extends ImageContentRequest<OutputType, CacheType, ?>> extends ContentRequest<OutputType, CacheType, RequestType> {

    private static final String logTag = KLog.makeLogTag(ImageContentRequest.class);

    private final float blurRadius;
    private final int requestedHeight;
    private final int requestedWidth;
    private final boolean decodeAsVector;
    private final boolean neverUpScale;

    private int targetWidth;
    private int targetHeight;

    protected ImageContentRequest(@NonNull Context context, Builder<?, OutputType, RequestType> builder) {
        super(context, builder);
        this.decodeAsVector = builder.decodeAsVector;
        this.neverUpScale = builder.neverUpScale;

        int downScale;
        // The downscale comes from an explicit builder value if one is set. Otherwise it is 2 in
        // the editor and 1 elsewhere.
        if (builder.defaultDownScaling != 0) {
            downScale = builder.defaultDownScaling;
        } else if (builder.mKContext != null) {
            downScale = (builder.mKContext.isEditor() ? 2 : 1);
        } else {
            downScale = 1;
        }

        // Calculate real Blur radius after down scaling
        float blurRadius = builder.blurRadius / (float) downScale;
        // The blur radius is kept at or below 25 by halving it and doubling the downscale each
        // time. For example, a blur of 120 with downscale 1 becomes 60/2, then 30/4, then 15/8.
        while (blurRadius > 25f) {
            blurRadius = blurRadius / 2f;
            downScale *= 2;
        }
        this.blurRadius = blurRadius;

        int maxSize;
        if (builder.mKContext != null) {
            maxSize = builder.mKContext.getRenderInfo().getScreenMaxSize();
        } else {
            maxSize = ScreenUtils.getScreenLargestSideCached(context) / downScale;
        }
        // A requested size of 0 falls back to maxSize, and either value is then divided by
        // downScale.
        int requestedWidth = (builder.requestedWidth == 0 ? maxSize : builder.requestedWidth) / downScale;
        int requestedHeight = (builder.requestedHeight == 0 ? maxSize : builder.requestedHeight) / downScale;

        // Clamped to at least 1, so bitmap sizes and size ratios never use zero.
        this.requestedWidth = Math.max(1, requestedWidth);
        this.requestedHeight = Math.max(1, requestedHeight);
        this.targetHeight = this.requestedHeight;
        this.targetWidth = this.requestedWidth;
    }

    public int getBlurRadius() {
        return Math.round(blurRadius);
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    @Override
    public String toString() {
        return super.toString() +
                "&size=" + requestedWidth + "x" + requestedHeight +
                "&target=" + targetWidth + "x" + targetHeight +
                "&blur=" + blurRadius +
                "&vector=" + decodeAsVector;
    }

    protected Bitmap decode(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        // Reset on every call, so an earlier out-of-memory shrink does not carry over.
        targetWidth = requestedWidth;
        targetHeight = requestedHeight;
        int downScale = 1;
        // Up to four attempts are made, at full, 1/2, 1/4 and 1/8 of the requested size. For
        // example, 1000 becomes 500, 250, then 125, and then IOException is thrown.
        while (downScale <= 8) {
            try {
                return decodeAsVector ? decodeSvg(context, src) : decodeFromSource(context, src);
            } catch (OutOfMemoryError e) {
                KLog.w(logTag, "Out of memory, scaling by: " + downScale);
                downScale *= 2;
                targetWidth = Math.max(1, requestedWidth / downScale);
                targetHeight = Math.max(1, requestedHeight / downScale);
            }
        }
        throw new IOException("Unable to decode bitmap, not enough memory!");
    }

    private @NonNull
    Bitmap decodeFromSource(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        Bitmap output;
        if (src.getOutputType().equals(InputStream.class)) {
            try (InputStream inputStream = (InputStream) src.fetch(context)) {
                // Asset streams are decoded whole and then scaled, with no separate bounds pass.
                output = inputStream instanceof AssetManager.AssetInputStream
                        ? decodeAssetStream((AssetManager.AssetInputStream) inputStream)
                        : decodeInputStream(inputStream);
            }
        } else if (src.getOutputType().equals(File.class)) {
            File file = (File) src.fetch(context);
            // Directories are rejected along with null or unreadable files.
            if (file != null && file.canRead() && !file.isDirectory()) {
                output = decodeFile(file);
            } else {
                throw new FileNotFoundException("Invalid file: " + file);
            }
        } else if (src.getOutputType().equals(Bitmap.class)) {
            Bitmap bmp = (Bitmap) src.fetch(context);
            if (bmp != null) {
                // A recycled bitmap cannot be scaled or copied, so it is rejected.
                if (!bmp.isRecycled()) {
                    output = fitBitmap(bmp);
                } else {
                    throw new IOException("Recycled bitmap from Parcel source");
                }
            } else {
                throw new FileNotFoundException("Unable to get Bitmap from source");
            }
        } else if (src.getOutputType().equals(Drawable.class)) {
            Drawable drawable = (Drawable) src.fetch(context);
            if (drawable != null) {
                output = renderDrawable(drawable);
            } else {
                throw new FileNotFoundException("Unable to get Bitmap from source");
            }
        } else {
            throw new UnsupportedOperationException("Source is not supported");
        }
        return output;
    }

    private @NonNull
    Bitmap decodeSvg(@NonNull Context context, @NonNull ContentSource src) throws Exception {
        FileInputStream inputStream = null;
        try {
            Bitmap output;
            if (src.getOutputType().equals(File.class)) {
                File file = (File) src.fetch(context);
                if (file != null && file.canRead()) {
                    inputStream = new FileInputStream(file);
                    SVG svg = SVG.getFromInputStream(inputStream);
                    inputStream.close();
                    float svgWidth = svg.getDocumentWidth();
                    float svgHeight = svg.getDocumentHeight();
                    // If the document size is missing or at most 1 pixel, the viewBox size is used
                    // instead.
                    if (svgHeight <= 1f || svgWidth <= 1f) {
                        svgWidth = svg.getDocumentViewBox().width();
                        svgHeight = svg.getDocumentViewBox().height();
                    }
                    // forceScale is true, so the SVG is scaled up to the target unless
                    // neverUpScale is set.
                    Point target = calculateTargetSize(svgWidth, svgHeight, true);
                    output = Bitmap.createBitmap(target.x, target.y, Bitmap.Config.ARGB_8888);
                    // A single factor taken from the width is applied to both axes.
                    float scaleFactor = (float) target.x * (1.0f / svgWidth);
                    Canvas canvas = new Canvas(output);
                    canvas.scale(scaleFactor, scaleFactor);
                    svg.renderToCanvas(canvas);
                } else {
                    throw new FileNotFoundException("Unable to get File from source");
                }
            } else {
                throw new UnsupportedOperationException("Source is not supported");
            }
            return output;
        } catch (Exception e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                    // Ignored
                }
            }
            throw new IOException(e);
        }
    }

    private @NonNull
    Bitmap fitBitmap(@NonNull Bitmap src) {
        Bitmap output;
        Point target = calculateTargetSize(src.getWidth(), src.getHeight(), false);
        output = scaleBitmap(src, target.x, target.y);
        // scaleBitmap returns its input when no resize is needed. The copy keeps the result from
        // being the bitmap the source handed out.
        if (output == src) {
            output = output.copy(getDefaultBitmapConfig(), false);
        }
        return output;
    }

    private @NonNull
    Bitmap decodeFile(@NonNull File file) throws IOException {
        Bitmap target;
        String pathName = file.getAbsolutePath();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = getDefaultBitmapConfig();
        // The first pass reads only the dimensions. The second decodes with a sample size for the
        // target and then scales to the exact size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        Point targetSize = calculateTargetSize(options.outWidth, options.outHeight, false);
        int sampleSize = BitmapUtils.calculateBitmapInSampleSize(options, targetSize.x, targetSize.y);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap resample = BitmapFactory.decodeFile(pathName, options);
        if (resample != null) {
            target = scaleBitmap(resample, targetSize.x, targetSize.y);
        } else {
            throw new IOException("Unable to decode bitmap, bitmap is null!");
        }
        return target;
    }

    private @NonNull
    Bitmap renderDrawable(@NonNull Drawable src) {
        float srcWidth = src.getIntrinsicWidth();
        float srcHeight = src.getIntrinsicHeight();
        if (srcHeight < 1 || srcWidth < 1) {
            srcWidth = src.getBounds().width();
            srcHeight = src.getBounds().height();
        }
        // Non-bitmap drawables are scaled to the target. Bitmap drawables and placeholders only
        // shrink.
        boolean forceScale = !(src instanceof BitmapDrawable) && !(getContentSource() instanceof PlaceholderSource);
        Point target = calculateTargetSize(srcWidth, srcHeight, forceScale);
        // Falls back to 10x10 when neither the intrinsic size nor the bounds give a usable size.
        if (target.x < 1 || target.y < 1) {
            KLog.w(logTag, "Invalid drawable size: " + this);
            target.x = 10;
            target.y = 10;
        }
        Bitmap output = Bitmap.createBitmap(target.x, target.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        src.setBounds(0, 0, target.x, target.y);
        src.draw(canvas);
        return output;
    }

    private @NonNull
    Bitmap decodeAssetStream(@NonNull AssetManager.AssetInputStream inputStream) {
        Bitmap src = BitmapFactory.decodeStream(inputStream);
        Point targetSize = calculateTargetSize(src.getWidth(), src.getHeight(), false);
        return scaleBitmap(src, targetSize.x, targetSize.y);
    }

    private @NonNull
    Bitmap decodeInputStream(@NonNull InputStream inputStream) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        Point targetSize = calculateTargetSize(options.outWidth, options.outHeight, false);
        int sampleSize = BitmapUtils.calculateBitmapInSampleSize(options, targetSize.x, targetSize.y);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        return scaleBitmap(bitmap, targetSize.x, targetSize.y);
    }

    private @NonNull
    Bitmap scaleBitmap(@NonNull Bitmap src, int dstWidth, int dstHeight) {
        Bitmap output = src;
        // The bitmap is resized only when both width and height differ from the destination. For
        // example, 800x600 requested as 800x500 is returned unchanged.
        if (!output.isRecycled() && (output.getWidth() != dstWidth && output.getHeight() != dstHeight)) {
            output = Bitmap.createScaledBitmap(output, dstWidth, dstHeight, true);
        }
        return output;
    }

    /**
     * Fits the source into the target while keeping its aspect ratio. With target 500x500, a
     * 1000x400 source gives 500x200 and a 200x100 source stays 200x100. With forceScale and no
     * neverUpScale, the height becomes the target height and the width follows the ratio. The
     * result is truncated to int.
     */
    private @NonNull
    Point calculateTargetSize(float sourceWidth, float sourceHeight, boolean forceScale) {
        float targetWidth = this.targetWidth;
        float targetHeight = this.targetHeight;
        float scaledHeight;
        if ((forceScale && !neverUpScale) || sourceWidth > targetWidth) {
            scaledHeight = (targetWidth * sourceHeight) / sourceWidth;
        } else {
            scaledHeight = sourceHeight;
            targetWidth = sourceWidth;
        }
        if ((forceScale && !neverUpScale) || scaledHeight > targetHeight) {
            targetWidth = (targetHeight * sourceWidth) / sourceHeight;
        } else {
            targetHeight = scaledHeight;
        }
        return new Point((int) targetWidth, (int) targetHeight);
    }

    @Override
    protected @NonNull PlaceholderSource getPlaceholderSource(@Nullable KContext kContext) {
        return new DrawablePlaceholderSource(kContext, CommunityMaterial.Icon.cmd_image);
    }

    @Override
    protected int getDefaultMaxAge(@NonNull Context context) {
        // Images never expire by age.
        return Integer.MAX_VALUE;
    }

    @Override
    protected int getDefaultMinAge(@NonNull Context context) {
        // Divided by 1000, so an interval of 900000 gives 900.
        return (int) KConfig.getInstance(context).getMaxNetworkUpdateInterval() / 1000;
    }

    protected static Bitmap.Config getDefaultBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    public static abstract class Builder<B extends ContentRequest.Builder<B, OutputType, RequestType>, OutputType, RequestType extends ImageContentRequest<OutputType, ?, ?>>
            extends ContentRequest.Builder<B, OutputType, RequestType> {

        private float blurRadius = 0;
        private int requestedWidth = 0;
        private int requestedHeight = 0;
        /**
         * A value of 0 means unset, and the constructor then picks the editor-based default.
         */
        private int defaultDownScaling = 0;
        private boolean decodeAsVector = false;
        private boolean neverUpScale = false;

        protected Builder(@NonNull ContentManager contentManager, @NonNull String requestString) {
            super(contentManager, requestString);
        }

        public B withBlurRadius(float blurRadius) {
            this.blurRadius = blurRadius;
            return getThis();
        }

        public B withRequestedWidth(int requestedWidth) {
            this.requestedWidth = requestedWidth;
            return getThis();
        }

        public B withRequestedHeight(int requestedHeight) {
            this.requestedHeight = requestedHeight;
            return getThis();
        }

        public B withDefaultDownScaling(int downScaling) {
            this.defaultDownScaling = downScaling;
            return getThis();
        }

        public B decodeSourceAsVector(boolean decodeAsVector) {
            this.decodeAsVector = decodeAsVector;
            return getThis();
        }

        public B withNeverUpScale(boolean neverUpScale) {
            this.neverUpScale = neverUpScale;
            return getThis();
        }
    }
}
