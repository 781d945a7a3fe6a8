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
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.view.View;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.content.cache.BitmapCacheEntry;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.options.AnimationFilter;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.BitmapTileMode;
import org.lansaza.lib.options.Gradient;
import org.lansaza.lib.options.MaskFilter;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.PaintStyle;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.options.Shadow;
import org.lansaza.lib.utils.MathHelper;

/**
 * A base class for drawing views
 */
public abstract class PaintView extends ModuleView implements AnimatedView {
    private final static String TAG = KLog.makeLogTag(PaintView.class);

    // Core properties
    private float strokeWidth;
    private int color;
    private PaintStyle paintStyle;
    private boolean paintDirty;

    // Gradients and customs shaders
    private Gradient gradient;
    private int gradientColor;
    private float gradientWidth;
    private float gradientOffset;
    private float gradientXCenter, gradientYCenter;
    private Matrix localMatrix;

    // Shadows
    private boolean shadowDirty;
    private Shadow shadow;
    private int shadowColor;
    private float shadowBlur;
    private float shadowDirection;
    private float shadowDistance;

    // Bitmaps support
    private BitmapRequest contentRequest;
    private BitmapTileMode bitmapTileMode;
    private float bitmapWidth;
    private BitmapColorFilter bitmapFilter;
    private float bitmapFilterAmount;
    private int bitmapFilterColor;
    private float bitmapDim;
    private Bitmap maskBitmap;
    private BitmapCacheEntry maskCacheEntry;
    private ColorMatrix colorMatrix;

    // Mask blur
    private int maskBlur;
    private MaskFilter maskFilter;

    // Glass look of glass masks (refraction and specular as fractions, tint as ARGB).
    private float glassRefraction = 0.3f;
    private float glassSpecular = 0.5f;
    private int glassTint = 0x40FFFFFF;

    // Utilities
    private final Paint layerPaint;
    private final TextPaint textPaint;
    private RectF animatedRect;
    private Rect drawingRect;
    private float shadowPaddingTop;
    private float shadowPaddingBottom;
    private float shadowPaddingLeft;
    private float shadowPaddingRight;
    private Matrix shaderMatrix;
    private Matrix maskMatrix;
    private BitmapShader maskShader;


    protected PaintView(KContext ctx, boolean onRoot) {
        super(ctx, onRoot);
        this.strokeWidth = 0;
        this.color = Color.WHITE;
        this.paintStyle = PaintStyle.FILL;
        this.paintDirty = true;

        this.gradient = Gradient.NONE;
        this.gradientColor = 0xFF000000;
        this.gradientWidth = 100;
        this.gradientOffset = 50;
        this.gradientXCenter = 50;
        this.gradientYCenter = 50;
        this.localMatrix = new Matrix();

        this.shadowDirty = true;
        this.shadow = Shadow.NONE;
        this.shadowDistance = 0f;
        this.shadowDirection = 0f;
        this.shadowBlur = 0f;
        this.shadowColor = 0;

        this.bitmapTileMode = BitmapTileMode.FIT_CENTER;
        this.bitmapWidth = 10;
        this.bitmapFilter = BitmapColorFilter.NONE;
        this.bitmapFilterAmount = 0;
        this.bitmapFilterColor = Color.WHITE;
        this.bitmapDim = 0;

        this.maskBlur = 0;
        this.maskFilter = MaskFilter.NONE;

        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setDither(true);
        this.textPaint.setFilterBitmap(true);

        this.layerPaint = new Paint();
        this.layerPaint.setDither(true);
        this.layerPaint.setAntiAlias(true);
        this.layerPaint.setFilterBitmap(true);

        this.animatedRect = new RectF();
        this.drawingRect = new Rect();
        this.shadowPaddingTop = 0f;
        this.shadowPaddingBottom = 0f;
        this.shadowPaddingLeft = 0f;
        this.shadowPaddingRight = 0f;
    }

    /**
     * The paint is rebuilt lazily. Setters only set the dirty flags, and any reader of the paint
     * goes through here.
     */
    protected TextPaint getPaint() {
        if (paintDirty) {
            updateShader();
        }
        if (shadowDirty) {
            updateShadowLayer();
        }
        return textPaint;
    }

    /**
     * Sets the paint style, only {@link PaintStyle#STROKE} draws a stroke
     *
     * @param style the desired style
     */
    public void setPaintStyle(PaintStyle style) {
        if (paintStyle != style) {
            paintStyle = style;
            if (style == PaintStyle.STROKE) {
                textPaint.setStyle(Paint.Style.STROKE);
            } else {
                textPaint.setStyle(Paint.Style.FILL);
            }
            // Switching between fill and stroke changes the stroke width and so the measured size.
            invalidateSize();
            requestLayout();
            invalidate();
        }
    }

