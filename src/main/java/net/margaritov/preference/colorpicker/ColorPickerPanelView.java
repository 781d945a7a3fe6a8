/*
 * Draws a color swatch: a rectangle in the border color, then, inset by the border width, an alpha
 * checkerboard with the current color painted over it, so translucent colors show the pattern
 * through. onSizeChanged computes the padded bounds and calls layoutInner, which derives the inner
 * rectangle and sizes the pattern; onDraw uses both. Setters store a color and request a redraw.
 */
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带边框的颜色显示面板
 */
public class ColorPickerPanelView extends View {

    /**
     * Plain pixels, not scaled by density, so the rim stays one pixel wide on any screen.
     */
    private static final float BORDER_WIDTH = 1f;

    private float density = 1;

    private RectF bounds;

    private RectF innerBounds;

    private Paint borderPaint;

    private Paint colorPaint;

    private int borderColor = 0xff6E6E6E;

    private int color = 0xff000000;

    private AlphaPatternDrawable alphaPattern;

    public ColorPickerPanelView(Context context) {
        this(context, null);
    }

    public ColorPickerPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        borderPaint = new Paint();
        colorPaint = new Paint();
        density = getContext().getResources().getDisplayMetrics().density;
    }


    private void layoutInner() {
        final float left = bounds.left+BORDER_WIDTH;
        final float top = bounds.top+BORDER_WIDTH;
        final float bottom = bounds.bottom-BORDER_WIDTH;
        final float right = bounds.right-BORDER_WIDTH;
        innerBounds = new RectF(left, top, right, bottom);

        // Checker squares are 5 dp, truncated to whole pixels: density 1.5 gives (int) 7.5 = 7 px.
        alphaPattern = new AlphaPatternDrawable((int) (5 * density));
        alphaPattern.setBounds(Math.round(innerBounds.left), Math.round(innerBounds.top),
                Math.round(innerBounds.right), Math.round(innerBounds.bottom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // bounds and innerBounds are only assigned in onSizeChanged, so drawing expects a size
        // change to have happened first.
        RectF rect = innerBounds;

        borderPaint.setColor(borderColor);
        // The border is the whole bounds filled; the inner fill later covers all but a one-pixel
        // rim, e.g. bounds 0..40 leaves inner 1..39.
        canvas.drawRect(bounds, borderPaint);

        if (alphaPattern != null) {
            alphaPattern.draw(canvas);
        }

        colorPaint.setColor(color);
        canvas.drawRect(rect, colorPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes whatever the mode, so the panel takes all the space its parent
        // offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF();
        bounds.left = getPaddingLeft();
        bounds.right = w - getPaddingRight();
        bounds.top = getPaddingTop();
        bounds.bottom = h - getPaddingBottom();

        layoutInner();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        // invalidate schedules onDraw so the new border color appears.
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }
}
