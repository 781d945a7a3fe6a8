/*
 * Hosts a SeriesPath as a view: it keeps the series settings and two text paints and forwards
 * everything to the path whenever a setting the paths depend on changes. updateSeriesPath pushes
 * every field and lets the path refill the shared bounds rectangle. It then rebuilds the
 * foreground shader and requests a redraw and a new layout. onMeasure sizes the view from those
 * bounds plus padding, and onDraw replays the paths around the middle of that area. Colour setters
 * touch only the paints and the shader, since the laid-out paths do not depend on colour.
 */
package org.lansaza.lib.render.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.EnumSet;

import org.lansaza.lib.KContext;
import org.lansaza.lib.options.GrowMode;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.ProgressColorMode;
import org.lansaza.lib.options.ProgressStyle;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.options.SeriesMode;
import org.lansaza.lib.options.SeriesSpacingMode;
import org.lansaza.lib.options.TextAlign;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.parser.ExpressionTemplate;

/**
 * A Series View
 */
public class SeriesView extends ModuleView implements AnimatedView {

    private SeriesMode seriesMode = SeriesMode.DAY_OF_WEEK;
    private ProgressStyle progressStyle = ProgressStyle.LINEAR;
    private SeriesSpacingMode spacingMode = SeriesSpacingMode.FIXED_SPACING;
    private EnumSet<TextFilter> textFilters = EnumSet.noneOf(TextFilter.class);
    private GrowMode growMode = GrowMode.PROGRESSIVE;
    private float size = 100f;
    private float spacing = 0f;
    private float textSize = 80f;
    private TextAlign textAlign = TextAlign.LEFT;
    private float itemRotation = 0f;
    private float growAmount = 0f;
    private int customCount = 10;
    private Typeface typeface = Typeface.DEFAULT;
    private ProgressColorMode colorMode = ProgressColorMode.FLAT;
    private int gradientColor = Color.DKGRAY;
    private int[] gradientColors = new int[]{
        Color.DKGRAY
    };
    private ExpressionTemplate currentExpression;
    private ExpressionTemplate valueExpression;

    // Internals
    private SeriesPath seriesPath;
    private Matrix shaderMatrix = new Matrix();
    private TextPaint fgPaint = new TextPaint();
    private TextPaint bgPaint = new TextPaint();
    private RectF bounds = new RectF();


    /**
     * Public constructor to create a new SeriesView.
     *
     * @param context the context
     * @param onRoot whether the view is placed on the root
     */
    public SeriesView(KContext context, boolean onRoot) {
        super(context, onRoot);
        fgPaint.setAntiAlias(true);
        fgPaint.setDither(true);
        fgPaint.setColor(Color.WHITE);
        fgPaint.setTextSize(textSize);

        // Copies anti-alias, dither, colour and text size from fgPaint, so it must follow those
        // calls; only the colour is changed afterwards.
        bgPaint.set(fgPaint);
        bgPaint.setColor(Color.GRAY);
        // Creates the SeriesPath and computes the first bounds, so onDraw and onMeasure have them
        // from the start.
        updateSeriesPath();
    }

    public SeriesMode getSeriesMode() {
        return seriesMode;
    }

    public ProgressStyle getProgressStyle() {
        return progressStyle;
    }

    public ExpressionTemplate getCurrentExpression() {
        return currentExpression;
    }

    public ExpressionTemplate getValueExpression() {
        return valueExpression;
    }

    public void setSeriesMode(SeriesMode mode) {
        seriesMode = mode;
        updateSeriesPath();
    }

    public void setProgressStyle(ProgressStyle style) {
        if (progressStyle != style) {
            progressStyle = style;
            updateSeriesPath();
        }
    }

    public void setSpacingMode(SeriesSpacingMode spacingMode) {
        if (this.spacingMode != spacingMode) {
            this.spacingMode = spacingMode;
            updateSeriesPath();
        }
    }

    public void setSpacing(float spacing) {
        if (this.spacing != spacing) {
            this.spacing = spacing;
            updateSeriesPath();
        }
    }

    public void setSize(float size) {
        if (this.size != size) {
            this.size = size;
            updateSeriesPath();
        }
    }

    public void setCustomCount(int customCount) {
        if (this.customCount != customCount) {
            this.customCount = customCount;
            updateSeriesPath();
        }
    }

