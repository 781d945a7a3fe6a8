/*
 * Paints one shape with a shared TextPaint whose fill can be a solid color, a linear, radial or
 * sweep gradient, or a bitmap shader, with an optional drop shadow and color-matrix filter.
 * Setters store options and raise dirty flags, and getPaint() rebuilds the shader and shadow layer
 * only when a flag is set, so measuring and drawing read the same up-to-date paint. onMeasure
 * sizes the view from the subclass's object size, widened for rotation and by padding that grows
 * to fit the shadow offset. In mask mode the shader instead samples a RenderContainer's content
 * bitmap, and on newer platform levels a runtime-shader glass effect is layered on top.
 */
package org.lansaza.lib.render.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Build;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.RequiresApi;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.KLog;
import org.lansaza.lib.content.cache.BitmapCacheEntry;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.content.request.ContentRequest;
import org.lansaza.lib.options.AnimationFilter;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.BitmapTileMode;
import org.lansaza.lib.options.Gradient;
import org.lansaza.lib.options.MaskFilter;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.PaintStyle;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.options.Shadow;
import org.lansaza.lib.utils.MathUtils;

/**
 * Subclasses report the object's size twice: float getObjectWidth/Height for canvas centering and
 * stroke clamping, and int getObjectMeasuredWidth/Height for measurement and shader geometry. They
 * draw the shape itself in drawObject.
 */
public abstract class BasePaintView extends BaseView implements RenderObject {

    private static final String LOG_TAG = KLog.tagFor(BasePaintView.class);

    private float strokeWidth = 0f;
    private int color = Color.WHITE;
    private PaintStyle paintStyle = PaintStyle.FILL;
    /**
     * Raised by any setter that affects shader or color, and cleared only at the end of
     * updateShader, which getPaint runs lazily.
     */
    private boolean dirty = true;
    private Gradient gradient = Gradient.NONE;
    private int gradientColor = Color.BLACK;
    /**
     * Percent of the object size covered by the color transition. The default of 100 runs start 0
     * to end size, so the blend spans the whole object.
     */
    private float gradientWidth = 100f;
    /**
     * Percent position of the transition. The default of 50 gives a shift of 0 in
     * getGradientShift.
     */
    private float gradientOffset = 50f;
    private float gradientXCenter = 50f; // 0-100% relative to object center
    private float gradientYCenter = 50f; // 0-100% relative to object center
    /**
     * Reused for every rebuild. It is reset at the top of updateShader because the hooks are added
     * with postConcat and would otherwise pile up.
     */
    private Matrix shaderTransform = new Matrix();
    /**
     * Set when shadow options or rotation change, and cleared by updateShadow.
     */
    private boolean shadowDirty = true;
    private Shadow shadow = Shadow.NONE;
    private float shadowDistance = 0f;
    private float shadowDirection = 0f;
    private float shadowBlur = 0f;
    private int shadowColor = Color.TRANSPARENT;
    private BitmapTileMode bitmapTileMode = BitmapTileMode.FIT_CENTER;
    /**
     * Target tile width in pixels for tile modes other than FIT_CENTER. It is truncated to int
     * before scaling.
     */
    private float bitmapWidth = 10;
    private BitmapColorFilter bitmapFilter = BitmapColorFilter.NONE;
    private float bitmapFilterAmount = 0f;
    private int bitmapFilterColor = Color.WHITE;
    private float bitmapDim = 0f;
    /**
     * Stored as an int. It is only reported through getMaskBlur.
     */
    private int bitmapBlur = 0;
    /**
     * Any value other than NONE makes updateShader skip gradient building and paint with the mask
     * bitmapShader set up in draw.
     */
    private MaskFilter maskFilter = MaskFilter.NONE;
    private float glassRefraction = 0.3f;
    private float glassSpecular = 0.5f;
    /**
     * Packed ARGB int. applyGlassEffect splits it into four uniforms, each scaled to 0-1.
     */
    private int glassTint = 0x40FFFFFF;

    /**
     * Records that setRenderEffect was given a non-null effect, so it is cleared once and only
     * when one was set.
     */
    private boolean hasRenderEffect = false;
    private final Paint layerPaint = new Paint();
    /**
     * Scratch objects reused by draw so the mask path does not allocate them on each frame.
     */
    private RectF maskBounds = new RectF();
    private Rect drawingRect = new Rect();

    /**
     * Extra padding in pixels needed to fit the shadow offset. updateShadow computes it and the
     * getPadding overrides merge it in.
     */
    private float shadowPaddingTop = 0f;
    private float shadowPaddingBottom = 0f;
    private float shadowPaddingLeft = 0f;
    private float shadowPaddingRight = 0f;
    /**
     * Single paint shared by measuring, shader rebuilding and subclass drawing.
     */
    private final TextPaint paint;

    /**
     * Null whenever there is no dim and the bitmap filter is NONE.
     */
    private ColorMatrix colorMatrix;
    private Matrix shaderMatrix;
    /**
     * Cache entry currently held by this view. It is released when replaced, or when the gradient
     * is not BITMAP.
     */
    private BitmapCacheEntry contentCache;
    /**
     * Mask-mode shader created in draw. applyGlassEffect also uses it as the background input, and
     * clearGlassEffect drops it.
     */
    private BitmapShader bitmapShader;
    private Matrix viewMatrix;
    private Matrix tmpLayerMatrix;
    private Bitmap bitmap;
    private BitmapRequest contentRequest;
    private RuntimeShader glassShader;

    /**
     * The paint draws with anti-aliasing, dithering and bitmap filtering; layerPaint gets the same
     * settings for use as the software layer's paint.
     */
    protected BasePaintView(KContext ctx, boolean layerEnabled) {
        super(ctx, layerEnabled);
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        layerPaint.setDither(true);
        layerPaint.setAntiAlias(true);
        layerPaint.setFilterBitmap(true);
    }

