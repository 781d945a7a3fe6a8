/*
 * Renders shadow effects by drawing a view into an ALPHA_8 mask bitmap at half size and painting
 * that mask back at double scale. beforeViewDraw rebuilds the mask when it is missing, when a
 * setter has marked it stale, or when the view's measured size has changed. It then draws the mask
 * under the view for modes that draw before, while afterViewDraw draws it over the view for modes
 * that draw after. The mask, its validity flag and the cached size are state shared by these
 * calls, and the paint's shader, color filter and blur are set up again with each new mask.
 */
package org.lansaza.lib.render.view;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import org.lansaza.engine.R;
import org.lansaza.lib.KLog;
import org.lansaza.lib.options.LayerFx;
import org.lansaza.lib.utils.MathHelper;

/**
 * Helper class to draw shadow FX for views
 */
public class FxLayoutHelper {

    private static final String logTag = KLog.makeLogTag(FxLayoutHelper.class);

    /**
     * Scratch rects reused for the row copies that build the long shadow.
     */
    private final Rect maskRect = new Rect();
    private final RectF shadowRect = new RectF();
    private final Paint paint = new Paint();

    private LayerFx mode = LayerFx.NONE;

    private Bitmap mask;
    /**
     * Cleared by every setter that changes a value; beforeViewDraw renders the mask again while
     * this is false.
     */
    private boolean maskValid = false;
    private int fgColor = 0xFF000000;
    private int bgColor = 0x00000000;
    private float radius = 0f;
    private float angle = 0f;
    private float distance = 0f;

    /**
     * Measured size at the last render; a mismatch forces a new mask.
     */
    private int cachedWidth = 0;
    private int cachedHeight = 0;

    protected FxLayoutHelper() {
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    public void invalidate() {
        maskValid = false;
    }

    public void recycle() {
        // After recycling, hasMask reports false, so the next beforeViewDraw allocates a new
        // bitmap.
        if (hasMask()) {
            mask.recycle();
        }
    }

    public void setMode(LayerFx mode) {
        if (this.mode != mode) {
            this.mode = mode;
            // Switching to NONE frees the bitmap; any other mode marks the mask stale.
            if (mode != LayerFx.NONE) {
                invalidate();
            } else {
                recycle();
            }
        }
    }

    public void setFgColor(int color) {
        if (fgColor != color) {
            fgColor = color;
            invalidate();
        }
    }

    public void setBgColor(int color) {
        if (bgColor != color) {
            bgColor = color;
            invalidate();
        }
    }

    public void setRadius(float radius) {
        // Stored radius is a quarter of the requested one
        if (this.radius != radius) {
            this.radius = radius / 4;
            invalidate();
        }
    }

    public float getRadius() {
        return radius;
    }

    public void setDistance(float distance) {
        if (this.distance != distance) {
            this.distance = distance;
            invalidate();
        }
    }

    public void setAngle(float angle) {
        angle = MathHelper.constrain(0, 360, angle);
        if (this.angle != angle) {
            this.angle = angle;
            invalidate();
        }
    }

    public int getRequiredPadding() {
        // Room the shadow needs around the view, e.g. distance 8 with a stored radius of 2 needs
        // 12 pixels; modes without a blur shadow need none.
        return mode.isBlurShadow() ? Math.round(distance + radius * 2) : 0;
    }

    public boolean needsSoftwareLayer() {
        return mode.isBlurShadow();
    }

    public void beforeViewDraw(View v, Canvas canvas) {
        // renderMask sets the kw_mask tag while it draws the view into the mask, so this returns
        // early during that nested draw instead of rendering again.
        if (mode == LayerFx.NONE || v.getTag(R.id.kw_mask) != null) {
            return;
        }
        // Rendering is serialized on the static logTag string, which every instance shares.
        synchronized (logTag) {
            if (!hasMask() || !maskValid || cachedHeight != v.getMeasuredHeight() || cachedWidth != v.getMeasuredWidth()) {
                try {
                    renderMask(v);
                } catch (Exception e) {
                    KLog.e(logTag, "Unable to draw long shadow", e);
                }
            }
        }

        if (hasMask() && mode.drawsBeforeView()) {
            drawShadow(canvas);
        }
    }

    public void afterViewDraw(Canvas canvas) {
        if (mode == LayerFx.NONE || !hasMask()) {
            return;
        }
        if (mode.drawsAfterView()) {
            drawShadow(canvas);
        }
    }

    public LayerFx getMode() {
        return mode;
    }

    private void drawShadow(Canvas canvas) {
        canvas.save();
        // The mask is half the view's size, so scaling by 2 maps it back over the full view.
        canvas.scale(2f, 2f);
        if (mode.hasDistance()) {
            // The offset is halved because the canvas is already scaled by 2; angle 0 moves the
            // shadow straight down by distance, and angle 90 moves it right.
            canvas.translate(
                    (float) (distance / 2 * Math.sin(Math.toRadians(angle))),
                    (float) (distance / 2 * Math.cos(Math.toRadians(angle))));
        }
        canvas.drawBitmap(mask, 0, 0, paint);
        canvas.restore();
    }

    private void renderMask(View v) {
        // The mask holds a quarter of the view's pixels; the floor of 1 avoids a zero-sized
        // bitmap, which createBitmap rejects.
        int maskWidth = Math.max(1, v.getWidth() / 2);
        int maskHeight = Math.max(1, v.getHeight() / 2);

        // An existing bitmap of matching size is cleared and reused instead of allocated again.
        if (!hasMask() || mask.getWidth() != maskWidth || mask.getHeight() != maskHeight) {
            mask = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ALPHA_8);
        } else {
            mask.eraseColor(Color.TRANSPARENT);
        }

        // Draw the view into a half size canvas
        Canvas maskCanvas = new Canvas(mask);

        // Tag the view so its own FX are skipped while drawing the mask
        v.setTag(R.id.kw_mask, "");
        maskCanvas.save();
        maskCanvas.scale(0.5f, 0.5f);
        v.draw(maskCanvas);
        maskCanvas.restore();
        v.setTag(R.id.kw_mask, null);

        // Render a long shadow effect
        if (mode.isLongShadow()) {
            maskRect.left = 0;
            maskRect.right = maskWidth;
            // Each row is copied one pixel down or up and one pixel left or right, so the shadow
            // runs diagonally.
            shadowRect.left = mode.isLongShadowLeft() ? -1 : +1;
            shadowRect.right = maskWidth + shadowRect.left;

            if (mode.isLongShadowTop()) {
                // Rows are handled bottom to top, so each copied row already carries the shadow
                // smeared from the rows below, extending the silhouette toward the top edge.
                for (int y = maskHeight - 1; y > 0; y--) {
                    maskRect.top = y-1;
                    maskRect.bottom = y;
                    shadowRect.top = y-2;
                    shadowRect.bottom = y-1;
                    maskCanvas.drawBitmap(mask, maskRect, shadowRect, null);
                }
            } else {
                // Top to bottom here, so each row is copied after it has received the row above,
                // extending the silhouette toward the bottom edge.
                for (int y = 0; y < maskHeight - 1; y++) {
                    maskRect.top = y;
                    maskRect.bottom = y+1;
                    shadowRect.top = y+1;
                    shadowRect.bottom = y+2;
                    maskCanvas.drawBitmap(mask, maskRect, shadowRect, null);
                }
            }

        }

        // The mask only holds alpha; the paint set up here supplies the color when it is drawn.
        applyShader(v);

        // Mark mask as valid
        maskValid = true;
        cachedHeight = v.getMeasuredHeight();
        cachedWidth = v.getMeasuredWidth();
    }