    public void setValueExpression(String valueExpression) {
        // A non-empty string reuses the existing template and only replaces its text before
        // rebuilding; an empty one sets the field to null.
        if (!TextUtils.isEmpty(valueExpression)) {
            if (this.valueExpression == null) {
                this.valueExpression = new ExpressionTemplate(getKContext());
            }
            this.valueExpression.setText(valueExpression);
            updateSeriesPath();
        } else {
            this.valueExpression = null;
        }
    }

    public void setCurrentExpression(String currentExpression) {
        if (!TextUtils.isEmpty(currentExpression)) {
            if (this.currentExpression == null) {
                this.currentExpression = new ExpressionTemplate(getKContext());
            }
            this.currentExpression.setText(currentExpression);
            updateSeriesPath();
        } else {
            this.currentExpression = null;
        }
    }

    public void setTextFilter(EnumSet<TextFilter> textFilter) {
        // Compared by contents; the given set is stored by reference and passed on to SeriesPath
        // the same way.
        if (!textFilters.equals(textFilter)) {
            this.textFilters = textFilter;
            updateSeriesPath();
        }
    }

    public void setGrowMode(GrowMode growMode) {
        if (this.growMode != growMode) {
            this.growMode = growMode;
            updateSeriesPath();
        }
    }

    public void setGrowAmount(float growAmount) {
        if (this.growAmount != growAmount) {
            this.growAmount = growAmount;
            updateSeriesPath();
        }
    }

    public void setItemRotation(float itemRotation) {
        if (this.itemRotation != itemRotation) {
            this.itemRotation = itemRotation;
            updateSeriesPath();
        }
    }

    public void setTextSize(float size) {
        if (this.textSize != size) {
            // Paints change before the rebuild because SeriesPath reads the text size from fgPaint
            // and outlines the text with these paints.
            fgPaint.setTextSize(size);
            bgPaint.setTextSize(size);
            this.textSize = size;
            updateSeriesPath();
        }
    }

    public void setTextAlign(TextAlign textAlign) {
        if (this.textAlign != textAlign) {
            this.textAlign = textAlign;
            updateSeriesPath();
        }
    }

    public void setTypeface(Typeface typeface) {
        if (this.typeface != typeface) {
            // Both paints change first because the text outlines are built from them.
            fgPaint.setTypeface(typeface);
            bgPaint.setTypeface(typeface);
            this.typeface = typeface;
            updateSeriesPath();
        }
    }

