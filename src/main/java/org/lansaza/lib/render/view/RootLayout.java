/*
 * Paints the root background and draws each child through its module's animation transform. onDraw
 * either fills the view with the main color or draws the cached content bitmap. It draws the
 * bitmap only for an IMAGE background when editing or when there is no OpenGL backend. The bitmap
 * is scaled to cover the render area, shifted horizontally by the render info's x offset and
 * filtered through a color matrix built from the color filter and dim settings. drawChild runs the
 * child's RenderModule animation helper into a shared Transformation and applies clipping. It then
 * picks a layer type and a per-child Paint, cached in layerPaints, so that color-matrix filters
 * and alpha reach the child. Setters store state and invalidate, and measureNeeded records whether
 * a layout request has arrived since the last measure.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;

import java.util.HashMap;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.content.cache.BitmapCacheEntry;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.options.AnimationFilter;
import org.lansaza.lib.options.BackgroundScroll;
import org.lansaza.lib.options.BackgroundType;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.render.AnimationHelper;
import org.lansaza.lib.render.RenderModule;

/**
 * The view is built only from a KContext, so it has no (Context, AttributeSet) constructor for
 * layout inflation to use.
 */
@SuppressLint("ViewConstructor")
public class RootLayout extends FlatLayout {

    /**
     * Besides tagging log lines, this string is the lock that guards layerPaints in both
     * onViewRemoved and drawChildLayer.
     */
    private static final String logTag = KLog.makeLogTag(RootLayout.class);

    private final Paint paint;
    /**
     * Scratch transform, reset before every child draw and in
     * offsetDescendantRectToAnimatedCoords, so its contents are only valid until the next of those
     * calls.
     */
    private final Transformation animTransformation;
    /**
     * Holds the background transform rebuilt in each onDraw; it is passed to AnimatedView.animate
     * and returned by getRootTransformation.
     */
    private final Transformation rootTransformation;
    /**
     * One Paint per child that currently draws through a layer; an entry is dropped when its child
     * is removed from this layout.
     */
    private final HashMap<View, Paint> layerPaints;
    private final KContext kContext;

    /**
     * Null whenever dim is not positive and the color filter is NONE; otherwise it is rebuilt in
     * place by updateColorMatrix.
     */
    private ColorMatrix colorMatrix;

    /**
     * A one-way switch: once setOwnDrawingCanvas runs, dispatchDraw wraps every child draw in an
     * offscreen layer, and nothing sets it back to false.
     */
    private boolean ownDrawingCanvas = false;
    private int mainColor;
    /**
     * Set by requestLayout and cleared by onMeasure, so needsMeasure reports whether a measure
     * pass is pending.
     */
    private boolean measureNeeded = true;
    private ClipHelper clipHelper = new ClipHelper();
    private BackgroundType backgroundType;
    private BitmapRequest contentRequest;
    private BitmapRequest maskContentRequest;
    private BitmapColorFilter colorFilter = BitmapColorFilter.NONE;
    private float colorFilterAmount = 0;
    private int colorFilterColor = Color.WHITE;
    private float dim = 0f;
    private BackgroundScroll backgroundScroll;
    /**
     * Lazily taken from the cached bitmap, and reset to null by setBackgroundRequests so that a
     * new image is measured again.
     */
    private Point contentSize = null;