    private boolean hasMask() {
        return mask != null && !mask.isRecycled();
    }

    /**
     * Configures the paint used to draw the mask: a LinearGradient between fgColor and bgColor
     * across the view's padded area (at half scale) for long shadows, or an fgColor tint with
     * an optional blur for drop shadows
     */
    private void applyShader(View v) {
        if (hasMask()) {
            // Bounds are halved to match the half-size mask, e.g. width 200 with right padding 20
            // gives r = 90.
            int l  = v.getPaddingLeft()/2;
            int r  = (v.getWidth() - v.getPaddingRight())/2;
            int t  = v.getPaddingTop()/2;
            int b  = (v.getHeight() - v.getPaddingBottom())/2;

            // All three effects are cleared first so a setting from an earlier mode never carries
            // over.
            paint.setShader(null);
            paint.setMaskFilter(null);
            paint.setColorFilter(null);

            switch (mode) {
                case LONG_SHADOW_BR:
                    // The gradient runs from fgColor at the top-left of the padded area to bgColor
                    // at the bottom-right and is clamped beyond it; the other long shadow cases
                    // only change the starting corner.
                    paint.setShader(new LinearGradient(l, t, r, b,
                            fgColor, bgColor, Shader.TileMode.CLAMP));
                    break;
                case LONG_SHADOW_BL:
                    paint.setShader(new LinearGradient(r, t, l, b,
                            fgColor, bgColor, Shader.TileMode.CLAMP));
                    break;
                case LONG_SHADOW_TR:
                    paint.setShader(new LinearGradient(l, b, r, t,
                            fgColor, bgColor, Shader.TileMode.CLAMP));
                    break;
                case LONG_SHADOW_TL:
                    paint.setShader(new LinearGradient(r, b, l, t,
                            fgColor, bgColor, Shader.TileMode.CLAMP));
                    break;
                case DROP_SHADOW: {
                    // SRC_ATOP paints fgColor over the mask's alpha to give a solid silhouette,
                    // which is blurred by the stored radius when that radius is positive.
                    paint.setColorFilter(new PorterDuffColorFilter(fgColor, PorterDuff.Mode.SRC_ATOP));
                    paint.setMaskFilter(radius > 0 ? new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL) : null);
                    break;
                }
            }
        }
    }
}