    /**
     * Refreshes the shader and redraws: the paths and bounds do not depend on colour.
     */
    public void setFgColor(int color) {
        fgPaint.setColor(color);
        // The gradient shaders start from the foreground colour; setBgColor skips this because
        // only fgPaint carries a shader.
        updateShader();
        invalidate();
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setGradientColor(int color) {
        gradientColor = color;
        updateShader();
        invalidate();
    }

    public void setGradientColors(int[] gradientColor) {
        gradientColors = gradientColor;
        updateShader();
        invalidate();
    }

    public void setProgressColorMode(ProgressColorMode progressColorMode) {
        if (colorMode != progressColorMode) {
            colorMode = progressColorMode;
            // Rebuilds because SeriesPath picks each item's paint by colour mode and updateShader
            // chooses the shader by it.
            updateSeriesPath();
            invalidate();
        }
    }

    public void setProgressColorFilter(PaintMode colorFilter) {
        // Applied to both paints; paths and bounds stay as they are, so only a redraw follows.
        colorFilter.apply(fgPaint);
        colorFilter.apply(bgPaint);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Paths are laid out around the origin, so shifting by half the bounds size plus padding
        // moves the origin to the middle of the content area.
        canvas.translate(bounds.width() / 2 + getPaddingLeft(),
            bounds.height() / 2 + getPaddingTop());
        seriesPath.draw(canvas, fgPaint, bgPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes from the bounds alone, truncated to int, plus padding; the measure specs
        // are not consulted.
        setMeasuredDimension(
            (int) bounds.width() + getPaddingLeft() + getPaddingRight(),
            (int) bounds.height() + getPaddingTop() + getPaddingBottom());
        applyFlip();
    }

    @Override
    public boolean hasStaticSize() {
        return progressStyle.hasStaticSize() || super.hasStaticSize();
    }

    @Override
    public void animate(Canvas canvas, RootLayout root, Transformation t) {

    }

    @Override
    public boolean needsParentDraw() {
        return true;
    }

    @Override
    public boolean needsSoftwareLayer() {
        return false;
    }

    @Override
    public void setRotateMode(Rotate rotateMode) {
        super.setRotateMode(rotateMode);
        // Rotation settings feed getPathRotation, which both SeriesPath and the shader use, so
        // each change triggers a rebuild.
        updateSeriesPath();
    }

    @Override
    public void setRotateOffset(float rotateOffset) {
        super.setRotateOffset(rotateOffset);
        updateSeriesPath();
    }

    @Override
    public void setRotateRadius(float rotateRadius) {
        super.setRotateRadius(rotateRadius);
        updateSeriesPath();
    }

    private float getPathRotation() {
        float rotation = 0;
        // When the view does not rotate itself, the rotate mode's angle for the current offset is
        // baked into the path layout and the shader; otherwise it is 0.
        if (!getRotationHelper().isViewBasedRotation()) {
            rotation = getRotationHelper().getRotateMode()
                .getRotation(getKContext(), getRotationHelper().getRotateOffset());
        }
        return rotation;
    }


    /**
     * Updates the foreground shader for gradient and multi color modes
     */
    private void updateShader() {
        Shader shader = null;
        shaderMatrix.reset();

        // A shader is made only for MULTI_COLOR with at least one colour or for GRADIENT; other
        // modes leave it null, which clears any previous shader.
        if ((gradientColors.length > 0 && colorMode == ProgressColorMode.MULTI_COLOR)
            || colorMode == ProgressColorMode.GRADIENT) {
            switch (progressStyle) {
                case CIRCLE:
                    // A single multi colour falls back to the two-colour sweep from the foreground
                    // colour to gradientColor.
                    if (colorMode == ProgressColorMode.MULTI_COLOR
                        && gradientColors.length > 1) {
                        shader = new SweepGradient(0, 0, gradientColors, null);
                    } else {
                        shader = new SweepGradient(0, 0, fgPaint.getColor(), gradientColor);
                    }
                    // SweepGradient starts at the positive x axis; turning it by -90 degrees moves
                    // the start to the top.
                    shaderMatrix.postRotate(-90);
                    break;

                case LINEAR:
                    if (colorMode == ProgressColorMode.MULTI_COLOR
                        && gradientColors.length > 1) {
                        // Spans -size/2 to size/2, the range the index-based linear layout fills;
                        // CLAMP holds the end colours beyond it.
                        shader = new LinearGradient(-size / 2, 0, size / 2, 0, gradientColors,
                            null, Shader.TileMode.CLAMP);
                    } else {
                        shader = new LinearGradient(-size / 2, 0, size / 2, 0, fgPaint.getColor(),
                            gradientColor, Shader.TileMode.CLAMP);
                    }
                    break;
            }
        }

        if (shader != null) {
            // Added after the -90 turn, so the gradient follows the same rotation as the laid-out
            // paths.
            shaderMatrix.postRotate(getPathRotation());
            shader.setLocalMatrix(shaderMatrix);
        }

        fgPaint.setShader(shader);
    }

    /**
     * Updates the effective series path
     */
    private void updateSeriesPath() {
        // Created lazily; the constructor's call makes sure it exists before any draw.
        if (seriesPath == null) {
            seriesPath = new SeriesPath(getKContext());
        }
        // Every setting is pushed on each call, so the path never holds a partial update; the text
        // size is read from fgPaint, and invalidate fills this view's bounds in place.
        seriesPath
            .setMode(seriesMode)
            .setProgressStyle(progressStyle)
            .setSpacingMode(spacingMode)
            .setSpacing(spacing)
            .setSize(size)
            .setColorMode(colorMode)
            .setGrowMode(growMode)
            .setGrowAmount(growAmount)
            .setRotation(getPathRotation())
            .setItemRotation(itemRotation)
            .setCustomCount(customCount)
            .setAlign(textAlign)
            .setValueExpression(valueExpression)
            .setCurrentExpression(currentExpression)
            .setTextSize(fgPaint.getTextSize())
            .setTextFilter(textFilters)
            .invalidate(bounds, fgPaint, bgPaint);

        // The shader is rebuilt because the path rotation may have changed; requestLayout is
        // needed because onMeasure reads the new bounds.
        updateShader();
        invalidate();
        requestLayout();
    }

    private void applyFlip() {
        // Only flip rotation modes are applied here, after measuring, with this view and the
        // rotation offset.
        if (getRotationMode().isFlip()) {
            getRotationMode().apply(null, this, getKContext(), getRotationOffset());
        }
    }
}
