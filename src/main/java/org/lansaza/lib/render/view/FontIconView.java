/*
 * Draws one glyph from a FontIconSet's typeface inside a square whose side is iconSize pixels.
 * setIcon stores a lowercase ASCII name, and onDrawMask looks up that name's code point in the
 * current set and draws it with the paint from getPaint(), falling back to '?' when the code point
 * is invalid.
 */
package org.lansaza.lib.render.view;

import android.graphics.Canvas;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.icons.FontIconSet;
import org.lansaza.lib.utils.StringHelper;

public class FontIconView extends PaintView {

    private static final String logTag = KLog.makeLogTag(FontIconView.class);

    private float iconSize = 10f;
    private String iconName = FontIconSet.DEFAULT.getDefaultIcon().getName();
    private FontIconSet iconSet = FontIconSet.DEFAULT;

    public FontIconView(KContext context, boolean requiresRealContext) {
        super(context, requiresRealContext);
        invalidateSize();
    }

    /**
     * Only a real change calls invalidateSize; width, height and measured size all derive from
     * iconSize.
     */
    public void setSize(float px) {
        if (iconSize != px) {
            iconSize = px;
            invalidateSize();
        }
    }

    public void setIcon(String icon) {
        if (icon != null) {
            // Non-ASCII characters are stripped before the name is compared and stored.
            String asciicon = StringHelper.stripNonAscii(icon, true);
            if (!asciicon.equals(iconName)) {
                iconName = asciicon.toLowerCase();
                invalidate();
            }
        }
    }

    public void setIconSet(FontIconSet iconSet) {
        this.iconSet = iconSet;
        invalidateSize();
    }

    public float getSize() {
        return iconSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        beforeDraw(canvas);
        onDrawMask(canvas);
        canvas.restore();
    }

    @Override
    protected void onDrawMask(Canvas canvas) {
        // Size and typeface are set on each draw, so a new iconSize or iconSet shows on the next
        // frame.
        getPaint().setTextSize(iconSize);
        getPaint().setTypeface(iconSet.getTypeface());
        char[] chars = new char[]{
                '?'
        };
        // Character.toChars throws IllegalArgumentException for an invalid code point, and the
        // glyph then stays '?'.
        try {
            chars = Character.toChars(getCode());
        } catch (IllegalArgumentException ignored) {

        }
        canvas.drawText(chars, 0, 1, getTextXOffset(), getTextYOffset(), getPaint());
    }

    @Override
    public float getObjectWidth() {
        return iconSize;
    }

    @Override
    @SuppressWarnings("SuspiciousNameCombination")
    public float getObjectHeight() {
        return iconSize;
    }

    @Override
    protected int getObjectMeasuredHeight() {
        return (int) iconSize;
    }

    @Override
    protected int getObjectMeasuredWidth() {
        return (int) iconSize;
    }


    private float getTextXOffset() {
        return 0;
    }

    private float getTextYOffset() {
        // The baseline sits one descent above the bottom so the glyph fits in the square, e.g.
        // size 24 with descent 5 draws at y 19.
        return iconSize - getPaint().descent();
    }


    private int getCode() {
        return iconSet.getIcon(iconName).getCode();
    }

}
