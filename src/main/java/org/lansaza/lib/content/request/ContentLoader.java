package org.lansaza.lib.content.request;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.caverock.androidsvg.SVG;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.content.cache.CacheEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.DrawableSource;
import org.lansaza.lib.content.source.ValueSource;
import org.lansaza.lib.utils.BitmapUtils;
import org.lansaza.lib.utils.DisplayUtils;

/**
 * Base for requests that decode an image into a target size. The target is derived from the
 * requested size, a downscale factor and the blur radius.
 */
public abstract class ContentLoader<OutputType, CacheType extends CacheEntry<OutputType>, RequestType extends ContentLoader<OutputType, CacheType, ?>> extends ContentRequest<OutputType, CacheType, RequestType> {

    private static final String logTag = KLog.makeLogTag(ContentLoader.class);

    private final float blurRadius;
    private final int requestedHeight;
    private final int requestedWidth;
    private final boolean decodeAsVector;
    private final boolean neverUpScale;
    private final boolean glAllowed;
    private final int quality;

    private int targetWidth;
    private int targetHeight;

    protected ContentLoader(@NonNull Context context, LoaderBuilder<?, OutputType, RequestType> builder) {
        super(context, builder);
        this.decodeAsVector = builder.decodeAsVector;
        this.neverUpScale = builder.neverUpScale;

        int downScale;
        // The downscale comes from an explicit builder value if one is set. Otherwise it is 2 in
        // the editor and 1 elsewhere.
        if (builder.defaultDownScaling != 0) {
            downScale = builder.defaultDownScaling;
        } else if (builder.kContext != null) {
            downScale = (builder.kContext.isEditor() ? 2 : 1);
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
        this.quality = downScale;
        this.glAllowed = builder.glAllowed;

        int maxSize;
        if (builder.kContext != null) {
            maxSize = builder.kContext.getRenderInfo().getMaxSize();
        } else {
            maxSize = DisplayUtils.getMaxScreenDimension(context);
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
        if (src.getType().equals(InputStream.class)) {
            try (InputStream inputStream = (InputStream) src.loadDefault(context)) {
                // Asset streams are decoded whole and then scaled, with no separate bounds pass.
                output = inputStream instanceof AssetManager.AssetInputStream
                        ? decodeAssetStream((AssetManager.AssetInputStream) inputStream)
                        : decodeInputStream(inputStream);
            }
        } else if (src.getType().equals(File.class)) {
            File file = (File) src.loadDefault(context);
            // Directories are rejected along with null or unreadable files.
            if (file != null && file.canRead() && !file.isDirectory()) {
                output = decodeFile(file);
            } else {
                throw new FileNotFoundException("Invalid file: " + file);
            }
        } else if (src.getType().equals(Bitmap.class)) {
            Bitmap bmp = (Bitmap) src.loadDefault(context);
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
        } else if (src.getType().equals(Drawable.class)) {
            Drawable drawable = (Drawable) src.loadDefault(context);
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
            if (src.getType().equals(File.class)) {
                File file = (File) src.loadDefault(context);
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
        int sampleSize = BitmapUtils.calculateInSampleSize(options, targetSize.x, targetSize.y);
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
        boolean forceScale = !(src instanceof BitmapDrawable) && !(getSource() instanceof ValueSource);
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
    Bitmap decodeInputStream(@NonNull InputStream inputStream) throws IOException {
        Bitmap bitmap;
        byte[] data = IOUtils.toByteArray(inputStream);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        Point targetSize = calculateTargetSize(options.outWidth, options.outHeight, false);
        int sampleSize = BitmapUtils.calculateInSampleSize(options, targetSize.x, targetSize.y);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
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
    protected @NonNull ValueSource<?> createSource(@Nullable KContext kContext) {
        return new DrawableSource(kContext, CommunityMaterial.Icon2.cmd_image);
    }

    @Override
    protected int defaultExpiry(@NonNull Context context) {
        // Images never expire by age.
        return Integer.MAX_VALUE;
    }


    protected static Bitmap.Config getDefaultBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    public int getColumns() {
        return getTargetWidth();
    }

    public int getRows() {
        return getTargetHeight();
    }

    public float getScale() {
        return blurRadius;
    }

    public int getQuality() {
        return quality;
    }

    public float getRotation() {
        return 0f;
    }

    public boolean isGlAllowed() {
        return glAllowed;
    }

    /**
     * Decodes the source to a bitmap of the requested size.
     */
    protected Bitmap loadSource(@NonNull Context context, @NonNull ContentSource<?> src) throws Exception {
        return decode(context, src);
    }

    public static abstract class LoaderBuilder<B extends LoaderBuilder<B, OutputType, RequestType>, OutputType, RequestType extends ContentLoader<OutputType, ?, ?>>
            extends ContentRequest.RequestBuilder<B, OutputType, RequestType> {
        private float blurRadius = 0;
        private int requestedWidth = 0;
        private int requestedHeight = 0;
        private int defaultDownScaling = 0;
        private boolean decodeAsVector = false;
        private boolean neverUpScale = false;
        private boolean glAllowed = false;

        protected LoaderBuilder(@NonNull ContentRequestManager manager, @NonNull String name) {
            super(manager, name);
        }

        public B setBlur(float blurRadius) {
            this.blurRadius = blurRadius;
            return self();
        }

        public B setWidth(int requestedWidth) {
            this.requestedWidth = requestedWidth;
            return self();
        }

        public B setHeight(int requestedHeight) {
            this.requestedHeight = requestedHeight;
            return self();
        }

        public B setDefaultDownScaling(int downScaling) {
            this.defaultDownScaling = downScaling;
            return self();
        }

        public B setDecodeAsVector(boolean decodeAsVector) {
            this.decodeAsVector = decodeAsVector;
            return self();
        }

        public B setNeverUpScale(boolean neverUpScale) {
            this.neverUpScale = neverUpScale;
            return self();
        }

        /**
         * Whether the output may be drawn by the GL renderer.
         */
        public B setGlAllowed(boolean glAllowed) {
            this.glAllowed = glAllowed;
            return self();
        }
    }
}
