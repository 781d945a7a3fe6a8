/*
 * Picks a colour in HSV with a saturation/value square, a hue bar to its right and an optional
 * alpha bar below. The colour lives in four fields: touches change them through moveTracker,
 * setColor sets them from an ARGB int, and getColor rebuilds the ARGB int from them. onSizeChanged
 * and setAlphaSliderVisible lay out the panel rectangles through setUpRects, and onDraw and the
 * touch code read those rectangles, so nothing is drawn before the first size change. The listener
 * hears every change made by touch, and by setColor when asked.
 */
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour from a saturation/value square, a hue bar on its right and, when shown, an alpha bar below.
 */
public class ColorPickerView extends View {

    /**
     * Sizes in dp, turned into pixels with the display density in the constructor.
     */
    private static final float PANEL_SPACING_DP = 10f;
    private static final float HUE_PANEL_WIDTH_DP = 30f;
    private static final float ALPHA_PANEL_HEIGHT_DP = 20f;
    private static final float PALETTE_CIRCLE_RADIUS_DP = 5f;
    private static final float TRACKER_WIDTH_DP = 4f;

    /**
     * The panel a gesture began in; lastTouchedPanel holds one of these, or -1 for none.
     */
    private static final int PANEL_SAT_VAL = 0;
    private static final int PANEL_HUE = 1;
    private static final int PANEL_ALPHA = 2;

    /**
     * Told of every change of the colour, whether by touch or by {@link #setColor(int, boolean)}.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final float density;
    private final float panelSpacing;
    private final float huePanelWidth;
    private final float alphaPanelHeight;
    private final float circleRadius;

    private final Paint satValPaint = new Paint();
    private final Paint trackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint huePaint = new Paint();
    private final Paint alphaPaint = new Paint();
    private final Paint borderPaint = new Paint();

    /**
     * The colour in HSV: hue in degrees from 0 to 360, sat and val from 0 to 1, and alpha from 0
     * to 255. The start state, with val 0, is opaque black.
     */
    private int alpha = 0xff;
    private float hue = 360f;
    private float sat = 0f;
    private float val = 0f;

    private boolean showAlphaPanel = false;
    /**
     * Set on ACTION_DOWN and kept for the rest of the gesture, so a drag that leaves its panel
     * keeps steering it, pinned at the panel's edge.
     */
    private int lastTouchedPanel = -1;

