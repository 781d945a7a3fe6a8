/*
 * Draws a checker board of white and light grey squares. The pattern is rendered once into a
 * cached bitmap each time the bounds change, and that bitmap is stretched over the bounds on every
 * draw. Because onBoundsChange is what builds the bitmap, draw paints nothing until setBounds has
 * been given a non-empty rectangle.
 */
package net.margaritov.preference.colorpicker;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A checker board of light and dark squares, drawn under translucent colours so that their alpha shows.
 */
public class AlphaPatternDrawable extends Drawable {

    private final int rectangleSize;

    private final Paint paint = new Paint();
    private final Paint paintWhite = new Paint();
    private final Paint paintGray = new Paint();

    /**
     * The pattern is drawn once into this bitmap whenever the bounds change.
     */
    private Bitmap bitmap;

    public AlphaPatternDrawable(int rectangleSize) {
        // Clamped to at least 1 so the loops in generatePatternBitmap always advance; a size of 0
        // would never end them.
        this.rectangleSize = Math.max(1, rectangleSize);
        paintWhite.setColor(0xffffffff);
        paintGray.setColor(0xffcbcbcb);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // The bitmap was made at the bounds' size, so drawing it with a null source rect maps
            // it one to one.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getOpacity() {
        // Both paints are fully opaque colours, so every painted pixel of the pattern is opaque.
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {
        throw new UnsupportedOperationException("Alpha is not supported by this drawable.");
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        throw new UnsupportedOperationException("ColorFilter is not supported by this drawable.");
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        generatePatternBitmap();
    }

    private void generatePatternBitmap() {
        int width = getBounds().width();
        int height = getBounds().height();
        // A zero or negative width or height drops the bitmap, since Bitmap.createBitmap rejects
        // such a size; draw then paints nothing.
        if (width <= 0 || height <= 0) {
            bitmap = null;
            return;
        }
        bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect r = new Rect();
        // Each row starts with the opposite colour of the row above, and colours alternate along
        // each row, so neighbours differ both ways; with size 5 the squares at (0,0), (5,0) and
        // (0,5) are white, grey and grey.
        boolean verticalStartWhite = true;
        for (int top = 0; top < height; top += rectangleSize) {
            boolean isWhite = verticalStartWhite;
            for (int left = 0; left < width; left += rectangleSize) {
                // The last row and column may run past the bitmap's edge; the canvas clips them.
                r.set(left, top, left + rectangleSize, top + rectangleSize);
                canvas.drawRect(r, isWhite ? paintWhite : paintGray);
                isWhite = !isWhite;
            }
            verticalStartWhite = !verticalStartWhite;
        }
    }
}