    public abstract float getObjectHeight();

    public abstract float getObjectWidth();

    /**
     * Hook for the radial gradient. Returning e pixels makes the blend start e pixels out from the
     * center; with radius 100 and extra 20, ratio becomes 0.8.
     */
    protected float getRadialExtra(float radius) {
        return 0f;
    }

    /**
     * Passes the gradient center and the measured object size to MathUtils.maxDistance. The RADIAL
     * case floors the result at 1.
     */
    protected float computeRadius(float cx, float cy) {
        return (float) MathUtils.maxDistance(cx, cy, getObjectMeasuredWidth(), getObjectMeasuredHeight());
    }

    protected abstract int getObjectMeasuredHeight();

    protected abstract int getObjectMeasuredWidth();

    protected float getCenterX() {
        return getObjectMeasuredWidth() / 2f;
    }

    protected float getCenterY() {
        return getObjectMeasuredHeight() / 2f;
    }

    protected abstract void drawObject(Canvas canvas);

    /**
     * Moves the origin to the center of the padded content area, rotates there for 2D rotation,
     * then steps back by half the object size so the object is drawn centered. Example: measured
     * width 120, padding 10 on each side and object width 80 give +50 then -40, a net of 10 inside
     * the padding.
     */
    private void applyObjectTransform(Canvas canvas) {
        canvas.translate(
                (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2f,
                (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
        if (getRotationMode().is2DRotation()) {
            canvas.rotate(getPaintRotation());
        }
        canvas.translate(
                -getObjectWidth() / 2f,
                -getObjectHeight() / 2f);
    }

    private void markDirty() {
        dirty = true;
    }

    private void markShadowDirty() {
        shadowDirty = true;
    }

    /**
     * Both flags are raised because style, stroke and rotation feed shader geometry and shadow
     * padding. The stroke width is pushed here since getStrokeWidth depends on the paint style.
     * Layout is requested because padding and rotated size may change.
     */
    protected void onPaintChanged() {
        markShadowDirty();
        markDirty();
        paint.setStrokeWidth(getStrokeWidth());
        requestLayout();
        invalidate();
    }

    /**
     * Forces a shader rebuild on the next getPaint, for example after content behind the current
     * request has changed.
     */
    public void refresh() {
        markDirty();
        invalidate();
    }

    /**
     * Hook run before getPaint in onMeasure, so a subclass can update its object size before the
     * shader and shadow are rebuilt.
     */
    protected void onPrepareMeasure() {
    }

    /**
     * Sweep angle in degrees. The SWEEP case multiplies it by 0.0027777778, so 360 becomes about
     * 1.0, one full turn in SweepGradient positions.
     */
    protected float getSweep() {
        return 360f;
    }

    protected float getSweepStart() {
        return 0f;
    }

    /**
     * Returning true keeps the canvas at the padded origin, with no centering or rotation.
     */
    protected boolean skipsObjectTransform() {
        return false;
    }

    /**
     * A layer is needed for an OUTER shadow on platforms without shadow-layer support, for any
     * bitmap fill, or whenever the paint carries a transfer mode.
     */
    protected boolean needsLayer(Paint scPaint) {
        return (shadow == Shadow.OUTER && !hasShadowLayerSupport())
                || gradient == Gradient.BITMAP
                || scPaint.getXfermode() != null;
    }

    /**
     * Treats platform level P and above as able to draw the paint's shadow layer directly; below
     * that, an OUTER shadow makes needsLayer true.
     */
    protected boolean hasShadowLayerSupport() {
        return KustomAppUtils.isSdkAtLeast(Build.VERSION_CODES.P);
    }

    /**
     * The order matters. The layer is switched first, the padding offset is applied before the
     * object transform, and getPaint runs last so the shader is rebuilt before the subclass draws
     * with it.
     */
    protected void prepareDraw(Canvas canvas) {
        enableLayerIfNeeded(canvas);
        canvas.translate(getPaddingLeft(), getPaddingTop());
        if (!isTransformDisabled() && !skipsObjectTransform()) {
            applyObjectTransform(canvas);
        }
        getPaint();
        if (gradient == Gradient.BITMAP && paint.getShader() != null && bitmap != null) {
            if (contentRequest != null) {
                // Fetch the cached entry again while its bitmap is in use
                contentRequest.fetchCached(getContext());
            }
        }
    }

    /**
     * Once the view is on a software layer, the getLayerType check stops setLayerType from being
     * called again on later draws.
     */
    protected final void enableLayerIfNeeded(Canvas canvas) {
        if (needsHardwareLayer() && canvas.isHardwareAccelerated() && getLayerType() != LAYER_TYPE_SOFTWARE) {
            // Paints needing a layer are drawn on a software layer
            setLayerType(LAYER_TYPE_SOFTWARE, layerPaint);
        }
    }

    /**
     * getPaint runs before the padding is read because updateShadow sets the shadow padding that
     * the getPadding overrides report. Example: rotated width 100, left padding 5 and shadow right
     * padding 12 give a measured width of 117.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        onPrepareMeasure();
        getPaint();
        final int rawWidth = getRotatedWidth();
        final int rawHeight = getRotatedHeight();
        final int measuredWidth = rawWidth + getPaddingLeft() + getPaddingRight();
        final int measuredHeight = rawHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Flip modes are handed this view through the rotation mode's apply, with no canvas, after
        // the size is set.
        if (getRotationMode().isFlip()) {
            getRotationMode().apply(null, this, getKContext(), getRotationOffset());
        }
    }

    /**
     * FILL always yields 0. Otherwise the width is clamped to the smaller object side; for
     * example, an object of 40 by 60 with stroke width 100 gives 40.
     */
    protected float getStrokeWidth() {
        if (paint.getStyle() == Paint.Style.FILL) {
            return 0;
        } else {
            return Math.min(Math.min(getObjectWidth(), getObjectHeight()), strokeWidth);
        }
    }

    /**
     * Height of the bounding box of the rotated object. Example: an object 100 wide and 50 high at
     * 90 degrees gives 50*0 + 100*1 = 100; at 45 degrees it gives about 106. The result is
     * truncated to int.
     */
    protected int getRotatedHeight() {
        int height = getObjectMeasuredHeight();
        if (!isTransformDisabled() && getRotationMode().is2DRotation()) {
            int width = getObjectMeasuredWidth();
            height = (int) ((height * Math.abs(Math.cos(Math.toRadians(getPaintRotation()))))
                    + (width * Math.abs(Math.sin(Math.toRadians(getPaintRotation())))));
        }
        return height;
    }

    /**
     * Same bounding-box formula as getRotatedHeight, with the two sides swapped.
     */
    protected int getRotatedWidth() {
        int width = getObjectMeasuredWidth();
        if (!isTransformDisabled() && getRotationMode().is2DRotation()) {
            int height = getObjectMeasuredHeight();
            width = (int) ((width * Math.abs(Math.cos(Math.toRadians(getPaintRotation()))))
                    + (height * Math.abs(Math.sin(Math.toRadians(getPaintRotation())))));
        }
        return width;
    }

    /**
     * Hooks for subclasses. A null result means updateShader skips that transform.
     */
    protected Matrix getTranslateMatrix() {
        return null;
    }

    protected Matrix getRotationMatrix() {
        return null;
    }

    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            markDirty();
            invalidate();
        }
    }

    /**
     * Returns 0 when transforms are disabled; otherwise the rotation mode computes the angle from
     * the context and the offset.
     */
    public float getPaintRotation() {
        return isTransformDisabled() ? 0 : getRotationMode().getRotation(
                getKContext(), getRotationOffset());
    }

    public int getColor() {
        return color;
    }

    /**
     * Rebuilds the shader and then the shadow only when their flags are set, so repeated calls
     * between changes are cheap.
     */
    protected TextPaint getPaint() {
        if (dirty) {
            updateShader();
        }
        if (shadowDirty) {
            updateShadow();
        }
        // Release stale bitmap reference if shader was invalidated or cleared
        if (gradient == Gradient.BITMAP && paint.getShader() != null
                && (bitmap == null || bitmap.isRecycled())) {
            // A rebuild fetches the cache entry again. If it still yields no usable bitmap, the
            // shader is dropped so a recycled bitmap is never drawn.
            updateShader();
            if ((bitmap == null || bitmap.isRecycled()) && paint.getShader() != null) {
                paint.setShader(null);
            }
        }
        return paint;
    }

    /**
     * Converts the percent offset into a shift around the middle. Example: offset 75 with size 200
     * gives 200 * (0.75 - 0.5) = 50; offset 50 gives 0.
     */
    private float getGradientShift(float size) {
        return size * ((gradientOffset * 0.01f) - 0.5f);
    }

    /**
     * Start of the blend band. Example: width 40 with size 200 gives 0.6 * 100 = 60. Any width of
     * 100 or more starts at 0.
     */
    private float getGradientStart(float size) {
        float gw = gradientWidth;
        gw = Math.max(0f, 100f - gw);
        gw *= 0.01f;
        return gw * (size / 2f);
    }

    /**
     * End of the blend band. Example: width 40 with size 200 gives 100 + 0.4 * 100 = 140, so
     * together with start 60 the band is centered. Widths above 100 are capped at size.
     */
    private float getGradientEnd(float size) {
        float gw = gradientWidth;
        gw = Math.min(100f, gw);
        gw *= 0.01f;
        return (size / 2f) + gw * (size / 2f);
    }

    /**
     * Gradient center in object pixels. Example: width 200 and x center 75 give 100 + 0.25 * 200 =
     * 150.
     */
    private void updateShader() {
        final int width = getObjectMeasuredWidth();
        final int height = getObjectMeasuredHeight();
        final float cx = getCenterX() + (gradientXCenter * 0.01f - 0.5f) * width;
        final float cy = getCenterY() + (gradientYCenter * 0.01f - 0.5f) * height;

        shaderTransform.reset();

        // Only update gradient shader when not in masking mode
        if (maskFilter == MaskFilter.NONE) {
            // Release cache/bitmap when not using BITMAP gradient
            if (gradient != Gradient.BITMAP) {
                // The cache entry is released as soon as another fill is chosen, so the bitmap is
                // not held while unused.
                bitmap = null;
                if (contentCache != null) {
                    contentCache.release();
                    contentCache = null;
                }
            }
            switch (gradient) {
                case NONE:
                    paint.setShader(null);
                    paint.setColor(color);
                    break;
                // A constructor failure is logged and leaves the paint with no shader. The hook
                // matrices are still added to the transform.
                case HORIZONTAL: {
                    float grad_shift = getGradientShift(width);
                    try {
                        paint.setShader(new LinearGradient(getGradientStart(width) + grad_shift, 0,
                                getGradientEnd(width) + grad_shift, 0,
                                color, gradientColor,
                                Shader.TileMode.CLAMP));
                    } catch (IllegalArgumentException e) {
                        KLog.warnWithError(LOG_TAG, String.format("Illegal vertical gradient, start: %s, end: %s",
                                getGradientStart(width) + grad_shift, getGradientEnd(width) + grad_shift), e);
                        paint.setShader(null);
                    }
                    if (getRotationMatrix() != null) {
                        shaderTransform.postConcat(getRotationMatrix());
                    }
                    if (getTranslateMatrix() != null) {
                        shaderTransform.postConcat(getTranslateMatrix());
                    }
                    break;
                }

                case VERTICAL: {
                    float grad_shift = getGradientShift(height);
                    try {
                        paint.setShader(new LinearGradient(0, getGradientStart(height) + grad_shift, 0,
                                getGradientEnd(height) + grad_shift, color, gradientColor,
                                Shader.TileMode.CLAMP));
                    } catch (IllegalArgumentException e) {
                        KLog.warnWithError(LOG_TAG, String.format("Illegal horizontal gradient, start: %s, end: %s",
                                getGradientStart(height) + grad_shift, getGradientEnd(height) + grad_shift), e);
                        paint.setShader(null);
                    }
                    if (getRotationMatrix() != null) {
                        shaderTransform.postConcat(getRotationMatrix());
                    }
                    if (getTranslateMatrix() != null) {
                        shaderTransform.postConcat(getTranslateMatrix());
                    }
                    break;
                }
                // ratio is the share of the radius left after the extra. Example: radius 100 with
                // extra 20 gives 0.8 and start 0.2; at width 100 and offset 50 the stops are 0.2
                // and 1.0, so the blend begins 20 pixels out. Only the translate hook is applied
                // here, not the rotation hook.
                case RADIAL: {
                    float radius = Math.max(1f, computeRadius(cx, cy));
                    float ratio = 1f / radius * (radius - getRadialExtra(radius));
                    float start = getGradientShift(ratio) + (1 - ratio);
                    paint.setShader(new RadialGradient(cx, cy, radius,
                            new int[]{color, gradientColor},
                            new float[]{getGradientStart(ratio) + start,
                                    getGradientEnd(ratio) + start}, Shader.TileMode.CLAMP));
                    if (getTranslateMatrix() != null) {
                        shaderTransform.postConcat(getTranslateMatrix());
                    }
                    break;
                }
                // Positions are fractions of a turn. Defaults give stops {0, 0, 1, 1}, a blend
                // over the whole circle.
                case SWEEP: {
                    float sweepStart = getSweepStart();
                    float grad_shift = getGradientShift(getSweep() * 0.0027777778f);
                    float start = sweepStart + grad_shift + getGradientStart(getSweep() * 0.0027777778f);
                    float end = sweepStart + grad_shift + getGradientEnd(getSweep() * 0.0027777778f);
                    // Width 1 collapses the band into a hard edge. Offset 50 gives start 0.495 and
                    // end 0.505, both set to 0.5; offset 100 puts the whole ring in the first
                    // color; offset 0 puts it all in gradientColor.
                    if (gradientWidth == 1f) {
                        if (gradientOffset == 100) {
                            end = start = 1f;
                        } else if (gradientOffset == 0) {
                            start = end = 0f;
                        } else {
                            end = start = start + (end - start) / 2f;
                        }
                    }
                    paint.setShader(new SweepGradient(cx, cy,
                            new int[]{color, color, gradientColor, gradientColor},
                            new float[]{sweepStart, start, end, 1.0f - sweepStart}));
                    if (getRotationMatrix() != null) {
                        shaderTransform.postConcat(getRotationMatrix());
                    }
                    // Turns the sweep's zero angle 90 degrees around the gradient center, applied
                    // after the rotation hook and before the translate hook.
                    shaderTransform.postRotate(90, cx, cy);
                    if (getTranslateMatrix() != null) {
                        shaderTransform.postConcat(getTranslateMatrix());
                    }
                    break;
                }
                // The fill color is still set, since it shows through wherever the bitmap shader
                // leaves gaps.
                case BITMAP: {
                    paint.setColor(color);
                    // Fetch the current cache entry for the content request
                    BitmapCacheEntry entry = contentRequest != null
                            ? (BitmapCacheEntry) contentRequest.fetchCached(getContext())
                            : null;
                    // Acquire the new entry and release the old one only if the entry has changed
                    if (contentCache != entry) {
                        // An entry is acquired only when it differs from the held one, so
                        // rebuilding with the same entry does not acquire it again. A null entry
                        // just releases the old one.
                        if (entry != null) entry.acquireBitmap();
                        if (contentCache != null) contentCache.release();
                    }
                    contentCache = entry;
                    final Bitmap newBitmap = entry != null ? entry.getBitmap() : null;
                    if (newBitmap != null && !newBitmap.isRecycled()) {
                        try {
                            bitmap = newBitmap;
                            int bw = bitmap.getWidth(), bh = bitmap.getHeight();
                            BitmapShader bitmapShader = new BitmapShader(bitmap,
                                    bitmapTileMode.getTileMode(), bitmapTileMode.getTileMode());
                            paint.setShader(bitmapShader);
                            // Cover scaling. Example: object 200 by 100 with a bitmap of 100 by
                            // 100 gives scale max(2, 1) = 2 and an offset of (0, -50), so the
                            // bitmap is centered and the overflow is cropped.
                            if (bitmapTileMode == BitmapTileMode.FIT_CENTER) {
                                float scale = Math.max(width * (1f / bw), height * (1f / bh));
                                shaderTransform.postScale(scale, scale);
                                shaderTransform.postTranslate((width - bw * scale) / 2f, (height - bh * scale) / 2f);
                            } else if (bw != ((int) bitmapWidth)) {
                                float sw = ((int) bitmapWidth) * (1f / bw);
                                shaderTransform.postScale(sw, sw);
                            }
                            if (getRotationMatrix() != null) {
                                shaderTransform.postConcat(getRotationMatrix());
                            }
                            if (getTranslateMatrix() != null) {
                                shaderTransform.postConcat(getTranslateMatrix());
                            }
                            // Attaches the color matrix now that the paint holds a bitmap shader.
                            updateColorFilter();
                        } catch (Exception ex) {
                            KLog.errorWithTrace(LOG_TAG, "Unable to load bitmap: " + ex.getMessage());
                        }
                    } else if (bitmap == null || bitmap.isRecycled()) {
                        bitmap = null;
                        paint.setShader(null);
                    }
                    break;
                }
            }
            // Applied once after the switch, so each branch only needs to build shaderTransform.
            if (paint.getShader() != null) {
                paint.getShader().setLocalMatrix(shaderTransform);
            }
        } else {
            // Masking mode: paint with the mask shader
            paint.setShader(bitmapShader);
            paint.setColor(color);
        }
        dirty = false;
    }

    /**
     * Example: direction 90 and distance 10 give theta 270 degrees, an offset of (0, -10), that
     * is, upward on the canvas. A blur of 20 gives a blur radius of 5 and marginPct 1.3, so the
     * top padding becomes 13 when rotation is 0. The padding uses theta2, which adds the paint
     * rotation, while the layer offset does not.
     */
    private void updateShadow() {
        if (shadow == Shadow.NONE) {
            paint.clearShadowLayer();
            shadowPaddingTop = shadowPaddingBottom = shadowPaddingLeft = shadowPaddingRight = 0f;
        } else if (shadow == Shadow.OUTER) {
            float rotation = getPaintRotation();
            final double theta = Math.toRadians(360 - shadowDirection);
            final float marginPct = 1 + (shadowBlur * 0.015f); // margin multiplier for shadows
            paint.setShadowLayer(Math.max(1, shadowBlur * 0.25f),
                    (float) (shadowDistance * Math.cos(theta)),
                    (float) (shadowDistance * Math.sin(theta)), shadowColor);
            double theta2 = Math.toRadians(360 - shadowDirection + rotation);
            shadowPaddingTop = (int) Math.max(0, -(shadowDistance * Math.sin(theta2))
                    * marginPct);
            shadowPaddingBottom = (int) Math.max(0, (shadowDistance * Math.sin(theta2))
                    * marginPct);
            shadowPaddingLeft = (int) Math.max(0, -(shadowDistance * Math.cos(theta2))
                    * marginPct);
            shadowPaddingRight = (int) Math.max(0, (shadowDistance * Math.cos(theta2))
                    * marginPct);
        }
        shadowDirty = false;
    }

    /**
     * Takes the larger of the view padding and the shadow padding rather than adding them.
     * Example: padding 5 and shadow 13 give 13.
     */
    @Override
    public int getPaddingTop() {
        return (int) Math.max(super.getPaddingTop(), shadowPaddingTop);
    }

    @Override
    public int getPaddingBottom() {
        return (int) Math.max(super.getPaddingBottom(), shadowPaddingBottom);
    }

    @Override
    public int getPaddingLeft() {
        return (int) Math.max(super.getPaddingLeft(), shadowPaddingLeft);
    }

    @Override
    public int getPaddingRight() {
        return (int) Math.max(super.getPaddingRight(), shadowPaddingRight);
    }

    public PaintStyle getPaintStyle() {
        return paintStyle;
    }

    /**
     * STROKE maps to a stroked paint; any other style fills.
     */
    public void setPaintStyle(PaintStyle paintStyle) {
        if (this.paintStyle != paintStyle) {
            this.paintStyle = paintStyle;
            if (paintStyle == PaintStyle.STROKE) {
                paint.setStyle(Paint.Style.STROKE);
            } else {
                paint.setStyle(Paint.Style.FILL);
            }
            onPaintChanged();
            requestLayout();
            invalidate();
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            onPaintChanged();
            requestLayout();
            invalidate();
        }
    }

    /**
     * Rotation changes the shadow padding and the rotated size, so both flags are raised and the
     * view is measured again.
     */
    @Override
    public void setRotateMode(Rotate rotate) {
        super.setRotateMode(rotate);
        onPaintChanged();
    }

    @Override
    public void setRotateOffset(float offset) {
        super.setRotateOffset(offset);
        onPaintChanged();
    }

    @Override
    public void setRotateRadius(float radius) {
        super.setRotateRadius(radius);
        onPaintChanged();
    }

    /**
     * The mode writes into the paint directly and sets no flag. If it leaves a transfer mode on
     * the paint, needsLayer reports that a layer is needed.
     */
    public void setPaintMode(PaintMode mode) {
        mode.apply(paint);
        invalidate();
    }

    public Gradient getGradient() {
        return gradient;
    }

    /**
     * The color filter is recomputed because the paint only carries it for BITMAP fills.
     */
    public void setGradient(Gradient gradient) {
        this.gradient = gradient;
        updateColorFilter();
        markDirty();
        invalidate();
    }

    public void setGradientColor(int gc) {
        if (gradientColor != gc) {
            gradientColor = gc;
            markDirty();
            invalidate();
        }
    }

    public void setGradientWidth(float width) {
        if (gradientWidth != width) {
            gradientWidth = width;
            markDirty();
            invalidate();
        }
    }

    public void setGradientOffset(float offset) {
        if (gradientOffset != offset) {
            gradientOffset = offset;
            markDirty();
            invalidate();
        }
    }

    public void setGradientXCenter(float x) {
        if (gradientXCenter != x) {
            gradientXCenter = x;
            markDirty();
            invalidate();
        }
    }

    public void setGradientYCenter(float y) {
        if (gradientYCenter != y) {
            gradientYCenter = y;
            markDirty();
            invalidate();
        }
    }

    /**
     * The shadow setters that change geometry request layout because the shadow padding changes;
     * setShadowColor only redraws.
     */
    public void setShadow(Shadow shadow) {
        this.shadow = shadow;
        markShadowDirty();
        requestLayout();
        invalidate();
    }

    public void setShadowDistance(float shadowDistance) {
        this.shadowDistance = shadowDistance;
        markShadowDirty();
        requestLayout();
        invalidate();
    }

    public float getShadowDistance() {
        return shadowDistance;
    }

    public float getShadowDirection() {
        return shadowDirection;
    }

    public void setShadowDirection(float shadowDirection) {
        this.shadowDirection = shadowDirection;
        markShadowDirty();
        requestLayout();
        invalidate();
    }

    public float getShadowBlur() {
        return shadowBlur;
    }

    public void setShadowBlur(float shadowBlur) {
        this.shadowBlur = shadowBlur;
        markShadowDirty();
        requestLayout();
        invalidate();
    }

    public void setShadowColor(int shadowColor) {
        if (this.shadowColor != shadowColor) {
            this.shadowColor = shadowColor;
            markShadowDirty();
            invalidate();
        }
    }

    public MaskFilter getMaskFilter() {
        return maskFilter;
    }

    /**
     * Returns 0 without blur. With glass, the blur is at least 10; for example, bitmapBlur 4 gives
     * 10.
     */
    public int getMaskBlur() {
        return maskFilter.hasBlur() ? maskFilter.hasGlass() ? Math.max(bitmapBlur, 10) : bitmapBlur : 0;
    }

    public float getGlassRefraction() {
        return glassRefraction;
    }

    /**
     * Glass setters mark the uniforms for re-upload on the next applyGlassEffect.
     */
    public void setGlassRefraction(float refraction) {
        this.glassRefraction = refraction;
        invalidateGlass();
    }

    public float getGlassSpecular() {
        return glassSpecular;
    }

    public void setGlassSpecular(float specular) {
        this.glassSpecular = specular;
        invalidateGlass();
    }

    public int getGlassTint() {
        return glassTint;
    }

    public void setGlassTint(int tint) {
        this.glassTint = tint;
        invalidateGlass();
    }

    /**
     * The parent is redrawn too, not only this view.
     */
    private void invalidateGlass() {
        shaderDirty = true;
        invalidate();
        ViewParent parent = getParent();
        if (parent instanceof View) {
            ((View) parent).invalidate();
        }
    }

    /**
     * Leaving a glass filter removes the render effect and drops both shaders. The parent
     * container is redrawn because it holds the mask content.
     */
    public void setMaskFilter(MaskFilter maskFilter) {
        if (this.maskFilter != maskFilter) {
            boolean hadGlass = this.maskFilter.hasGlass();
            this.maskFilter = maskFilter;
            if (hadGlass && !maskFilter.hasGlass()) {
                clearGlassEffect();
            }
            updateColorFilter();
            markDirty();
            invalidateParentIfMasked();
            invalidate();
        }
    }

    public void setBitmapTileMode(BitmapTileMode bitmapTileMode) {
        this.bitmapTileMode = bitmapTileMode;
        markDirty();
        invalidate();
    }

    /**
     * No rebuild is needed because updateColorFilter sets the filter on the paint directly.
     */
    public void setBitmapFilter(BitmapColorFilter bitmapFilter) {
        if (this.bitmapFilter != bitmapFilter) {
            this.bitmapFilter = bitmapFilter;
            updateColorFilter();
            invalidate();
        }
    }

    public void setBitmapWidth(float bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
        markDirty();
        invalidate();
    }

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }

