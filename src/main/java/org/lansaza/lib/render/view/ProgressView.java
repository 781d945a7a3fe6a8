package org.lansaza.lib.render.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.Progress;
import org.lansaza.lib.options.ProgressAlign;
import org.lansaza.lib.options.ProgressColorMode;
import org.lansaza.lib.options.ProgressMode;
import org.lansaza.lib.options.ProgressShape;
import org.lansaza.lib.options.ProgressStyle;
import org.lansaza.lib.options.Rotate;

/**
 * Holds the user settings, copies them into a ProgressPath, and sizes and draws itself from the
 * bounds that path computes.
 */
public class ProgressView extends ModuleView implements AnimatedView {
    private final static String logTag = KLog.makeLogTag(ProgressView.class);

    // Mode for painting progress
    private ProgressMode progressMode = ProgressMode.FLAT;
    // Style for the progress
    private ProgressStyle progressStyle = ProgressStyle.LINEAR;
    // Shape of the items
    private ProgressShape progressShape = ProgressShape.SQUARE;
    // Progress provider
    private Progress progress = Progress.BATTERY;

    // Width of the shape of the cels
    private float shapeWidth = 10;
    // Height of the shape of the cels
    private float shapeHeight = 10;
    // Size of the main path
    private float size = 100;
    // min level
    private float min = 0;
    // Max level
    private float max = 100;
    // Current level
    private float level = 100;
    // Growth amount of the cels
    private float growAmount = 2;

    // Rotation of the single cels
    private float itemRotation = 0f;
    // Number of cels
    private int itemCount = 24;

    // Align growth
    private ProgressAlign align = ProgressAlign.CENTER;
    // The color mode for paint
    private ProgressColorMode progressColorMode = ProgressColorMode.FLAT;
    // Gradient color
    private int gradientColor = Color.DKGRAY;
    // Colors for multi color
    private int[] gradientColors = { Color.DKGRAY };

    // Shader matrix
    private Matrix matrix = new Matrix();
    // Progress paint
    private Paint fgPaint = new Paint();
    // Background paint
    private Paint bgPaint = new Paint();
    // The path manager
    private ProgressPath path;
    // View bounds
    private RectF bounds = new RectF();

    public ProgressView(KContext kContext, boolean onRoot) {
        super(kContext, onRoot);
        fgPaint.setAntiAlias(true);
        fgPaint.setDither(true);
        fgPaint.setColor(Color.WHITE);
        // Copies antialias and dither from the foreground paint, then overrides only the color.
        bgPaint.set(fgPaint);
        bgPaint.setColor(Color.GRAY);
        // Must run last. It creates the path, which setProgress dereferences.
        updatePath();
    }

    @Override
    public void setRotateMode(Rotate rotateMode) {
        // The path rotation depends on the rotate settings (see getPathRotation), so the geometry
        // is rebuilt.
        super.setRotateMode(rotateMode);
        updatePath();
    }

    @Override
    public void setRotateOffset(float offset) {
        super.setRotateOffset(offset);
        updatePath();
    }

    @Override
    public void setRotateRadius(float offset) {
        super.setRotateRadius(offset);
        updatePath();
    }

    /**
     * Sets the width of the cels shape
     *
     * @param width in percent of available size
     */
    public void setShapeWidth(float width) {
        if (shapeWidth != width) {
            shapeWidth = width;
            updatePath();
        }
    }

    /**
     * Sets the height of the cels shape
     *
     * @param height in pixel
     */
    public void setShapeHeight(float height) {
        if (shapeHeight != height) {
            shapeHeight = height;
            updatePath();
        }
    }


    /**
     * Sets the paint mode
     *
     * @param mode type of paint mode
     */
    public void setProgressMode(ProgressMode mode) {
        if (progressMode != mode) {
            progressMode = mode;
            updatePath();
        }
    }


    /**
     * Sets the paint style
     *
     * @param style type of paint style
     */
    public void setProgressStyle(ProgressStyle style) {
        if (progressStyle != style) {
            progressStyle = style;
            updateShader();
            updatePath();
        }
    }

    /**
     * Sets the item shape
     *
     * @param shape type of shape style
     */
    public void setProgressShape(ProgressShape shape) {
        if (progressShape != shape) {
            progressShape = shape;
            updatePath();
        }
    }

    /**
     * Sets the progress provider
     *
     * @param prov progress provider
     */
    public void setProgress(Progress prov) {
        // Only FLAT bakes progress into segment geometry. Other modes choose the paint per item at
        // draw time.
        progress = prov;
        path.setProgress(getProgressLevel());
        if (progressMode == ProgressMode.FLAT) {
            updatePath();
        }
    }

    public Progress getProgress() {
        return progress;
    }

    /**
     * Sets the size of the main path
     *
     * @param size in pixel
     */
    public void setSize(float size) {
        if (this.size != size) {
            this.size = size;
            updatePath();
        }
    }

    /**
     * Sets the min level for the progress view
     *
     * @param min the min level
     */
    public void setMin(float min) {
        if (this.min != min) {
            this.min = min;
            updatePath();
        }
    }


    /**
     * Sets the max level for the progress view
     *
     * @param max the max level
     */
    public void setMax(float max) {
        if (this.max != max) {
            this.max = max;
            updatePath();
        }
    }

    /**
     * Sets the level for the progress view
     *
     * @param level the level of view
     */
    public void setLevel(float level) {
        if (this.level != level) {
            this.level = level;
            updatePath();
        }
    }

    /**
     * Sets the amount of growth for the cels
     *
     * @param growAmount the growth amount
     */
    public void setGrowAmount(float growAmount) {
        if (this.growAmount != growAmount) {
            this.growAmount = growAmount;
            updatePath();
        }
    }

