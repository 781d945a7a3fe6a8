/*
 * A FlatLayout that draws its children with optional canvas rotation, layer effects, and a colour
 * filter and opacity, and can also repeat itself as tiles. dispatchDraw pushes either an offscreen
 * layer or a plain save, rotates the canvas unless the rotation helper rotates the view itself,
 * and wraps the children in the fx helper's hooks. Each child is clipped through a ClipHelper that
 * onDraw resets. In any tile mode other than NORMAL, animate renders the layout into a bitmap
 * through getTile and draws it as a repeating BitmapDrawable, and onMeasure shrinks the size by
 * the crop percentages. The fx helper is created lazily by the first fx setter, and its required
 * padding widens every side.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.LayerFx;
import org.lansaza.lib.options.LayerTileMode;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.utils.MathHelper;

@SuppressLint("ViewConstructor")
public class OverlapLayout extends FlatLayout implements AnimatedView, FxLayoutView, RotatingView, MovieView {

    private final static String logTag = KLog.makeLogTag(OverlapLayout.class);
    /**
     * Shared by every instance; each constructor call sets anti-aliasing, dithering and bitmap
     * filtering on it again.
     */
    private final static Paint tilePaint = new Paint();

    private final KContext kContext;

    private final RotationHelper rotationHelper;

    private final ClipHelper clipHelper;

    private FxLayoutHelper fxHelper;

    /**
     * When true and no drawing cache is enabled, dispatchDraw draws the children into an offscreen
     * layer instead of using a plain save.
     */
    private boolean ownDrawingCanvas = false;

    /**
     * tileBitmap holds a snapshot of this view made by getTile, tileDrawable wraps it with the
     * tile mode's repeat settings, and tileCanvas draws into it; animate reuses tileBounds as a
     * scratch rectangle.
     */
    private BitmapDrawable tileDrawable;
    private Bitmap tileBitmap;
    private Canvas tileCanvas;
    private final Rect tileBounds = new Rect();

    /**
     * Crop percentages in 0..100 that onMeasure applies only outside NORMAL tile mode; 100 means
     * no crop.
     */
    private float xCrop = 100;
    private float yCrop = 100;
    private LayerTileMode tileMode = LayerTileMode.NORMAL;

    // Layer filter: colour filter and opacity (0-100) applied to the whole layer when drawn.
    private BitmapColorFilter colorFilter = BitmapColorFilter.NONE;
    /**
     * A percentage that is divided by 100 before it reaches the filter.
     */
    private float colorFilterAmount = 0;
    private int colorFilterColor = 0xFFFFFFFF;
    private float filterOpacity = 100;
    /**
     * Null while the filter is NONE and opacity is full; otherwise dispatchDraw composites the
     * children through it.
     */
    private Paint filterPaint;

    // Shader effect values; they take effect only with a shader LayerFx.
    private float fxShaderIntensity = 0;
    private float fxShaderParam = 0;
    private float fxShaderParam2 = 0;

    public OverlapLayout(KContext ctx, boolean isRoot) {
        super(ctx.getAppContext());
        this.tileCanvas = new Canvas();
        this.clipHelper = new ClipHelper();
        this.kContext = ctx;
        this.rotationHelper = new RotationHelper(kContext, this, isRoot);
        tilePaint.setAntiAlias(true);
        tilePaint.setDither(true);
        tilePaint.setFilterBitmap(true);
        // Children may draw past this layout's bounds and padding, and setWillNotDraw(false) lets
        // onDraw run, so the clip state is reset on every pass.
        setClipChildren(false);
        setClipToPadding(false);
        setWillNotDraw(false);
    }

    public void setOwnDrawingCanvas(boolean doIt) {
        ownDrawingCanvas = doIt;
        invalidate();
    }

    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        // Each branch pushes exactly one state, which the single restore at the end pops, so the
        // rotation and fx changes below stay local to this view.
        if (filterPaint != null) {
            // The layer's colour filter and opacity are applied when the offscreen layer is drawn.
            canvas.saveLayer(null, filterPaint, Canvas.ALL_SAVE_FLAG);
        } else if (ownDrawingCanvas && !isDrawingCacheEnabled()) {
            canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        } else {
            canvas.save();
        }
        // The canvas is rotated only when the helper is not rotating the view itself; view-based
        // rotation is applied in onUpdateFrame instead.
        if (!rotationHelper.isViewBasedRotation()) {
            getRotationMode().apply(canvas, this, kContext, getRotationOffset());
        }
        // The fx hooks bracket the children's drawing, so the helper can act on the canvas both
        // before and after they paint.
        if (fxHelper != null) {
            fxHelper.beforeViewDraw(this, canvas);
        }
        super.dispatchDraw(canvas);
        if (fxHelper != null) {
            fxHelper.afterViewDraw(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean hasStaticSize() {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // View.draw calls onDraw before dispatchDraw, so clip state from the previous pass is
        // cleared before any child is drawn.
        clipHelper.reset();
    }

    @Override
    protected boolean drawChild(@NonNull Canvas canvas, @NonNull View child, long drawingTime) {
        boolean more;
        canvas.save();
        // When applyClip returns true the child is skipped but still reported as true, and the
        // save/restore pair keeps whatever clip was set to this child only.
        if (!clipHelper.applyClip(canvas, child, null)) {
            more = super.drawChild(canvas, child, drawingTime);
        } else {
            more = true;
        }
        canvas.restore();
        return more;
    }

    @Override
    public void animate(Canvas canvas, RootLayout root, Transformation transformation) {
        // In NORMAL mode the parent draws this layout as usual and there is nothing to tile.
        if (needsParentDraw()) {
            return;
        }
        int iconWidth;
        int iconHeight;
        int screenWidth = root.getWidth();
        int screenHeight = root.getHeight();
        // The drawing rect, moved into the parent's coordinates, gives this view's position within
        // the parent.
        getDrawingRect(tileBounds);
        if ( getParent()!=null ) {
            // Apply our margins as well
            ((ViewGroup) getParent()).offsetDescendantRectToMyCoords(this, tileBounds);
        }

        iconWidth = tileBounds.width();
        iconHeight = tileBounds.height();

        float tileX = tileBounds.left;
        float tileY = tileBounds.top;

        float xScale = transformation.getXScale();
        float yScale = transformation.getYScale();

        float xOffset = transformation.getXOffset();
        float yOffset = transformation.getYOffset();

        // The shift is rounded down to whole multiples of twice the tile size, and the tile
        // position modulo that period sets the start. For example, with width 100, iconWidth 100,
        // xScale 0.25, tileX 30 and xOffset 0, the unscaled shift is (int)(400/200)*200 = 400 and
        // xShift = -(400 - 30) = -370.
        final float xShiftUnscaled = (int)(getWidth()/xScale / (iconWidth*2)) * (iconWidth*2);
        final float yShiftUnscaled = (int)(getHeight()/yScale / (iconHeight*2)) * (iconHeight*2);
        float xShift = -((xShiftUnscaled - ((tileX+xOffset)%(iconWidth*2)))) - xOffset;
        float yShift = -((yShiftUnscaled - ((tileY+yOffset)%(iconHeight*2)))) - yOffset;

        // Bounds three times the unscaled root size
        int overWidth = (int) (screenWidth / xScale) * 3;
        int overHeight = (int) (screenHeight / yScale) * 3;

        // Horizontal spans ±overWidth at the layout's own row, and vertical spans ±overHeight at
        // its own column. Left runs leftwards and vertically, ending at the right edge minus the x
        // shift. Right starts at the layout's left and runs only right and down, and any other
        // mode covers ± in both axes.
        if ( tileMode.isHorizontal() ) {
            canvas.translate(xShift, tileBounds.top);
            tileBounds.set(-overWidth, 0, overWidth, tileBounds.height());
        } else if ( tileMode.isVertical() ) {
            canvas.translate(tileBounds.left, yShift);
            tileBounds.set(0, -overHeight, tileBounds.width(), overHeight);
        } else if ( tileMode.isLeft() ) {
            canvas.translate(xShift, yShift);
            tileBounds.set(-overWidth, -overHeight, tileBounds.right - (int) xShift, overHeight);
        } else if ( tileMode.isRight() ) {
            canvas.translate(tileBounds.left, yShift);
            tileBounds.set(0, 0, overWidth, overHeight);
        } else {
            canvas.translate(xShift, yShift);
            tileBounds.set(-overWidth, -overHeight, overWidth, overHeight);
        }

        // The tile is rebuilt and drawn while holding the lock on tileBounds.
        synchronized (tileBounds) {
            BitmapDrawable tile = getTile();
            if ( tile != null ) {
                tile.setBounds(tileBounds);
                // The drawable is reused between calls, so a colour filter left from an earlier
                // transformation is cleared explicitly when no matrix is in use.
                if (transformation.isColorMatrixInUse()) {
                    tile.setColorFilter(new ColorMatrixColorFilter(transformation.getColorMatrix()));
                } else {
                    tile.setColorFilter(null);
                }
                tile.draw(canvas);
            }
        }
    }


    @Override
    public boolean needsParentDraw() {
        return tileMode == LayerTileMode.NORMAL;
    }

    @Override
    public boolean needsSoftwareLayer() {
        // A software layer is requested only when an fx helper exists and asks for one.
        return fxHelper != null && fxHelper.needsSoftwareLayer();
    }

    @Override
    public void onUpdateFrame() {
        getRotationHelper().applyViewBasedRotation();
    }

    @Override
    public boolean isAnimated() {
        return getRotationHelper().getRotateMode().isAnimated();
    }

    public void setTileMode(LayerTileMode tileMode) {
        if (tileMode != this.tileMode) {
            this.tileMode = tileMode;
            // In NORMAL mode the tile bitmap is no longer drawn, so it is recycled; getTile makes
            // a new one if tiling resumes. The layout request follows because onMeasure's crop
            // depends on the mode.
            if (tileMode == LayerTileMode.NORMAL && tileBitmap != null && !tileBitmap.isRecycled()) {
                tileBitmap.recycle();
            }
            // onDraw is needed in every mode, since it resets the clip state.
            setWillNotDraw(false);
            requestLayout();
            invalidate();
        }
    }

    public LayerTileMode getTileMode() {
        return tileMode;
    }

    public void setXCrop(float value) {
        if ( xCrop!=value ) {
            // The crop is clamped to 0..100, and since it changes the measured size, a layout is
            // requested.
            xCrop = MathHelper.constrain(0, 100, value);
            requestLayout();
            invalidate();
        }
    }

    public void setYCrop(float value) {
        if ( yCrop!=value ) {
            yCrop = MathHelper.constrain(0, 100, value);
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against an AT_MOST cap of four times the minimum size, whatever
        // specs the parent passed; a minimum size of 100 caps both sides at 400.
        int suggestedSize = kContext.getRenderInfo().getMinSize() * 4;

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(suggestedSize, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(suggestedSize, MeasureSpec.AT_MOST)
        );
        // With 2D rotation the diagonal is used as size, so the rotated content fits
        if ( getRotationMode().is2DRotation()) {
            // For example, content measured at 300 by 400 becomes a 500 by 500 square.
            int maxDim = (int) Math.sqrt(Math.pow(getMeasuredWidth(), 2) + Math.pow(getMeasuredHeight(), 2));
            setMeasuredDimension(maxDim, maxDim);
        }
        if (tileMode != LayerTileMode.NORMAL) {
            // Each side is scaled by crop/100: a 400-wide layout with xCrop 50 gives 400/(100/50)
            // = 200, and xCrop 0 gives 100f/0 = infinity and a width of 0.
            if ( xCrop!=100 || yCrop!=100 ) {
                setMeasuredDimension((int) (getMeasuredWidth() / (100f / xCrop)),
                        (int) (getMeasuredHeight() / (100f / yCrop)));
            }
        }
        // Runs after the final size is set.
        applyFlip();
    }

    @Override
    public Rotate getRotationMode() {
        return getRotationHelper().getRotateMode();
    }

    @Override
    public float getRotationOffset() {
        return getRotationHelper().getRotateOffset();
    }

    @Override
    public RotationHelper getRotationHelper() {
        return rotationHelper;
    }

    @Override
    public void setFxMode(LayerFx mode) {
        // Created here or by whichever fx setter runs first. A mode change also requests layout,
        // because the padding overrides read the helper's required padding.
        if (fxHelper == null) {
            fxHelper = new FxLayoutHelper();
        }
        if (fxHelper.getMode() != mode) {
            fxHelper.setMode(mode);
            invalidate();
            requestLayout();
        }
    }

    @Override
    public void setFxFgColor(int color) {
        if (fxHelper == null) {
            fxHelper = new FxLayoutHelper();
        }
        fxHelper.setFgColor(color);
        invalidate();
    }

    @Override
    public void setFxBgColor(int color) {
        if (fxHelper == null) {
            fxHelper = new FxLayoutHelper();
        }
        fxHelper.setBgColor(color);
        invalidate();
    }

    @Override
    public void setFxBlurRadius(float radius) {
        if (fxHelper == null) {
            fxHelper = new FxLayoutHelper();
        }
        // Only a changed radius redraws and relayouts, since the radius can affect the required
        // padding.
        if (fxHelper.getRadius() != radius) {
            fxHelper.setRadius(radius);
            invalidate();
            requestLayout();
        }
    }

    @Override
    public void setFxShadowDistance(float distance) {
        if (fxHelper == null) {
            fxHelper = new FxLayoutHelper();
        }
        // The distance is set and relayout requested even when it is unchanged.
        fxHelper.setDistance(distance);
        invalidate();
        requestLayout();
    }

    @Override
    public void setFxShadowAngle(float angle) {
        if (fxHelper == null) {
            fxHelper = new FxLayoutHelper();
        }
        fxHelper.setAngle(angle);
        invalidate();
    }

    public void setColorFilter(BitmapColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        updateFilterPaint();
    }

    public void setColorFilterAmount(float amount) {
        this.colorFilterAmount = amount;
        updateFilterPaint();
    }

    public void setColorFilterColor(int color) {
        this.colorFilterColor = color;
        updateFilterPaint();
    }

    public void setFilterOpacity(float opacity) {
        this.filterOpacity = opacity;
        updateFilterPaint();
    }

    /**
     * No paint (and no extra layer) while the filter is NONE and the opacity full.
     */
    private void updateFilterPaint() {
        // Opacity is clamped to 0..100 before scaling, so 50 gives alpha (int)(255*50/100f) = 127
        // and 150 gives 255.
        if (colorFilter == BitmapColorFilter.NONE && filterOpacity >= 100) {
            filterPaint = null;
        } else {
            Paint paint = new Paint();
            if (colorFilter != BitmapColorFilter.NONE) {
                android.graphics.ColorMatrix matrix = new android.graphics.ColorMatrix();
                // The amount percentage becomes a 0..1 fraction; 40 passes 0.4.
                colorFilter.apply(matrix, colorFilterAmount / 100f, colorFilterColor);
                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            }
            paint.setAlpha((int) (255 * Math.max(0, Math.min(100, filterOpacity)) / 100f));
            filterPaint = paint;
        }
        invalidate();
    }

    @Override
    public void setFxShaderIntensity(float intensity) {
        // The shader values are only stored here, and each change triggers a redraw.
        fxShaderIntensity = intensity;
        invalidate();
    }

    @Override
    public void setFxShaderParam(float param) {
        fxShaderParam = param;
        invalidate();
    }

    @Override
    public void setFxShaderParam2(float param) {
        fxShaderParam2 = param;
        invalidate();
    }

    @Override
    public void invalidateFx() {
        if (fxHelper != null) {
            fxHelper.invalidate();
        }
        // Outside NORMAL mode, dropping the drawable makes the next getTile call wrap the bitmap
        // in a fresh BitmapDrawable.
        if (tileMode != LayerTileMode.NORMAL) {
            tileDrawable = null;
            invalidate();
        }
    }

    @Override
    public int getPaddingLeft() {
        // Each side reports whichever is larger: its own padding or the fx helper's required
        // padding.
        return Math.max(super.getPaddingLeft(), fxHelper!=null ? fxHelper.getRequiredPadding() : 0);
    }

    @Override
    public int getPaddingRight() {
        return Math.max(super.getPaddingRight(), fxHelper!=null ? fxHelper.getRequiredPadding() : 0);
    }

    @Override
    public int getPaddingBottom() {
        return Math.max(super.getPaddingBottom(), fxHelper!=null ? fxHelper.getRequiredPadding() : 0);
    }

    @Override
    public int getPaddingTop() {
        return Math.max(super.getPaddingTop(), fxHelper!=null ? fxHelper.getRequiredPadding() : 0);
    }

    /**
     * To be used only when using TileModes
     */
    @Nullable
    private BitmapDrawable getTile() {
        // At least 1 by 1, since Bitmap.createBitmap rejects zero sizes.
        int destWidth = Math.max(1, getWidth());
        int destHeight = Math.max(1, getHeight());
        boolean reuse = tileDrawable != null;

        // A missing, recycled or wrongly sized bitmap is replaced, and reuse is turned off because
        // the old drawable wraps the previous bitmap.
        if ( tileBitmap == null || tileBitmap.isRecycled() || tileBitmap.getWidth()!=destWidth || tileBitmap.getHeight()!=destHeight) {
            try {
                tileBitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
                reuse = false;
            } catch (Exception | OutOfMemoryError e) {
                // Returning null makes animate skip drawing the tile on this pass.
                KLog.w(logTag, "Unable to create tile, out of memory");
                return null;
            }
        }

        if ( !reuse ) {
            tileDrawable = new BitmapDrawable(null, tileBitmap);
        }

        // The repeat modes are set on every call because the tile mode may have changed since the
        // drawable was made.
        tileDrawable.setTileModeX(tileMode.getTileModeX());
        tileDrawable.setTileModeY(tileMode.getTileModeY());

        // The bitmap is cleared and the whole view, including its own filter layer, rotation and
        // fx, is drawn into it as the tile content.
        tileBitmap.eraseColor(Color.TRANSPARENT);
        tileCanvas.setBitmap(tileBitmap);
        tileCanvas.save();
        draw(tileCanvas);
        tileCanvas.restore();
        return tileDrawable;
    }

    private void applyFlip() {
        // Only flip modes are applied here, and they receive a null canvas, so they act on the
        // view rather than on drawing.
        if ( getRotationMode().isFlip() ) {
            getRotationMode().apply(null, this, kContext, getRotationOffset());
        }
    }

}