    public RootLayout(@NonNull KContext kContext) {
        super(kContext.getAppContext());

        this.kContext = kContext;
        this.paint = new Paint();
        this.animTransformation = new Transformation();
        this.rootTransformation = new Transformation();
        this.layerPaints = new HashMap<>();
        this.mainColor = Color.GRAY;
        this.backgroundType = BackgroundType.SOLID;
        this.backgroundScroll = BackgroundScroll.NORMAL;

        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);

        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setClipToPadding(false);
        // Children are clipped to this layout unless the environment type reports hasUniqueBitmap.
        this.setClipChildren(!KEnv.getEnvType().hasUniqueBitmap());
        // A ViewGroup skips onDraw by default, and the background is painted there.
        this.setWillNotDraw(false);
    }

    public void setMainColor(@ColorInt int mainColor) {
        this.mainColor = mainColor;
        this.invalidate();
    }

    public void setBackgroundType(BackgroundType type) {
        this.backgroundType = type;
        this.invalidate();
    }

    public void setBackgroundRequests(BitmapRequest contentRequest, BitmapRequest maskContentRequest) {
        this.contentRequest = contentRequest;
        this.maskContentRequest = maskContentRequest;
        this.contentSize = null;
        invalidate();
    }

    public BitmapRequest getContentRequest() {
        return contentRequest;
    }

    @Nullable
    public Point getContentSize() {
        // The result stays null while fetchCached yields no usable bitmap; once found, the size is
        // kept until setBackgroundRequests clears it.
        if (contentSize == null && contentRequest != null) {
            BitmapCacheEntry cacheEntry = contentRequest.fetchCached(getContext());
            Bitmap bitmap = cacheEntry != null ? cacheEntry.acquire() : null;
            if (bitmap!=null && !bitmap.isRecycled()) {
                contentSize = new Point(bitmap.getWidth(), bitmap.getHeight());
            }
            // Release balances acquire for any non-null entry, including when the bitmap came back
            // null or recycled.
            if (cacheEntry != null) {
                cacheEntry.release();
            }
        }
        return contentSize;
    }

    public BitmapRequest getMaskContentRequest() {
        return maskContentRequest;
    }

    public void setColorFilter(BitmapColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        // Each of the four filter setters rebuilds the matrix at once, so the next background draw
        // sees the new combination.
        updateColorMatrix();
        invalidate();
    }

    public void setColorFilterAmount(float colorFilterAmount) {
        this.colorFilterAmount = colorFilterAmount;
        updateColorMatrix();
        invalidate();
    }

    public void setColorFilterColor(int colorFilterColor) {
        this.colorFilterColor = colorFilterColor;
        updateColorMatrix();
        invalidate();
    }

    public void setDim(float dim) {
        this.dim = dim;
        updateColorMatrix();
        invalidate();
    }

    public void setBackgroundScroll(BackgroundScroll backgroundScroll) {
        this.backgroundScroll = backgroundScroll;
        this.invalidate();
    }

    public Transformation getRootTransformation() {
        return rootTransformation;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    public BackgroundScroll getBackgroundScroll() {
        return backgroundScroll;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap;
        // Clip state is cleared at the start of the background pass, before drawChild calls
        // applyClip for the children.
        clipHelper.reset();
        // Outside the editor, with an OpenGL backend, this view only fills the main color and
        // never draws the bitmap itself.
        if (contentRequest != null && getBackgroundType() == BackgroundType.IMAGE &&
                (kContext.isEditor() || !KEnv.getEnvType().hasOpenGLBackend())) {
            BitmapCacheEntry cacheEntry = contentRequest.fetchCached(getContext());
            bitmap = cacheEntry != null ? cacheEntry.acquire() : null;
            if (bitmap!=null && !bitmap.isRecycled()) {
                // A bitmap with alpha gets the main color painted underneath, so its see-through
                // areas show that color.
                if (bitmap.hasAlpha()) {
                    canvas.drawColor(getMainColor());
                }
                if (contentSize == null) {
                    contentSize = new Point(bitmap.getWidth(), bitmap.getHeight());
                }
                canvas.save();
                // Resetting first keeps the scale and translation from piling up across frames.
                rootTransformation.reset();
                transformBackground(rootTransformation, bitmap.getWidth(), bitmap.getHeight());
                canvas.concat(rootTransformation.getMatrix());
                Paint paint = null;
                // The shared paint is passed only when a color matrix is present; otherwise the
                // bitmap is drawn with a null paint.
                if (rootTransformation.isColorMatrixInUse()) {
                    paint = this.paint;
                    rootTransformation.applyFilter(this.paint);
                }
                canvas.drawBitmap(bitmap, 0, 0, paint);
                canvas.restore();
            } else {
                // A missing or recycled bitmap falls back to a plain main-color fill, and the
                // entry is still released below.
                KLog.w(logTag, "Bitmap is null, skipping background");
                canvas.drawColor(getMainColor());
            }

            if (cacheEntry != null) {
                cacheEntry.release();
            }
        } else {
            canvas.drawColor(getMainColor());
        }

    }

    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        // Children draw into an offscreen layer that is composited on restore; this is skipped
        // when the drawing cache is enabled.
        if (ownDrawingCanvas && !isDrawingCacheEnabled()) {
            canvas.saveLayer(null, null,
                    Canvas.MATRIX_SAVE_FLAG |
                            Canvas.CLIP_SAVE_FLAG |
                            Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                            Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                            Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        }
        super.dispatchDraw(canvas);
        if (ownDrawingCanvas && !isDrawingCacheEnabled()) {
            canvas.restore();
        }
    }

    /**
     * Scales to cover the render area, then shifts horizontally by scroll mode. With a 1080x1920
     * render area and a 2160x1920 bitmap, the scale is max(0.5, 1) = 1 and delta is 1080. An
     * offsetX of 0.25 gives xOffset -270. NORMAL then translates -270, INVERTED translates -1080 +
     * 270 = -810, and any other mode centers the bitmap with -540.
     */
    public void transformBackground(Transformation canvas, float width, float height) {
        KContext.RenderInfo info = kContext.getRenderInfo();
        double ratioX = (double) info.getWidth() / width;
        double ratioY = (double) info.getHeight() / height;

        float scale = (float) Math.max(ratioX, ratioY);
        float delta = (scale * width) - info.getWidth();
        // With offsetX 0 there is no shift, which shows the left edge; with 1, xOffset is -delta,
        // which in NORMAL mode shows the right edge.
        int xOffset = (int) -(info.getOffsetX() * delta);
        // Skips a no-op scale when the bitmap already fits exactly.
        if (scale != 1f) {
            canvas.scale(scale, scale, 0, 0);
        }
        if (backgroundScroll == BackgroundScroll.INVERTED) {
            canvas.translate(-delta - xOffset, 0);
        } else if (backgroundScroll == BackgroundScroll.NORMAL) {
            canvas.translate(xOffset, 0);
        } else {
            canvas.translate(-delta / 2, 0);
        }
        // The color matrix is appended after the geometry, so onDraw can draw the bitmap through
        // it.
        if (colorMatrix != null) {
            canvas.concatColorMatrix(colorMatrix);
        }
    }

    public BackgroundType getBackgroundType() {
        return backgroundType;
    }

    public int getMainColor() {
        return mainColor;
    }

    public void setOwnDrawingCanvas() {
        ownDrawingCanvas = true;
        invalidate();
    }

    /**
     * Walks from the descendant's module up through getParent, letting each animation helper add
     * to one transform. It maps the rect with the combined matrix and returns whether the
     * resulting alpha is above zero. A tag that is not a RenderModule leaves the freshly reset
     * transform in place.
     */
    public boolean offsetDescendantRectToAnimatedCoords(View descendant, RectF rect) {
        animTransformation.reset();
        if (descendant.getTag()!=null && descendant.getTag() instanceof RenderModule) {
            RenderModule module = (RenderModule) descendant.getTag();
            while (module != null) {
                AnimationHelper helper = module.getAnimationHelper();
                if (helper != null) {
                    helper.animate(animTransformation, descendant);
                }
                module = module.getParent();
            }
        }
        Matrix matrix = animTransformation.getMatrix();
        matrix.mapRect(rect);
        return animTransformation.getAlpha() > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cleared after the superclass measure, so requestLayout calls made during measuring leave
        // the flag cleared.
        measureNeeded = false;
    }

    @Override
    protected boolean drawChild(@NonNull Canvas canvas, @NonNull View child, long drawingTime) {
        // Movie children move to their next frame before their transform and clip are worked out.
        if (child instanceof MovieView) {
            ((MovieView) child).onUpdateFrame();
        }
        animTransformation.reset();
        if (child.getTag()!=null && child.getTag() instanceof RenderModule) {
            RenderModule module = (RenderModule) child.getTag();
            AnimationHelper helper = module.getAnimationHelper();
            if (helper != null) {
                helper.animate(animTransformation, child);
            }
        }
        // This tests the layout's own visibility, not the child's.
        boolean visible = getVisibility() == VISIBLE;
        boolean more = false;
        canvas.save();
        // A clipped child is not drawn at all, and the pass returns true, the same value used when
        // an invalidate was issued.
        if (clipHelper.applyClip(canvas, child, animTransformation)) {
            more = true;
            canvas.restore();
        } else if (animTransformation.getAlpha() != 0 && visible) {
            canvas.concat(animTransformation.getMatrix());
            if (child instanceof AnimatedView) {
                AnimatedView view = (AnimatedView) child;
                view.animate(canvas, this, rootTransformation);
                // An AnimatedView that draws itself without the parent's draw reports true right
                // away.
                more = !view.needsParentDraw() ||
                        drawChildLayer(canvas, child, drawingTime, view.needsSoftwareLayer());
            } else {
                more = drawChildLayer(canvas, child, drawingTime, false);
            }
            canvas.restore();
        } else {
            canvas.restore();
        }

        return more;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        measureNeeded = true;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // This uses the same lock as drawChildLayer, so a removal cannot interleave with a paint
        // lookup or insert.
        synchronized (logTag) {
            if (layerPaints.containsKey(child)) {
                layerPaints.remove(child);
            }
        }
    }

    /**
     * Draws the child with drawingTime 0, bypassing the animation, clipping and layer handling in
     * the overridden drawChild.
     */
    public void drawChild(Canvas canvas, View child) {
        super.drawChild(canvas, child, 0);
    }

    public boolean needsMeasure() {
        return measureNeeded;
    }

    /**
     * With a color-matrix filter, a child gets a software layer if it asks for one and a hardware
     * layer otherwise. Without a filter, it gets a software layer only when it asks and the canvas
     * is hardware-accelerated, and no layer in every other case. The cached per-child paint is
     * used only when there is a layer; otherwise the paint stays null.
     */
    private boolean drawChildLayer(Canvas canvas, View child, long drawingTime, boolean needsSoftwareLayer) {
        Paint paint = null;
        int layerType = LAYER_TYPE_NONE;
        if (animTransformation.isColorMatrixFilterInUse()) {
            layerType = needsSoftwareLayer ? LAYER_TYPE_SOFTWARE : LAYER_TYPE_HARDWARE;
        } else if (needsSoftwareLayer && canvas.isHardwareAccelerated()) {
            layerType = LAYER_TYPE_SOFTWARE;
        }
        if (layerType!=LAYER_TYPE_NONE) {
            synchronized (logTag) {
                paint = layerPaints.get(child);
                if (paint == null) {
                    paint = new Paint();
                    layerPaints.put(child, paint);
                }
            }
            animTransformation.applyFilter(paint);

        }
        // The layer type is only set when it differs, so an unchanged child does not get its layer
        // reset on every frame.
        if (child.getLayerType()!=layerType) {
            child.setLayerType(layerType, paint);
        }
        // With a filter, the view's alpha is forced to 1 and the layer paint filled by applyFilter
        // is set instead; otherwise the animated alpha goes straight onto the view.
        if (animTransformation.isColorMatrixFilterInUse()) {
            child.setAlpha(1f);
            child.setLayerPaint(paint);
        } else {
            child.setAlpha(animTransformation.getAlpha());
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    private void updateColorMatrix() {
        // Amounts are percentages: colorFilterAmount 50 is passed as 0.5, and dim 30 becomes a
        // DARKEN strength of 0.3. When only dim is set, NONE.apply still runs before darkening. An
        // existing matrix is reset and reused rather than replaced.
        if (dim > 0 || colorFilter != BitmapColorFilter.NONE) {
            if (this.colorMatrix == null) {
                this.colorMatrix = new ColorMatrix();
            } else {
                this.colorMatrix.reset();
            }
            colorFilter.apply(this.colorMatrix, colorFilterAmount / 100, colorFilterColor);
            if (dim > 0) {
                AnimationFilter.DARKEN.apply(this.colorMatrix, dim / 100);
            }
        } else {
            this.colorMatrix = null;
        }
    }

}