    /**
     * Sets the align for the growtth
     *
     * @param align the align
     */
    public void setAlign(ProgressAlign align) {
        if (this.align != align) {
            this.align = align;
            updatePath();
        }
    }

    public void setItemRotation(float itemRotation) {
        if (this.itemRotation != itemRotation) {
            this.itemRotation = itemRotation;
            updatePath();
        }
    }

    public void setItemCount(int itemCount) {
        if (this.itemCount != itemCount) {
            this.itemCount = itemCount;
            updatePath();
        }
    }

    public void setFgColor(int color) {
        fgPaint.setColor(color);
        updateShader();
        invalidate();
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setGradientColor(int color) {
        this.gradientColor = color;
        updateShader();
        invalidate();
    }

    public void setGradientColors(int[] colors) {
        this.gradientColors = colors;
        updateShader();
        invalidate();
    }

    public void setProgressColorMode(ProgressColorMode mode) {
        // FLAT segmentation depends on the color mode, so the paths are rebuilt.
        if (progressColorMode != mode) {
            progressColorMode = mode;
            updatePath();
            invalidate();
        }
    }

    public void setProgressColorFilter(PaintMode mode) {
        // The same filter goes on both paints, so filled and empty parts match.
        mode.apply(fgPaint);
        mode.apply(bgPaint);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Path geometry is centered on the origin, so the canvas is moved to the center of the
        // content area inside the padding.
        canvas.translate((bounds.width() / 2f) + getPaddingLeft(), (bounds.height() / 2f) + getPaddingTop());
        path.draw(canvas, fgPaint, bgPaint);
        canvas.restore();
    }

    /**
     * Called actually measure this view
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                (int) bounds.width() + getPaddingLeft() + getPaddingRight(),
                (int) bounds.height() + getPaddingTop() + getPaddingBottom());
        applyFlipRotation();
    }

    @Override
    public boolean hasStaticSize() {
        return progressStyle.hasStaticSize() || super.hasStaticSize();
    }

    private float getPathRotation() {
        // Returns 0 when the view itself is rotated, so the rotation is not applied twice.
        return getRotationHelper().isViewBasedRotation() ? 0 : getRotationMode().getRotation(getKContext(), getRotationOffset());
    }

    @Override
    public void animate(Canvas canvas, RootLayout rootView, Transformation t) {
    }

    @Override
    public boolean needsParentDraw() {
        return true;
    }

    @Override
    public boolean needsSoftwareLayer() {
        return false;
    }

    private float getProgressLevel() {
        // Maps the level onto cells. For example, min 0, max 100, level 50 with 24 items gives 12.
        // There is no clamp here. max == min divides by zero, and a level below min goes negative.
        return progress.getLevel(getKContext(), (itemCount / (max - min) * (level - min)));
    }

    private void updateShader() {
        Shader shader = null;
        matrix.reset();

        // The && binds tighter than ||, so this reads (colors present && MULTI_COLOR) || GRADIENT.
        if (gradientColors.length > 0 && progressColorMode == ProgressColorMode.MULTI_COLOR ||
                progressColorMode == ProgressColorMode.GRADIENT) {
            switch (progressStyle) {
                case CIRCLE:
                    if (progressColorMode == ProgressColorMode.MULTI_COLOR && gradientColors.length > 1) {
                        shader = new SweepGradient(0, 0, gradientColors, null);
                    } else {
                        shader = new SweepGradient(0, 0, fgPaint.getColor(), gradientColor);
                    }
                    // A sweep gradient starts at 3 o'clock. This turns it to 12 o'clock to match
                    // the arcs.
                    matrix.postRotate(-90f);
                    if (progressMode.hasCount()) {
                        // Shifts back half a cell. For example, 24 items gives -7.5°.
                        matrix.postRotate((-360f / itemCount) / 2f);
                    }
                    break;
                case LINEAR:
                    if (progressColorMode == ProgressColorMode.MULTI_COLOR && gradientColors.length > 1) {
                        // The gradient spans exactly the bar length, -size/2..size/2, and is
                        // clamped beyond it.
                        shader = new LinearGradient(-size / 2f, 0, size / 2f, 0, gradientColors, null, Shader.TileMode.CLAMP);
                    } else {
                        shader = new LinearGradient(-size / 2f, 0, size / 2f, 0, fgPaint.getColor(), gradientColor, Shader.TileMode.CLAMP);
                    }
                    break;
            }
        }
        if (shader != null) {
            // Rotation is applied last so the gradient follows the rotated path.
            matrix.postRotate(getPathRotation());
            shader.setLocalMatrix(matrix);
        }
        // A null shader clears any previous gradient in the other color modes.
        fgPaint.setShader(shader);
    }

    /**
     * Update the path shape
     */
    private void updatePath() {
        // Created lazily because the constructor calls this before any field setup could.
        if (path == null) {
            path = new ProgressPath();
        }
        path.setProgress(getProgressLevel())
                .setProgressShape(progressShape)
                .setProgressStyle(progressStyle)
                .setProgressMode(progressMode)
                .setProgressColorMode(progressColorMode)
                .setRotation(getPathRotation())
                .setItemRotation(itemRotation)
                .setItemCount(itemCount)
                .setItemWidth(shapeWidth)
                .setItemHeight(shapeHeight)
                .setSize(size)
                .setGrowAmount(growAmount)
                .setAlign(align)
                .invalidate(bounds);

        // The shader depends on size, count and rotation, so it is refreshed after the geometry.
        updateShader();
        invalidate();
        requestLayout();
    }

    private void applyFlipRotation() {
        // Only flip modes are applied here, at measure time.
        if (getRotationMode().isFlip()) {
            getRotationMode().apply(null, this, getKContext(), getRotationOffset());
        }
    }

}