    /**
     * A request with the same source name as the current one is ignored unless it reports an
     * update. A null request always clears the current one and forces a rebuild.
     */
    public void setContentRequest(BitmapRequest request) {
        if (request != null || contentRequest == null) {
            if (contentRequest != null && contentRequest.getSourceName().equals(request.getSourceName()) && !request.isUpdated(getContext())) {
                return;
            }
        }
        contentRequest = request;
        markDirty();
        invalidate();
    }

    public void setBitmapFilterAmount(float amount) {
        if (this.bitmapFilterAmount != amount) {
            bitmapFilterAmount = amount;
            updateColorFilter();
            invalidate();
        }
    }

    public void setBitmapFilterColor(int color) {
        if (this.bitmapFilterColor != color) {
            bitmapFilterColor = color;
            updateColorFilter();
            invalidate();
        }
    }

    /**
     * The glass intensity uniform depends on dim: dim 30 gives intensity 0.7, so glass uniforms
     * are re-uploaded too.
     */
    public void setBitmapDim(float dim) {
        if (this.bitmapDim != dim) {
            bitmapDim = dim;
            updateColorFilter();
            markDirty();
            if (maskFilter.hasGlass()) {
                shaderDirty = true;
            }
            invalidate();
        }
    }

    /**
     * Stored truncated to int. The parent is redrawn because it holds the mask content.
     */
    public void setBitmapBlur(float blur) {
        if (this.bitmapBlur != blur) {
            bitmapBlur = (int) blur;
            markDirty();
            invalidateParentIfMasked();
            invalidate();
        }
    }

