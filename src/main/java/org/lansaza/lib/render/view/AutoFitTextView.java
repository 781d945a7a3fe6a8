/*
 * Draws a string, turned into styled spans by BBCodeParser after optional text filters, and sizes
 * itself from a measured text layout. Each setter acts only when its value differs, marking both
 * the size and the drawing layout stale. When beforeMeasure sees a stale size, markPaintDirty
 * picks the font size (fixed, derived from the width for SINGLE_FIXED_WIDTH, or shrunk to a box
 * height for FIT_TO_BOX) and builds a left-aligned measuring layout that gives width, height and
 * baseline. On draw, markShadowDirty builds a second layout with the chosen alignment plus a left
 * offset, and onDrawMask draws that layout.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;

import java.util.EnumSet;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.options.FontSize;
import org.lansaza.lib.options.TextAlign;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.parser.BBCodeParser;

@SuppressLint("ViewConstructor")
public class AutoFitTextView extends PaintView {

    /**
     * Null until the first setText, so the first call always parses the text, even when the string
     * is empty.
     */
    private String text = null;
    /**
     * Styled result of updateShadowLayer; getSpannable substitutes an empty builder until that has
     * run.
     */
    private SpannableStringBuilder spannable = null;

    private float fontSize = 20;
    /**
     * Size actually set on the paint, chosen in markPaintDirty; it differs from fontSize only for
     * SINGLE_FIXED_WIDTH and FIT_TO_BOX.
     */
    private float computedFontSize = 0;
    private Typeface typeface = Typeface.DEFAULT;
    private FontSize fontSizeType = FontSize.SINGLE_FONT_HEIGHT;
    private TextAlign textAlign = TextAlign.LEFT;
    private EnumSet<TextFilter> textFilters;
    /**
     * Wrapping width for every mode except SINGLE_FONT_HEIGHT, and the width FIXED_WIDTH reports
     * whatever the text needs.
     */
    private int textWidth = 100;
    // Box height for FIT_TO_BOX
    private int textHeight = 100;
    /**
     * Applied only when positive and the font size type hasMaxLines; zero means no line cap.
     */
    private int maxLines = 0;

    /**
     * Left-aligned layout built in markPaintDirty and used only for measuring.
     */
    private Layout layout;
    /**
     * Layout that is drawn, built with textAlign in markShadowDirty.
     */
    private Layout drawLayout;
    /**
     * Smallest line left of drawLayout, shifted away so the leftmost line starts at the view's
     * origin.
     */
    private float leftOffset = 0;
    private float layoutWidth = 0;

    /**
     * sizeInvalid makes beforeMeasure run markPaintDirty; drawLayoutInvalid makes drawing run
     * markShadowDirty.
     */
    private boolean sizeInvalid = true;
    private boolean drawLayoutInvalid = true;

    public AutoFitTextView(KContext kContext, boolean onRoot) {
        super(kContext, onRoot);
        this.textFilters = EnumSet.noneOf(TextFilter.class);
    }

    public void setText(String text) {
        // Null counts as the empty string; only a real change reparses the markup and invalidates
        // the size.
        if (text == null) {
            text = "";
        }
        if (this.text == null || !text.equals(this.text)) {
            this.text = text;
            updateShadowLayer();
            invalidateSize();
        }
    }

    public void setTypeface(Typeface typeface) {
        if (this.typeface != typeface) {
            this.typeface = typeface;
            invalidateSize();
        }
    }

    public void setFontSizeType(FontSize fontSizeType) {
        if (this.fontSizeType != fontSizeType) {
            this.fontSizeType = fontSizeType;
            invalidateSize();
        }
    }

    public void setTextAlign(TextAlign textAlign) {
        if (this.textAlign != textAlign) {
            this.textAlign = textAlign;
            invalidateSize();
        }
    }

    public void setTextFilter(EnumSet<TextFilter> textFilters) {
        // Filters change the parsed text, so a different set reparses it through
        // updateShadowLayer.
        if (!this.textFilters.equals(textFilters)) {
            this.textFilters = textFilters;
            updateShadowLayer();
            invalidateSize();
        }
    }

    public void setFontSize(float fontSize) {
        if (this.fontSize != fontSize) {
            this.fontSize = fontSize;
            invalidateSize();
        }
    }

    public void setTextWidth(int textWidth) {
        if (this.textWidth != textWidth) {
            this.textWidth = textWidth;
            invalidateSize();
        }
    }

    public void setTextHeight(int textHeight) {
        if (this.textHeight != textHeight) {
            this.textHeight = textHeight;
            invalidateSize();
        }
    }

    public void setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            invalidateSize();
        }
    }

    @Override
    protected void invalidateSize() {
        // Both flags are set before the base class reacts, so the next measure and the next draw
        // rebuild their layouts.
        sizeInvalid = true;
        drawLayoutInvalid = true;
        super.invalidateSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Setters only flag the draw layout, so it is rebuilt here, on demand.
        if (drawLayout == null || drawLayoutInvalid) {
            markShadowDirty();
        }
        canvas.save();
        beforeDraw(canvas);
        onDrawMask(canvas);
        canvas.restore();
    }

    @Override
    protected void onDrawMask(Canvas canvas) {
        if (drawLayout == null || drawLayoutInvalid) {
            markShadowDirty();
        }
        // Only a positive offset is undone; a zero or negative smallest line left is drawn
        // unshifted.
        if (leftOffset > 0) {
            canvas.translate(-leftOffset, 0);
        }
        drawLayout.draw(canvas);
    }

    @Override
    public float getObjectWidth() {
        // FIXED_WIDTH reports the configured width however wide the text is; other modes report
        // the widest measured line, or 0 before the first measure.
        if (fontSizeType == FontSize.FIXED_WIDTH) {
            return textWidth;
        }
        return layout != null ? layoutWidth : 0;
    }

    @Override
    public float getObjectHeight() {
        return layout != null ? layout.getHeight() : 0;
    }

    @Override
    protected int getObjectMeasuredHeight() {
        // The stroke width is added so outlined text fits inside the measured size.
        return (int) (getObjectHeight() + getStrokeWidth());
    }

    @Override
    protected int getObjectMeasuredWidth() {
        return (int) (getObjectWidth() + getStrokeWidth());
    }

    @Override
    protected void beforeMeasure() {
        if (sizeInvalid) {
            markPaintDirty();
        }
    }

    @Override
    public int getBaseline() {
        // Baseline of the first line of the measuring layout.
        return layout.getLineBaseline(0);
    }

    @Override
    protected boolean supportsHardwareShadows() {
        return true;
    }

    @Override
    public boolean needsSoftwareLayer() {
        // Text containing the [/bl] tag forces a software layer; StringUtils.contains returns
        // false for a null text.
        return StringUtils.contains(text, "[/bl]") || super.needsSoftwareLayer();
    }

    private static float maxLineWidth(Layout staticLayout) {
        float max = staticLayout.getLineMax(0);
        for (int i = 1; i < staticLayout.getLineCount(); i++) {
            max = Math.max(max, staticLayout.getLineMax(i));
        }
        return max;
    }

    private static float minLineLeft(Layout staticLayout) {
        float min = staticLayout.getLineLeft(0);
        for (int i = 1; i < staticLayout.getLineCount(); i++) {
            min = Math.min(min, staticLayout.getLineLeft(i));
        }
        return min;
    }

    private void markPaintDirty() {
        getPaint().setTypeface(typeface);
        SpannableStringBuilder text = getSpannable();

        // This local shadows the field: it is the padded available width, which for
        // SINGLE_FONT_HEIGHT comes from the render width.
        int textWidth = getTextAvailableWidth();
        if (this.fontSizeType == FontSize.SINGLE_FIXED_WIDTH && text.length() > 0) {
            // Use at most 5 characters as reference
            float expectedChars = Math.min(5, text.length());
            // Get the width needed for each character
            float charWidth = (textWidth / expectedChars);
            // The trial layout is five times the available width wide, and the size is scaled in
            // proportion so the widest line fills 90 percent of the width. Example: width 200 and
            // "Hello World" give 5 reference characters and size 40; if that line measures 400,
            // the size becomes 0.9 * 200 * 40 / 400 = 18.
            getPaint().setTextSize(charWidth);
            // Build a new layout with expected chars, and compute needed space
            // and try to use most of our available width
            float totalWidth = 0.9f * textWidth * charWidth / maxLineWidth(new StaticLayout(text,
                    getPaint(), textWidth * 5, Layout.Alignment.ALIGN_CENTER, 1, 0, false));
            computedFontSize = totalWidth;
        } else {
            computedFontSize = this.fontSize;
        }

        // Now compute measuring layout
        getPaint().setTextSize(computedFontSize);
        // The measuring layout is always left-aligned; alignment only matters for the draw layout.
        layout = createLayout(text, textWidth, Layout.Alignment.ALIGN_NORMAL);
        if (this.fontSizeType == FontSize.FIT_TO_BOX) {
            // Shrinks the font size (by 10% a step, down to 1) until the text fits the box height.
            while (layout.getHeight() > textHeight && computedFontSize > 1) {
                // From 20 the sizes tried are 18, 16.2, 14.58 and so on; if the text still
                // overflows at size 1, the loop ends with a layout taller than the box.
                computedFontSize = Math.max(1, computedFontSize * 0.9f);
                getPaint().setTextSize(computedFontSize);
                layout = createLayout(text, textWidth, Layout.Alignment.ALIGN_NORMAL);
            }
        }
        layoutWidth = maxLineWidth(layout);

        // Calls the base class directly, because this class's invalidateSize would set sizeInvalid
        // back to true; the draw layout is flagged because the font size may have changed.
        sizeInvalid = false;
        drawLayoutInvalid = true;
        super.invalidateSize();
    }

    /**
     * Uses the same size, typeface, width and line cap as the measuring layout, so lines wrap the
     * same way and only their horizontal positions change with textAlign.
     */
    private void markShadowDirty() {
        SpannableStringBuilder text = getSpannable();
        getPaint().setTextSize(computedFontSize);
        getPaint().setTypeface(typeface);
        drawLayout = createLayout(text, getTextAvailableWidth(), textAlign.getAlignment());

        if (fontSizeType != FontSize.FIXED_WIDTH) {
            leftOffset = minLineLeft(drawLayout);
        } else {
            // Fixed width layouts are drawn without left offset
            leftOffset = 0;
        }

        drawLayoutInvalid = false;
    }

    private int getTextAvailableWidth() {
        // SINGLE_FONT_HEIGHT wraps against twice the render width, the other modes against
        // textWidth; padding is subtracted and the result clamped to at least 1. Example:
        // textWidth 100 with padding 10 on each side gives 80.
        int container_width = fontSizeType == FontSize.SINGLE_FONT_HEIGHT ?
                getKContext().getRenderInfo().getWidth() * 2 : textWidth;
        return Math.max(1, container_width - getPaddingLeft() - getPaddingRight());
    }

    private SpannableStringBuilder getSpannable() {
        if (spannable == null) {
            spannable = new SpannableStringBuilder();
        }
        return spannable;
    }

    private void updateShadowLayer() {
        // Filters run only when some are set, using the current locale; the parsed result replaces
        // the spannable that both layouts read.
        Locale locale = LocaleConfig.Companion.getInstance(getContext()).getLocale();
        String text = textFilters.isEmpty() ?
                this.text :
                BBCodeParser.filterText(this.text, textFilters, locale);
        spannable = BBCodeParser.toSpannable(getKContext(), text);
    }

    private StaticLayout createLayout(SpannableStringBuilder text, int availableWidth, Layout.Alignment align) {
        // API 23 and up use StaticLayout.Builder with an end ellipsis and Integer.MAX_VALUE lines
        // when there is no cap; older versions use MaxLinesStaticLayout when a cap applies, else a
        // plain StaticLayout. Every branch uses line spacing 1 plus 0 and no font padding.
        if (KEnv.isSdkAtLeast(23)) {
            // Builder API
            return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), availableWidth)
                    .setAlignment(align)
                    .setLineSpacing(0, 1)
                    .setIncludePad(false)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setMaxLines(fontSizeType.hasMaxLines() && maxLines > 0 ? maxLines : Integer.MAX_VALUE)
                    .build();
        } else {
            if (fontSizeType.hasMaxLines() && maxLines > 0) {
                return MaxLinesStaticLayout.create(text, 0, text.length(), getPaint(), availableWidth,
                        align, 1, 0, false, null, availableWidth, maxLines);
            } else {
                return new StaticLayout(text, getPaint(), availableWidth,
                        align, 1, 0, false);
            }
        }
    }
}