    private RectF drawingRect;
    private RectF satValRect;
    private RectF hueRect;
    private RectF alphaRect;
    private AlphaPatternDrawable alphaPattern;

    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getContext().getResources().getDisplayMetrics().density;
        panelSpacing = PANEL_SPACING_DP * density;
        huePanelWidth = HUE_PANEL_WIDTH_DP * density;
        alphaPanelHeight = ALPHA_PANEL_HEIGHT_DP * density;
        circleRadius = PALETTE_CIRCLE_RADIUS_DP * density;
        trackerPaint.setStyle(Paint.Style.STROKE);
        trackerPaint.setStrokeWidth(2f * density);
        trackerPaint.setColor(0xff1c1c1c);
        borderPaint.setColor(0xff6E6E6E);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The panel rects are null until onSizeChanged runs, and this guard keeps the draw helpers
        // from reading them before then.
        if (drawingRect == null || drawingRect.width() <= 0 || drawingRect.height() <= 0) {
            return;
        }
        drawSatValPanel(canvas);
        drawHuePanel(canvas);
        drawAlphaPanel(canvas);
    }

    private void drawSatValPanel(Canvas canvas) {
        RectF rect = satValRect;
        canvas.drawRect(rect.left - 1, rect.top - 1, rect.right + 1, rect.bottom + 1, borderPaint);
        // The value gradient runs from white to black going down, and the saturation gradient runs
        // from white to the pure hue going right. Multiplying the two gives white at the top left,
        // the pure hue at the top right and black along the bottom.
        Shader valShader = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom,
                0xffffffff, 0xff000000, TileMode.CLAMP);
        int rgb = Color.HSVToColor(new float[]{hue, 1f, 1f});
        Shader satShader = new LinearGradient(rect.left, rect.top, rect.right, rect.top,
                0xffffffff, rgb, TileMode.CLAMP);
        satValPaint.setShader(new ComposeShader(valShader, satShader, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(rect, satValPaint);
        // The tracker sits at sat across and 1 - val down, so full value is at the top; sat 0.5
        // with val 1 puts it in the middle of the top edge.
        float x = rect.left + sat * rect.width();
        float y = rect.top + (1f - val) * rect.height();
        trackerPaint.setColor(0xffdddddd);
        canvas.drawCircle(x, y, circleRadius, trackerPaint);
    }

    private void drawHuePanel(Canvas canvas) {
        RectF rect = hueRect;
        canvas.drawRect(rect.left - 1, rect.top - 1, rect.right + 1, rect.bottom + 1, borderPaint);
        // Holds 361 stops, one per degree, running from hue 360 at the top to 0 at the bottom; the
        // null positions spread them evenly.
        int[] hues = new int[361];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{360f - i, 1f, 1f});
        }
        huePaint.setShader(new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, hues, null, TileMode.CLAMP));
        canvas.drawRect(rect, huePaint);
        // Hue 360 maps to the top and 0 to the bottom; hue 90 on a 360 px bar puts the tracker 270
        // px below the top.
        float y = rect.top + (rect.height() - hue * rect.height() / 360f);
        float half = TRACKER_WIDTH_DP * density / 2f;
        trackerPaint.setColor(0xff1c1c1c);
        canvas.drawRect(rect.left - density, y - half, rect.right + density, y + half, trackerPaint);
    }

    private void drawAlphaPanel(Canvas canvas) {
        // alphaRect and alphaPattern exist only while the alpha bar is shown, because setUpRects
        // clears them otherwise.
        if (!showAlphaPanel || alphaRect == null || alphaPattern == null) {
            return;
        }
        RectF rect = alphaRect;
        canvas.drawRect(rect.left - 1, rect.top - 1, rect.right + 1, rect.bottom + 1, borderPaint);
        // The checker board was bounded to alphaRect in setUpRects, so it shows through wherever
        // the gradient drawn over it is translucent.
        alphaPattern.draw(canvas);
        int rgb = Color.HSVToColor(new float[]{hue, sat, val});
        // The gradient runs from the opaque colour on the left to the same RGB at alpha 0 on the
        // right.
        int transparent = rgb & 0x00ffffff;
        alphaPaint.setShader(new LinearGradient(rect.left, rect.top, rect.right, rect.top,
                rgb | 0xff000000, transparent, TileMode.CLAMP));
        canvas.drawRect(rect, alphaPaint);
        // Alpha 255 sits at the left edge and 0 at the right; alpha 51 on a 255 px bar puts the
        // tracker 204 px from the left.
        float x = rect.left + (rect.width() - alpha * rect.width() / 0xff);
        float half = TRACKER_WIDTH_DP * density / 2f;
        trackerPaint.setColor(0xff1c1c1c);
        canvas.drawRect(x - half, rect.top - density, x + half, rect.bottom + density, trackerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean update = false;
        // ACTION_UP resets lastTouchedPanel before calling moveTracker, so the lift itself changes
        // nothing and the event falls through to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedPanel = panelAt(event.getX(), event.getY());
                update = moveTracker(event);
                break;
            case MotionEvent.ACTION_MOVE:
                update = moveTracker(event);
                break;
            case MotionEvent.ACTION_UP:
                lastTouchedPanel = -1;
                update = moveTracker(event);
                break;
            default:
                break;
        }
        // A handled down or move notifies the listener and redraws; a touch outside every panel
        // goes to super.
        if (update) {
            notifyChanged();
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private int panelAt(float x, float y) {
        if (satValRect != null && satValRect.contains(x, y)) {
            return PANEL_SAT_VAL;
        } else if (hueRect != null && hueRect.contains(x, y)) {
            return PANEL_HUE;
        } else if (showAlphaPanel && alphaRect != null && alphaRect.contains(x, y)) {
            return PANEL_ALPHA;
        }
        return -1;
    }

    private boolean moveTracker(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (lastTouchedPanel) {
            case PANEL_SAT_VAL:
                // Each panel maps the touch to its own field, clamped to 0..1 so a drag past the
                // edge pins the value; a touch a quarter of the way down the square gives val
                // 0.75.
                sat = clamp((x - satValRect.left) / satValRect.width());
                val = 1f - clamp((y - satValRect.top) / satValRect.height());
                return true;
            case PANEL_HUE:
                // The top of the bar gives hue 360 and the bottom gives 0, matching drawHuePanel.
                hue = 360f - clamp((y - hueRect.top) / hueRect.height()) * 360f;
                return true;
            case PANEL_ALPHA:
                // The left edge gives alpha 255 and the right edge 0; a touch 20% across gives 255
                // - round(51.0) = 204.
                alpha = 0xff - Math.round(clamp((x - alphaRect.left) / alphaRect.width()) * 0xff);
                return true;
            default:
                return false;
        }
    }

    private static float clamp(float f) {
        return Math.max(0f, Math.min(1f, f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthAllowed = MeasureSpec.getSize(widthMeasureSpec);
        int heightAllowed = MeasureSpec.getSize(heightMeasureSpec);
        // The sat/val square takes the width left by the hue bar; the view's height follows from it.
        int squareSide = (int) (widthAllowed - getPaddingLeft() - getPaddingRight() - panelSpacing - huePanelWidth);
        int height = squareSide + getPaddingTop() + getPaddingBottom();
        // The alpha bar adds its own height plus the spacing above it.
        if (showAlphaPanel) {
            height += (int) (panelSpacing + alphaPanelHeight);
        }
        // Under EXACTLY or AT_MOST the height is capped at what the parent allows, while
        // UNSPECIFIED keeps the full wanted height. A width too narrow for the hue bar gives a
        // negative height, which becomes 0.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, heightAllowed);
        }
        setMeasuredDimension(widthAllowed, Math.max(0, height));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The drawable area is the view minus its padding, and every panel rect is derived from
        // it.
        drawingRect = new RectF(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        setUpRects();
    }

    private void setUpRects() {
        if (drawingRect == null) {
            return;
        }
        RectF dRect = drawingRect;
        // The square's side is the height left after the alpha bar, capped at the width left after
        // the hue bar. At density 2, a 400x380 px area with the alpha bar gives min(380 - 60, 400
        // - 80) = 320.
        float panelSide = dRect.height() - (showAlphaPanel ? panelSpacing + alphaPanelHeight : 0);
        panelSide = Math.min(panelSide, dRect.width() - panelSpacing - huePanelWidth);
        // Each rect is inset by 1 px so the 1 px border the draw helpers add around it stays
        // inside drawingRect.
        satValRect = new RectF(dRect.left + 1, dRect.top + 1, dRect.left + panelSide - 1, dRect.top + panelSide - 1);
        // The hue bar is flush right and as tall as the square.
        hueRect = new RectF(dRect.right - huePanelWidth + 1, dRect.top + 1, dRect.right - 1, dRect.top + panelSide - 1);
        if (showAlphaPanel) {
            // The alpha bar spans the full width at the bottom. A new checker board with 5 dp
            // squares is bounded to it, and setting those bounds is what makes the drawable render
            // its pattern.
            alphaRect = new RectF(dRect.left + 1, dRect.bottom - alphaPanelHeight + 1, dRect.right - 1, dRect.bottom - 1);
            alphaPattern = new AlphaPatternDrawable((int) (5 * density));
            alphaPattern.setBounds(Math.round(alphaRect.left), Math.round(alphaRect.top),
                    Math.round(alphaRect.right), Math.round(alphaRect.bottom));
        } else {
            alphaRect = null;
            alphaPattern = null;
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
    }

    public int getColor() {
        // The alpha is passed separately because the HSV array carries no alpha.
        return Color.HSVToColor(alpha, new float[]{hue, sat, val});
    }

    public void setColor(int color) {
        setColor(color, false);
    }

    /**
     * Sets the colour; with callback the listener is told of it as of a touch.
     */
    public void setColor(int color, boolean callback) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // All four fields are overwritten, and a translucent colour keeps its alpha even while the
        // alpha bar is hidden.
        alpha = Color.alpha(color);
        hue = hsv[0];
        sat = hsv[1];
        val = hsv[2];
        // With callback false only a redraw follows and the listener is not called.
        if (callback) {
            notifyChanged();
        }
        invalidate();
    }

    public void setAlphaSliderVisible(boolean visible) {
        // The rects are rebuilt at once, and a new measure is requested because the wanted height
        // depends on the alpha bar.
        if (showAlphaPanel != visible) {
            showAlphaPanel = visible;
            setUpRects();
            requestLayout();
            invalidate();
        }
    }
}