    /**
     * Amount and dim are percents; amount 50 gives 0.5. Darkening is applied after the bitmap
     * filter. The paint only carries the filter for unmasked BITMAP fills, while draw applies it
     * itself in mask mode.
     */
    private void updateColorFilter() {
        if (bitmapDim > 0 || bitmapFilter != BitmapColorFilter.NONE) {
            if (colorMatrix == null) {
                colorMatrix = new ColorMatrix();
            } else {
                colorMatrix.reset();
            }
            bitmapFilter.apply(colorMatrix, bitmapFilterAmount / 100f, bitmapFilterColor);
            if (bitmapDim > 0f) {
                AnimationFilter.DARKEN.apply(colorMatrix, bitmapDim / 100f);
            }
        } else {
            colorMatrix = null;
        }
        invalidateParentIfMasked();
        if (maskFilter == MaskFilter.NONE && gradient == Gradient.BITMAP && colorMatrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        } else {
            paint.setColorFilter(null);
        }
    }

    /**
     * Only mask-mode views redraw a RenderContainer parent.
     */
    private void invalidateParentIfMasked() {
        if (getParent() != null && getParent() instanceof RenderContainer) {
            if (maskFilter != MaskFilter.NONE) {
                ((RenderContainer) getParent()).invalidate();
            }
        }
    }