    /**
     * Sets the paint mode
     *
     * @param paintMode
     */
    public void setPaintMode(PaintMode paintMode) {
        paintMode.apply(textPaint);
        invalidate();
    }

    /**
     * Sets this view base color
     *
     * @param color the base color
     */
    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            markPaintDirty();
            invalidate();
        }
    }

    /**
     * Returns this view base color
     *
     * @return base color
     */
    public int getColor() {
        return color;
    }

    /**
     * Sets the gradients
     *
     * @param gradient new gradient to apply
     */
    public void setGradient(Gradient gradient) {
        this.gradient = gradient;
        markPaintDirty();
        invalidate();
    }

    @Override
    public void setRotateMode(Rotate rotateMode) {
        super.setRotateMode(rotateMode);
        // Rotation changes the rotated bounding box and the shadow padding, so both are rebuilt.
        invalidateSize();
    }

    @Override
    public void setRotateOffset(float rotateOffset) {
        super.setRotateOffset(rotateOffset);
        invalidateSize();
    }

    @Override
    public void setRotateRadius(float rotateRadius) {
        super.setRotateRadius(rotateRadius);
        invalidateSize();
    }

    /**
     * Returns the gradient object currently set
     *
     * @return the gradient
     */
    public Gradient getGradient() {
        return gradient;
    }

    /**
     * Returns the current paint style
     *
     * @return the paint style
     */
    public PaintStyle getPaintStyle() {
        return paintStyle;
    }

    /**
     * Set the gradient secondary color
     *
     * @param color gradient color
     */
    public void setGradientColor(int color) {
        if (this.gradientColor != color) {
            this.gradientColor = color;
            markPaintDirty();
            invalidate();
        }
    }

    /**
     * Sets the gradient width
     *
     * @param gradientWidth the width
     */
    public void setGradientWidth(float gradientWidth) {
        if (this.gradientWidth != gradientWidth) {
            this.gradientWidth = gradientWidth;
            markPaintDirty();
            invalidate();
        }
    }

    /**
     * Sets the bitmap content request
     *
     * @param contentRequest the bitmap content request
     */
    public void setContentRequest(BitmapRequest contentRequest) {
        // Replaces the request when it is cleared, when none was set, when the source key changes,
        // or when the new request asks to fetch. The short-circuit order means getSourceKey() and
        // shouldFetch() only run on non-null requests.
        if (((contentRequest == null) && (this.contentRequest != null))
            || (this.contentRequest == null)
            || (!this.contentRequest.getSourceName().equals(contentRequest.getSourceName()))
            || (contentRequest.needsReload(getContext()))) {
            this.contentRequest = contentRequest;
            markPaintDirty();
            invalidate();
        }
    }

    public void invalidateMaskContentRequest() {
        markPaintDirty();
        invalidate();
    }

    /**
     * Sets the bitmap drawing mode
     *
     * @param bitmapTileMode
     */
    public void setBitmapTileMode(BitmapTileMode bitmapTileMode) {
        this.bitmapTileMode = bitmapTileMode;
        markPaintDirty();
        invalidate();
    }

    /**
     * Sets the bitmap base width
     *
     * @param bitmapWidth the size
     */
    public void setBitmapWidth(float bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
        markPaintDirty();
        invalidate();
    }

    /**
     * Sets the bitmap color filter
     *
     * @param bitmapFilter the filter type
     */
    public void setBitmapFilter(BitmapColorFilter bitmapFilter) {
        if (this.bitmapFilter != bitmapFilter) {
            this.bitmapFilter = bitmapFilter;
            updateColorFilter();
            invalidate();
        }
    }

    /**
     * Sets the bitmap color filter amount/opacity
     *
     * @param bitmapFilterAmount the filter opacity 0-100
     */
    public void setBitmapFilterAmount(float bitmapFilterAmount) {
        if (this.bitmapFilterAmount != bitmapFilterAmount) {
            this.bitmapFilterAmount = bitmapFilterAmount;
            updateColorFilter();
            invalidate();
        }
    }

    /**
     * Sets the bitmap color filter color
     *
     * @param bitmapFilterColor the filter color
     */
    public void setBitmapFilterColor(int bitmapFilterColor) {
        if (this.bitmapFilterColor != bitmapFilterColor) {
            this.bitmapFilterColor = bitmapFilterColor;
            updateColorFilter();
            invalidate();
        }
    }

    /**
     * Sets the bitmap dimming amount
     *
     * @param bitmapDim dim value from 0-100
     */
    public void setBitmapDim(float bitmapDim) {
        if (this.bitmapDim != bitmapDim) {
            this.bitmapDim = bitmapDim;
            updateColorFilter();
            markPaintDirty();
            invalidate();
        }
    }

    /**
     * Sets the mask blur value
     *
     * @param value blur value
     */
    public void setBitmapBlur(float value) {
        if (maskBlur != value) {
            // The comparison uses the float, but the stored value is truncated. Passing 2.5 while
            // 2 is stored still counts as a change.
            maskBlur = (int) value;
            markPaintDirty();
            invalidateParentMask();
            invalidate();
        }
    }

    public MaskFilter getMaskFilter() {
        return maskFilter;
    }

    public float getGlassRefraction() {
        return glassRefraction;
    }

    public void setGlassRefraction(float refraction) {
        this.glassRefraction = refraction;
        invalidate();
    }

    public float getGlassSpecular() {
        return glassSpecular;
    }

    public void setGlassSpecular(float specular) {
        this.glassSpecular = specular;
        invalidate();
    }

    public int getGlassTint() {
        return glassTint;
    }

    public void setGlassTint(int tint) {
        this.glassTint = tint;
        invalidate();
    }

    public void setMaskFilter(MaskFilter newMaskFilter) {
        if (maskFilter != newMaskFilter) {
            maskFilter = newMaskFilter;
            updateColorFilter();
            markPaintDirty();
            invalidateParentMask();
            invalidate();
        }
    }

    /**
     * Sets the gradient center offset
     *
     * @param gradientOffset the gradient offset
     */
    public void setGradientOffset(float gradientOffset) {
        if (this.gradientOffset != gradientOffset) {
            this.gradientOffset = gradientOffset;
            markPaintDirty();
            invalidate();
        }
    }

    /**
     * Sets the gradient x center, in percent of view width
     *
     * @param gradientXCenter the gradient x center
     */
    public void setGradientXCenter(float gradientXCenter) {
        if (this.gradientXCenter != gradientXCenter) {
            this.gradientXCenter = gradientXCenter;
            markPaintDirty();
            invalidate();
        }
    }

    /**
     * Sets the gradient y center, in percent of view height
     *
     * @param gradientYCenter the gradient y center
     */
    public void setGradientYCenter(float gradientYCenter) {
        if (this.gradientYCenter != gradientYCenter) {
            this.gradientYCenter = gradientYCenter;
            markPaintDirty();
            invalidate();
        }
    }

    /**
     * Sets the stroke width
     *
     * @param strokeWidth the width
     */
    public void setStrokeWidth(float strokeWidth) {
        if (this.strokeWidth != strokeWidth) {
            this.strokeWidth = strokeWidth;
            invalidateSize();
            requestLayout();
            invalidate();
        }
    }

    /**
     * Sets the shadow color
     *
     * @param color the color
     */
    public void setShadowColor(int color) {
        if (this.shadowColor != color) {
            this.shadowColor = color;
            markShadowDirty();
            invalidate();
        }
    }

    /**
     * Sets the shadow blur
     *
     * @param shadowBlur the blur intensity
     */
    public void setShadowBlur(float shadowBlur) {
        this.shadowBlur = shadowBlur;
        markShadowDirty();
        requestLayout();
        invalidate();
    }

    /**
     * Returns the current shadow blur
     *
     * @return the shadow blur
     */
    public float getShadowBlur() {
        return shadowBlur;
    }


    /**
     * Returns the current mask blur
     *
     * @return the mask blur
     */
    public int getMaskBlur() {
        // A stored blur only takes effect for mask filters that blur.
        return maskFilter.hasBlur() ? maskBlur : 0;
    }


    /**
     * Sets the shadow direction in degrees
     *
     * @param shadowDirection shadow direction
     */
    public void setShadowDirection(float shadowDirection) {
        this.shadowDirection = shadowDirection;
        markShadowDirty();
        requestLayout();
        invalidate();
    }

    /**
     * Returns the current shadow direction
     *
     * @return shadow direction
     */
    public float getShadowDirection() {
        return shadowDirection;
    }

    /**
     * Sets the shadow distance
     *
     * @param shadowDistance the distance
     */
    public void setShadowDistance(float shadowDistance) {
        this.shadowDistance = shadowDistance;
        markShadowDirty();
        requestLayout();
        invalidate();
    }

    /**
     * Returns the current shadow distance
     *
     * @return shadow distance
     */
    public float getShadowDistance() {
        return shadowDistance;
    }

    /**
     * Set the shadow type
     *
     * @param shadow shadow type
     */
    public void setShadow(Shadow shadow) {
        this.shadow = shadow;
        markShadowDirty();
        requestLayout();
        invalidate();
    }

    @Override
    public int getPaddingTop() {
        // The larger of the declared padding and the room the outer shadow needs, so onMeasure
        // leaves space for the shadow. Fractions are truncated.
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

    @Override
    public void animate(Canvas canvas, RootLayout root, Transformation t) {
        boolean doInvalidate = false;

        if (this.maskFilter != MaskFilter.NONE) {
            // Flushes pending shader and shadow changes first. A later updateShader() would
            // otherwise reset the shader to null and wipe the mask shader set below.
            getPaint();

            Point size = root.getContentSize();
            BitmapRequest maskContentRequest = root.getMaskContentRequest();
            // Releases the previous frame's lock before fetching and locking again, so this view
            // holds one lock on the mask entry per frame.
            if (maskCacheEntry != null) {
                maskCacheEntry.release();
            }
            maskCacheEntry = maskContentRequest != null ?
                    maskContentRequest.fetchCached(getContext()) : null;
            Bitmap b = maskCacheEntry != null ? maskCacheEntry.acquire() : null;

            if (b != null && !b.isRecycled()) {
                if (maskBitmap != b) {
                    maskBitmap = b;
                    maskShader = new BitmapShader(maskBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                }
            }
            if (maskShader != null && maskBitmap != null && !maskBitmap.isRecycled()) {
                // Init if needed
                if (shaderMatrix == null) {
                    shaderMatrix = new Matrix();
                }
                if (maskMatrix == null) {
                    maskMatrix = new Matrix();
                }
                maskMatrix.reset();
                if (size != null) {
                    // The mask bitmap may differ in size from the root content. A 2000 px wide
                    // mask over 1000 px of content gives scale 2, so the mask is shrunk by 0.5.
                    float scale = (float) maskBitmap.getWidth() / (float) size.x;
                    maskMatrix.preScale(1f / scale, 1f / scale);
                }
                maskMatrix.postConcat(root.getRootTransformation().getMatrix());
                getDrawingRect(drawingRect);
                root.offsetDescendantRectToMyCoords(this, drawingRect);
                animatedRect.set(drawingRect);
                root.offsetDescendantRectToAnimatedCoords(this, animatedRect);

                shaderMatrix.reset();

                // Compute size and translation
                shaderMatrix.postTranslate(-animatedRect.left, -animatedRect.top);

                // Compute scale
                float sx = getWidth() / animatedRect.width();
                float sy = getHeight() / animatedRect.height();
                shaderMatrix.postScale(sx, sy);

                // Concat the root transformations
                shaderMatrix.preConcat(maskMatrix);

                // Taken together, a mask pixel is first mapped into root coordinates by
                // maskMatrix, then shifted to this view's animated top-left corner. It is then
                // scaled from the animated rect back to the view's own width and height, so the
                // mask lines up with the root while this view moves.
                maskShader.setLocalMatrix(shaderMatrix);
                textPaint.setShader(maskShader);
                if (colorMatrix != null) {
                    textPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                }
                // The mask depends on this view's animated position, so it is redrawn on every
                // frame it is active.
                doInvalidate = true;
            } else {
                textPaint.setShader(null);
            }
        }
        if (doInvalidate) {
            invalidate();
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        beforeMeasure();
        // Rebuilds the shadow layer before measuring, because the padding getters read the shadow
        // padding it computes.
        getPaint();
        setMeasuredDimension(getRotatedWidth() + getPaddingLeft() + getPaddingRight(),
                getRotatedHeight() + getPaddingTop() + getPaddingBottom());
        if (getRotationMode().isFlip()) {
            getRotationMode().apply(null, this, getKContext(), getRotationOffset());
        }
    }

    protected void beforeMeasure() {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (maskCacheEntry != null) {
            maskCacheEntry.release();
            maskCacheEntry = null;
        }
        maskBitmap = null;
        markPaintDirty();
    }

    @Override
    public boolean needsParentDraw() {
        return true;
    }

    @Override
    public boolean needsSoftwareLayer() {
        return needsSoftwareLayer(getPaint());
    }

    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }

    protected abstract void onDrawMask(Canvas canvas);

    protected void beforeDraw(Canvas canvas) {
        checkSoftwareLayer(canvas);

        // Translate the canvas to the padding start position
        canvas.translate(getPaddingLeft(),getPaddingTop());

        // Rotate the canvas around the center of the object
        if (isViewBasedRotation() || isPreRotated()) {
            // Do nothing
        } else {
            centerCanvas(canvas);
        }

        getPaint();

        // Load async bitmap if needed
        ensureBitmapLoaded();
    }

    private void centerCanvas(Canvas canvas) {
        // This is integer division before the float conversion, so a content width of 101 gives
        // 50.
        float objCenterX = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2;
        float objCenterY = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2;

        canvas.translate(objCenterX, objCenterY);
        if (getRotationMode().is2DRotation()) {
            canvas.rotate(getPaintRotation());
        }
        // Backing off half the object size puts the object's top-left at the origin, so it is
        // drawn rotated about its own centre.
        canvas.translate(-getObjectWidth() / 2, -getObjectHeight() / 2);
    }

    /**
     * Subclasses can return true here to indicate that they have pre-rotated objects
     * that must not be rotated again in the beforeDraw phase.
     *
     * @return
     */
    protected boolean isPreRotated() {
        return false;
    }


    /**
     * Returns the stroke width, in pixels
     *
     * @return the stroke width
     */
    protected float getStrokeWidth() {
        // Fill draws no stroke. Otherwise the stroke is capped at the smaller object side, so on a
        // 30x80 object a stroke of 50 gives 30.
        return textPaint.getStyle() == Paint.Style.FILL ?
                0 : Math.min(Math.min(getObjectWidth(), getObjectHeight()), strokeWidth);
    }

    /**
     * Return the current height considering the user rotation in pixels
     *
     * @return the height
     */
    protected int getRotatedHeight() {
        int height = getObjectMeasuredHeight();
        if (!isViewBasedRotation() && getRotationMode().is2DRotation()) {
            int width = getObjectMeasuredWidth();
            // h' = |cos(radians)| * height + |sin(radians)| * width
            height = (int) (((Math.abs(Math.cos(Math.toRadians(getPaintRotation()))) *
                    height) + Math.abs(Math.sin(Math.toRadians(getPaintRotation()))) * width));

        }
        return height;
    }


    /**
     * Return the current width considering the user rotation in pixels
     *
     * @return the width
     */
    protected int getRotatedWidth() {
        int width = getObjectMeasuredWidth();
        // For a 100x50 object at 30 degrees, the width becomes 0.866 * 100 + 0.5 * 50 = 111 and
        // the height 0.866 * 50 + 0.5 * 100 = 93, both truncated.
        if (!isViewBasedRotation() && getRotationMode().is2DRotation()) {
            int height = getObjectMeasuredHeight();
            // w' = |cos(radians)| * width + |sin(radians)| * height
            width = (int) (((Math.abs(Math.sin(Math.toRadians(getPaintRotation()))) *
                    height) + Math.abs(Math.cos(Math.toRadians(getPaintRotation()))) * width));

        }
        return width;
    }

    /**
     * @return the current view and object rotation
     */
    public float getPaintRotation() {
        if (isViewBasedRotation()) {
            return 0f;
        } else {
            return getRotationMode().getRotation(getKContext(), getRotationOffset());
        }
    }

    /**
     * @return the real view height in pixels
     */
    public abstract float getObjectHeight();

    /**
     * @return the real view width in pixels
     */
    public abstract float getObjectWidth();

    /**
     * @return the measured view height in pixels
     */
    protected abstract int getObjectMeasuredHeight();

    /**
     * @return the measured view width in pixels
     */
    protected abstract int getObjectMeasuredWidth();

    /**
     * Mark the paint object as dirty. This will cause the paint to update with
     * the current status right before a draw() call
     */
    private void markPaintDirty() {
        paintDirty = true;
    }

    /**
     * Mark the shadow as dirty.
     */
    private void markShadowDirty() {
        shadowDirty = true;
    }

    /**
     * Notify the view that the size must be invalidated
     */
    protected void invalidateSize() {
        markShadowDirty();
        markPaintDirty();
        // The stroke depends on the style and the object size, so it is recomputed whenever the
        // size may change.
        textPaint.setStrokeWidth(getStrokeWidth());
        requestLayout();
        invalidate();
    }

    /**
     * Updates the text paint shadow layer
     */
    private void updateShadowLayer() {
        if (shadow == Shadow.NONE) {
            textPaint.clearShadowLayer();
            shadowPaddingRight = 0;
            shadowPaddingTop = 0;
            shadowPaddingLeft = 0;
            shadowPaddingBottom = 0;
        } else if (shadow == Shadow.OUTER) {
            float rotation = getPaintRotation();
            // Subtracting from 360 flips the angle for the downward y axis, so directions count
            // counter-clockwise from the right. With distance 10 and direction 90, dx is 0 and dy
            // is -10, which puts the shadow above the object.
            double angle = Math.toRadians((360 - shadowDirection));
            // The padding grows with blur. A blur of 40 gives 1.6 times the distance.
            float scale = 1 + (shadowBlur * 0.015f);
            float dx = (float) (((double) shadowDistance) * Math.cos(angle));
            float dy = (float) (((double) shadowDistance) * Math.sin(angle));
            // The blur radius is a quarter of the setting, kept in 1..25. A setting of 40 gives
            // 10, and a setting of 0 still gives 1.
            float blur = MathHelper.constrain(1, 25, shadowBlur * 0.25f);
            textPaint.setShadowLayer(blur, dx, dy, shadowColor);
            angle = Math.toRadians(rotation + (360 - shadowDirection));
            // Adding the paint rotation follows the shadow offset as it turns with the canvas.
            // Only the side the shadow is pushed toward gets padding; the opposite side stays 0.
            shadowPaddingTop = (int) Math.max(0, -(double) shadowDistance * Math.sin(angle) * scale);
            shadowPaddingBottom = (int) Math.max(0, (double) shadowDistance * Math.sin(angle) * scale);
            shadowPaddingLeft = (int) Math.max(0, -(double) shadowDistance * Math.cos(angle) * scale);
            shadowPaddingRight = (int) Math.max(0, (double) shadowDistance * Math.cos(angle) * scale);
        }
        shadowDirty = false;
    }

    /**
     * Returns true if a custom software layer is needed to get the shadows and/or
     * gradients applied.
     *
     * @param paint the paint in use
     * @return true if a software layer is needed
     */
    protected boolean needsSoftwareLayer(Paint paint) {
        // Bitmap fills always force a software layer. Outer shadows only do so when the subclass
        // reports no hardware shadow support.
        return (shadow == Shadow.OUTER && !supportsHardwareShadows()) || gradient == Gradient.BITMAP;
    }

    /**
     * Override in subclasses. If true is returned then hardware shadows are assumed to be supported.
     *
     * @return true if hardware shadows are supported.
     */
    protected boolean supportsHardwareShadows() {
        return false;
    }

    /**
     * Returns the X center for the gradient
     *
     * @return x center
     */
    protected float getCenterX() {
        return getObjectMeasuredWidth() / 2f;
    }

    /**
     * Returns the Y center for the gradient
     *
     * @return y center
     */
    protected float getCenterY() {
        return getObjectMeasuredHeight() / 2f;
    }

    /**
     * Returns the max outer radius for the radial gradient
     *
     * @return the max radius
     */
    protected float getOuterRadius(float x, float y) {
        return (float) MathHelper.maxDistInRect(x, y,
                getObjectMeasuredWidth(), getObjectMeasuredHeight());
    }

    /**
     * Return the max inner radius for the radial gradient
     *
     * @return the inner radius
     */
    protected float getInnerRadius(float outerRadius) {
        return 0;
    }

    /**
     * Returns any additional rotation matrix to apply to the gradient
     *
     * @return the rotation matrix
     */
    protected Matrix getRotationMatrix() {
        return null;
    }

    /**
     * Returns any additional translate matrix to apply to the gradient
     *
     * @return the translate matrix
     */
    protected Matrix getTranslateMatrix() {
        return null;
    }

    /**
     * Update the local shader based on current property values
     */
    private void updateShader() {
        int x = getObjectMeasuredWidth();
        int y = getObjectMeasuredHeight();
        float cx = getCenterX();
        // gradientXCenter is a percent of the measured width and 50 keeps the default centre. On a
        // width of 200, a value of 75 moves cx from 100 to 150.
        cx += (x * ((gradientXCenter * 0.01f) - 0.5f));
        float cy = getCenterY();
        cy += (y * ((gradientYCenter * 0.01f) - 0.5f));

        localMatrix.reset();
        float radius = 0;
        float innerRadius = 0;
        Shader shader;

        if (maskFilter != MaskFilter.NONE) {
            // With a mask filter the shader is supplied by animate(), so here the paint only gets
            // the base colour.
            textPaint.setShader(null);
            textPaint.setColor(color);
        } else {
            if (gradient != Gradient.BITMAP) {
                // Leaving bitmap mode releases the held bitmap entry. This is only reached when no
                // mask filter is set, because the mask path in animate() shares the same entry
                // field.
                maskBitmap = null;
                textPaint.setColorFilter(null);
                if (maskCacheEntry != null) {
                    maskCacheEntry.release();
                    maskCacheEntry = null;
                }
            }
            switch (gradient) {
                case NONE:
                    textPaint.setShader(null);
                    textPaint.setColor(color);
                    break;
                case HORIZONTAL:
                    float offsetX = scaleGradientOffset(x);
                    shader = new LinearGradient(
                            offsetX + computeGradientStart(x),
                            0,
                            offsetX + computeGradientEnd(x),
                            0,
                            color,
                            gradientColor,
                            Shader.TileMode.CLAMP);
                    textPaint.setShader(shader);
                    if (getRotationMatrix() != null) {
                        localMatrix.postConcat(getRotationMatrix());
                    }
                    if (getTranslateMatrix() != null) {
                        localMatrix.postConcat(getTranslateMatrix());
                    }
                    break;
                case VERTICAL:
                    float offsetY = scaleGradientOffset(y);
                    shader = new LinearGradient(
                            0,
                            offsetY + computeGradientStart(y),
                            0,
                            offsetY + computeGradientEnd(y),
                            color,
                            gradientColor,
                            Shader.TileMode.CLAMP);
                    textPaint.setShader(shader);
                    if (getRotationMatrix() != null) {
                        localMatrix.postConcat(getRotationMatrix());
                    }
                    if (getTranslateMatrix() != null) {
                        localMatrix.postConcat(getTranslateMatrix());
                    }
                    break;
                case RADIAL:
                    // The radius is at least 1, so the ratio below never divides by zero.
                    radius = Math.max(1, getOuterRadius(cx, cy));
                    innerRadius = getInnerRadius(radius);
                    // The fraction of the radius outside the inner radius. With the default inner
                    // radius of 0 it is 1, so the stops below are plain 0..1 positions.
                    float ar = (radius - innerRadius) * (1f / radius);
                    float offset = (1 - ar) + scaleGradientOffset(ar);
                    shader = new RadialGradient(cx, cy,
                            radius,
                            new int[]{
                                    color,
                                    gradientColor
                            },
                            new float[]{
                                    offset + computeGradientStart(ar),
                                    offset + computeGradientEnd(ar)
                            },
                            Shader.TileMode.CLAMP);
                    textPaint.setShader(shader);

                    break;
                case SWEEP:
                    float sweep = getSweep();
                    float sweepStart = getSweepStart();
                    // Sweep positions are fractions of a full turn. The default 360 degree sweep
                    // gives a ratio of 1.
                    float sweepOffset = scaleGradientOffset(sweep * (1f / 360f));
                    float start = sweepStart + sweepOffset;
                    float start1 = start + computeGradientStart(sweep * (1f / 360f));
                    float stop1 = start + computeGradientEnd(sweep * (1f / 360f));
                    // A minimal width collapses the gradient into a hard edge
                    if (gradientWidth == 1f) {
                        if (gradientOffset == 100) {
                            start1 = 1f;
                            stop1 = 1f;
                        } else if (gradientOffset == 0) {
                            start1 = 0f;
                            stop1 = 0f;
                        } else {
                            // With width 1 and the full sweep, start 0.495 and stop 0.505 both
                            // become 0.5, leaving a hard edge with no blend.
                            stop1 = start1 + ((stop1 - start1) / 2f);
                            start1 = stop1;
                        }
                    }

                    shader = new SweepGradient(cx, cy, new int[]{
                            color,
                            color,
                            gradientColor,
                            gradientColor},
                            new float[]{
                                    sweepStart,
                                    start1,
                                    stop1,
                                    1f - sweepStart
                            });
                    textPaint.setShader(shader);
                    if (getRotationMatrix() != null) {
                        localMatrix.postConcat(getRotationMatrix());
                    }
                    // Turns the sweep's zero angle a quarter turn about the gradient centre. This
                    // is applied after any rotation matrix from a subclass.
                    localMatrix.postRotate(90f, cx, cy);
                    break;
                case BITMAP:
                    // The base colour with no shader is the fallback until a bitmap is ready, and
                    // it stays if loading throws.
                    textPaint.setColor(color);
                    textPaint.setShader(null);
                    Bitmap bitmap = null;
                    BitmapCacheEntry newCacheEntry = this.contentRequest != null ? this.contentRequest.fetchCached(getContext()) : null;
                    // The lock count only changes when the entry changes. The new entry is locked
                    // and the old one released, so a repeated call with the same entry does not
                    // lock it twice.
                    if (maskCacheEntry != newCacheEntry) {
                        if (newCacheEntry != null) {
                            newCacheEntry.acquire();
                        }
                        if (maskCacheEntry != null) {
                            maskCacheEntry.release();
                        }
                    }
                    maskCacheEntry = newCacheEntry;
                    if (maskCacheEntry != null) {
                        bitmap = maskCacheEntry.load();
                    }

                    if (bitmap != null && !bitmap.isRecycled()) {
                        try {
                            this.maskBitmap = bitmap;
                            if (bitmapTileMode == BitmapTileMode.FIT_CENTER) {
                                // Scales the bitmap to cover the whole object, keeping its aspect
                                // ratio, and centres it so the overflow is cropped evenly. For a
                                // 100x50 bitmap on a 200x200 object, scale is max(2, 4) = 4,
                                // giving 400x200, shifted by rx = -100 and ry = 0.
                                float sw = (1f / maskBitmap.getWidth()) * x;
                                float sh = (1f / maskBitmap.getHeight()) * y;
                                float scale = Math.max(sw, sh);
                                float rx = (x - (maskBitmap.getWidth() * scale)) / 2;
                                float ry = (y - (maskBitmap.getHeight() * scale)) / 2;
                                localMatrix.postScale(scale, scale);
                                localMatrix.postTranslate(rx, ry);
                            } else {
                                int width = (int) bitmapWidth;
                                float scale = 1f;
                                if (maskBitmap.getWidth() != width) {
                                    // Tiles are drawn bitmapWidth pixels wide. A 50 px bitmap with
                                    // width 10 is scaled by 0.2.
                                    scale = (1f / maskBitmap.getWidth()) * width;
                                    localMatrix.postScale(scale, scale);
                                }
                            }

                            if (getRotationMatrix() != null) {
                                localMatrix.postConcat(getRotationMatrix());
                            }
                            if (getTranslateMatrix() != null) {
                                localMatrix.postConcat(getTranslateMatrix());
                            }
                            shader = new BitmapShader(
                                    maskBitmap,
                                    bitmapTileMode.getTileMode(),
                                    bitmapTileMode.getTileMode());
                            textPaint.setShader(shader);
                            updateColorFilter();

                        } catch (Exception e) {
                            // On failure the paint keeps the base colour set above and no shader.
                            KLog.e(TAG, "Unable to load bitmap: " + e.getMessage());
                        }
                    }
                    break;
                default:
                    break;
            }
            // Subclass matrices and bitmap scaling reach the shader only through this local
            // matrix.
            if (textPaint.getShader() != null) {
                textPaint.getShader().setLocalMatrix(localMatrix);
            }
        }

        paintDirty = false;
    }

    /**
     * Try to load the bitmap from the content request
     */
    private void ensureBitmapLoaded() {
        if (gradient == Gradient.BITMAP) {
            // A missing or recycled bitmap triggers a full shader rebuild. Otherwise the cache is
            // only fetched and the result is not used.
            if (maskBitmap == null || maskBitmap.isRecycled()) {
                updateShader();
            } else {
                if (maskBitmap != null && this.contentRequest != null) {
                    this.contentRequest.fetchCached(getContext());
                }
            }
        }
    }

    private void invalidateParentMask() {
        if (getParent() != null && getParent() instanceof RootLayout) {
            // The root is redrawn only when this view uses a mask filter.
            if (maskFilter != MaskFilter.NONE) {
                ((RootLayout) getParent()).invalidate();
            }
        }
    }

    /**
     * Checks and applies the software layer if required
     *
     * @param canvas the current canvas
     */
    protected final void checkSoftwareLayer(Canvas canvas) {
        // Only switches to a software layer and never back, so a view stays in software once it
        // has needed it.
        if (needsSoftwareLayer() &&
                (canvas.isHardwareAccelerated() && getLayerType() != View.LAYER_TYPE_SOFTWARE)) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, layerPaint);
        }
    }

    /**
     * Apply the current color filter
     */
    private void updateColorFilter() {
        // The colour matrix is kept whenever a filter or dim is set, even with a mask filter,
        // because animate() applies it to the mask shader.
        if (bitmapDim > 0 || this.bitmapFilter != BitmapColorFilter.NONE) {
            colorMatrix = colorMatrix == null ? new ColorMatrix() : colorMatrix;
            colorMatrix.reset();
            // The filter amount is a percent, so 50 becomes 0.5.
            this.bitmapFilter.apply(colorMatrix, bitmapFilterAmount / 100f, bitmapFilterColor);
            if (bitmapDim > 0) {
                // Dimming is applied after the colour filter, on the same matrix.
                AnimationFilter.DARKEN.apply(colorMatrix, bitmapDim / 100f);
            }
        } else {
            colorMatrix = null;
        }
        invalidateParentMask();

        // Without a mask filter the colour filter only goes on the paint in bitmap mode.
        if (maskFilter == MaskFilter.NONE && gradient == Gradient.BITMAP && colorMatrix != null) {
            textPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        } else {
            textPaint.setColorFilter(null);
        }
    }

    /**
     * Returns the sweep size, only applicable to sweep gradient
     *
     * @return the sweep size
     */
    protected float getSweep() {
        return 360;
    }

    /**
     * Return the start offset for a sweep gradient, in ratio to a max of 1
     *
     * @return the starting offset, 0-1
     */
    protected float getSweepStart() {
        return 0;
    }

    /**
     * Convert the current gradientOffset into the shader X/Y offset
     *
     * @param size the view size
     * @return the offset to apply in pixel
     */
    private float scaleGradientOffset(float size) {
        // Turns the 0-100 offset into a shift around the middle. 50 gives 0, 0 gives -size/2, 100
        // gives +size/2, and 75 on a size of 200 gives 50.
        return size * (-0.5f + (0.01f * gradientOffset));
    }

    /**
     * Computes the start position of the gradient based on the current gradientWidth
     *
     * @param size the view size
     * @return the start position in pixels
     */
    private float computeGradientStart(float size) {
        // Width 100 starts at 0. Width 40 on a size of 200 starts at 200 * 0.6 / 2 = 60.
        return size * 0.01f * Math.max(0, 100 - gradientWidth) / 2;
    }

    /**
     * Computes the end position of the gradient based on the current gradientWidth
     *
     * @param size the view size
     * @return the end position in pixels
     */
    private float computeGradientEnd(float size) {
        // Width 40 on a size of 200 ends at 100 + 40 = 140, so with the start at 60 the blend
        // spans 40% centred on the middle. Widths above 100 are capped here, and widths below 0
        // are capped in computeGradientStart.
        return (size / 2f) + (size * 0.01f * Math.min(100, gradientWidth)) / 2f;
    }

}