    /**
     * Runs getPaint, so pending shader and shadow changes are applied before the layer decision.
     */
    @Override
    public boolean needsHardwareLayer() {
        return needsLayer(getPaint());
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    /**
     * Marks the glass uniforms as stale, separately from the dirty flag used for the paint shader.
     */
    private boolean shaderDirty = true;

    /**
     * Exits early when the view has no size or no mask bitmap and shader. The result is a render
     * effect whose content input is this view's own rendering.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    private void applyGlassEffect() {
        int w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0 || bitmap == null || bitmapShader == null) return;

        // The shader source is compiled only when no instance exists; clearGlassEffect drops it,
        // which causes a recompile the next time glass is used.
        if (glassShader == null) {
            // Content shape comes from `content`, the blurred background from `background`
            String AGSL = "\n"
                    + "        uniform shader content;\n"
                    + "        uniform shader background;\n"
                    + "        uniform float2 resolution;\n"
                    + "        uniform float coordScale;\n"
                    + "        uniform float intensity;\n"
                    + "        uniform float param1;\n"
                    + "        uniform float param2;\n"
                    + "        uniform float color1r;\n"
                    + "        uniform float color1g;\n"
                    + "        uniform float color1b;\n"
                    + "        uniform float color1a;\n"
                    + "        // Background coordinate transform (view-pixels \u2192 bitmap-pixels)\n"
                    + "        uniform float2 bgScale;\n"
                    + "        uniform float2 bgOffset;\n"
                    + "        // Background bitmap dimensions (for computing wallpaper-space UV)\n"
                    + "        uniform float2 bgResolution;\n"
                    + "        float hash(float2 p) {\n"
                    + "            return fract(sin(dot(p, float2(12.9898, 78.233))) * 43758.5453);\n"
                    + "        }\n"
                    + "        float2 toBgCoord(float2 c) {\n"
                    + "            return c * bgScale + bgOffset;\n"
                    + "        }\n"
                    + "        float lum(float4 c) {\n"
                    + "            return dot(c.rgb / (c.a + 0.001), float3(0.2126, 0.7152, 0.0722));\n"
                    + "        }\n"
                    + "        float4 main(float2 coord) {\n"
                    + "            coord /= coordScale;\n"
                    + "            float shape = content.eval(coord * coordScale).a;\n"
                    + "            if (shape < 0.01) return float4(0.0);\n"
                    + "            float2 uv = coord / resolution;\n"
                    + "            // Sobel gradient on blurred background for refraction direction.\n"
                    + "            // Works identically in AGSL and GLSL \u2014 no shape alpha needed.\n"
                    + "            // Large sample distance (8px) to get meaningful gradient on blurred content.\n"
                    + "            float texel = 8.0;\n"
                    + "            float lumL = lum(background.eval(toBgCoord(coord + float2(-texel, 0.0))));\n"
                    + "            float lumR = lum(background.eval(toBgCoord(coord + float2( texel, 0.0))));\n"
                    + "            float lumU = lum(background.eval(toBgCoord(coord + float2(0.0, -texel))));\n"
                    + "            float lumD = lum(background.eval(toBgCoord(coord + float2(0.0,  texel))));\n"
                    + "            float2 normal = float2(lumR - lumL, lumD - lumU);\n"
                    + "            // Refraction \u2014 displace UV by surface normal\n"
                    + "            float refractionStrength = param1 * 40.0;\n"
                    + "            float2 refractedCoord = coord + normal * refractionStrength;\n"
                    + "            refractedCoord = clamp(refractedCoord, float2(0.0), resolution);\n"
                    + "            // Sample blurred background\n"
                    + "            float4 bg = background.eval(toBgCoord(refractedCoord));\n"
                    + "            float3 rgb = bg.rgb / (bg.a + 0.001);\n"
                    + "            // Saturation boost\n"
                    + "            float l = dot(rgb, float3(0.2126, 0.7152, 0.0722));\n"
                    + "            rgb = mix(float3(l), rgb, 1.4);\n"
                    + "            // Glass tint (screen blend)\n"
                    + "            float3 tint = float3(color1r, color1g, color1b);\n"
                    + "            float3 screenBlend = 1.0 - (1.0 - rgb) * (1.0 - tint);\n"
                    + "            rgb = mix(rgb, screenBlend, color1a * 0.5);\n"
                    + "            // Glass sheen: specular gradient from top-left, in wallpaper UV space\n"
                    + "            // so it matches between AGSL (PaintView) and GLSL (viewport) paths\n"
                    + "            float2 wpUV = toBgCoord(coord) / bgResolution;\n"
                    + "            float sheen = pow(max((1.0 - wpUV.y) * 0.55 + (1.0 - wpUV.x) * 0.45, 0.0), 3.0);\n"
                    + "            rgb += sheen * param2 * 0.5;\n"
                    + "            // Frosted noise\n"
                    + "            float noise = hash(coord) - 0.5;\n"
                    + "            rgb += noise * 0.03;\n"
                    + "            // Apply dim via intensity\n"
                    + "            rgb *= intensity;\n"
                    + "            rgb = clamp(rgb, 0.0, 1.0);\n"
                    + "            return float4(rgb * shape, shape);\n"
                    + "        }\n"
                    + "    ";
            glassShader = new RuntimeShader(AGSL);
            shaderDirty = true; // force re-upload to new shader instance
        }

        // The background input is set on every call because draw may have replaced bitmapShader.
        glassShader.setInputShader("background", bitmapShader);

        if (shaderDirty) {
            // Identity background transform
            glassShader.setFloatUniform("bgScale", 1.0f, 1.0f);
            glassShader.setFloatUniform("bgOffset", 0.0f, 0.0f);
            glassShader.setFloatUniform("bgResolution", bitmap.getWidth(), bitmap.getHeight());

            glassShader.setFloatUniform("resolution", (float) w, (float) h);
            glassShader.setFloatUniform("coordScale", 1.0f);
            // Dim is a percent that lowers brightness: dim 30 gives intensity 0.7.
            glassShader.setFloatUniform("intensity", 1.0f - bitmapDim / 100f);
            glassShader.setFloatUniform("param1", glassRefraction);
            glassShader.setFloatUniform("param2", glassSpecular);
            // Each tint channel is scaled from 0-255 to 0-1.
            glassShader.setFloatUniform("color1r", Color.red(glassTint) / 255f);
            glassShader.setFloatUniform("color1g", Color.green(glassTint) / 255f);
            glassShader.setFloatUniform("color1b", Color.blue(glassTint) / 255f);
            glassShader.setFloatUniform("color1a", Color.alpha(glassTint) / 255f);
            shaderDirty = false;
        }

        // The effect is rebuilt on each call but wraps the same shader instance.
        setRenderEffect(RenderEffect.createRuntimeShaderEffect(glassShader, "content"));
        hasRenderEffect = true;
    }

    /**
     * setRenderEffect exists only from platform level S, so below that only the shader references
     * are dropped.
     */
    private void clearGlassEffect() {
        if (hasRenderEffect && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setRenderEffect(null);
            hasRenderEffect = false;
        }
        bitmapShader = null;
        glassShader = null;
    }

    /**
     * Only mask mode does work here. It rebinds the container's content bitmap into a shader
     * aligned with where this view sits inside the root container.
     */
    @Override
    public void draw(Canvas canvas, RenderContainer rootContainer, TransformCanvas externalLayersResolver) {
        boolean glassValid = false;
        if (maskFilter != MaskFilter.NONE) {
            final TextPaint paint = getPaint();
            final Point contentSize = rootContainer.getContentSize();

            ContentRequest request = rootContainer.getMaskContentRequest();
            // The held entry is released and fetched again on every call, and its bitmap is
            // acquired each time.
            if (contentCache != null) {
                contentCache.release();
            }
            contentCache = request != null ? (BitmapCacheEntry) request.fetchCached(getContext()) : null;
            Bitmap newSrc = contentCache != null ? contentCache.acquireBitmap() : null;

            // Reuse existing shader if content hasn't changed (avoids per-frame allocations)
            if (newSrc != null && !newSrc.isRecycled() && (bitmap != newSrc || bitmapShader == null)) {
                bitmap = newSrc;
                bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setShader(bitmapShader);
            }
            if (bitmapShader != null && bitmap != null && !bitmap.isRecycled()) {
                if (shaderMatrix == null) shaderMatrix = new Matrix();
                if (viewMatrix == null) viewMatrix = new Matrix();
                viewMatrix.reset();
                if (contentSize != null) {
                    // Maps content-size coordinates onto bitmap pixels. Example: a bitmap 1080
                    // wide with content width 540 gives scale 2, so the pre-scale is 0.5.
                    float scale = (float) bitmap.getWidth() / contentSize.x;
                    viewMatrix.preScale(1f / scale, 1f / scale);
                }
                viewMatrix.postConcat(rootContainer.getRootTransformation().toMatrix());
                // The drawing rect is moved into the root's coordinates and then mapped through
                // the root's transform to get the view's on-screen bounds.
                getDrawingRect(drawingRect);
                rootContainer.offsetDescendantRectToMyCoords(this, drawingRect);
                maskBounds.set(drawingRect);
                rootContainer.mapDescendantRect(this, maskBounds);

                shaderMatrix.reset();
                // Moves the mask origin to the view's corner and scales for the view-to-bounds
                // ratio; for example, bounds 200 wide for a view 100 wide give 0.5. viewMatrix is
                // pre-concatenated so it applies first.
                shaderMatrix.postTranslate(-maskBounds.left, -maskBounds.top);
                float scaleX = (float) getWidth() / maskBounds.width();
                float scaleY = (float) getHeight() / maskBounds.height();
                shaderMatrix.postScale(scaleX, scaleY);
                shaderMatrix.preConcat(viewMatrix);
                bitmapShader.setLocalMatrix(shaderMatrix);
                if (colorMatrix != null) {
                    paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                }
                glassValid = true;
            } else {
                paint.setShader(null);
            }
            // The glass effect needs platform level TIRAMISU for RuntimeShader. Otherwise any
            // leftover effect is removed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && maskFilter.hasGlass()
                    && bitmap != null
                    && !bitmap.isRecycled()) {
                applyGlassEffect();
            } else if (hasRenderEffect && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                setRenderEffect(null);
                hasRenderEffect = false;
            }
        }
        // Schedules another draw, so while a usable mask bitmap exists the view redraws on every
        // frame.
        if (glassValid) {
            invalidate();
        }
    }
}
