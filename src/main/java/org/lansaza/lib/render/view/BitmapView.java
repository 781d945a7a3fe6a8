/*
 * Draws a bitmap fetched from a cached BitmapRequest, scaled according to BitmapScaleMode, or a
 * placeholder icon while no usable bitmap is available. Size, scale mode and request setters
 * redraw and relayout; onMeasure sizes the view from getBitmapWidth and getBitmapHeight, mapped
 * through the rotation helper, plus padding. Every cache lookup acquires an entry and releases it
 * after use. The color filter, its amount and color, and the dim level are combined into one
 * ColorMatrix on the paint.
 */
package org.lansaza.lib.render.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.BitmapCacheEntry;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.options.AnimationFilter;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.BitmapScaleMode;

/**
 * A simple view wrapping a {@link Bitmap} object
 */
public class BitmapView extends ModuleView {

    /**
     * When null, no bitmap is fetched and the placeholder is drawn.
     */
    private BitmapRequest contentRequest;

    private BitmapColorFilter colorFilter = BitmapColorFilter.NONE;
    private float colorFilterAmount = 0;
    private int colorFilterColor = -1;
    /**
     * Divided by 100 before being applied as darkening in updateColorFilter.
     */
    private float dim = 0;
    /**
     * Reused across updates; null when neither a filter nor dim is active.
     */
    private ColorMatrix colorMatrix;

    private int bitmapWidth = 100;
    // Used by the modes that have a height (all but FIT_WIDTH).
    private int bitmapHeight = 100;
    private BitmapScaleMode scaleMode = BitmapScaleMode.FIT_WIDTH;
    /**
     * Last seen bitmap dimensions, cleared when the request changes; FIT_WIDTH derives its height
     * from it.
     */
    private Point bitmapSize = null;
    private Paint bitmapPaint = new Paint();

    /**
     * Reused output of the rotation helper's size mapping in onMeasure.
     */
    private Point measuredSize = new Point();
    private IconicsDrawable placeholder;

    public BitmapView(KContext kContext, boolean onRoot) {
        super(kContext, onRoot);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
    }

    public void setBitmapWidth(float width) {
        bitmapWidth = (int) width;
        invalidate();
        requestLayout();
    }

    /**
     * @return true when the width changed
     */
    public boolean setWidth(float width) {
        // Compares truncated values, so 100.7 and 100 count as unchanged.
        if (bitmapWidth == (int) width) return false;
        setBitmapWidth(width);
        return true;
    }

    /**
     * @return true when the height changed
     */
    public boolean setHeight(float height) {
        if (bitmapHeight == (int) height) return false;
        bitmapHeight = (int) height;
        invalidate();
        requestLayout();
        return true;
    }

    public void setBitmapScaleMode(BitmapScaleMode mode) {
        scaleMode = mode;
        invalidate();
        requestLayout();
    }

    public void setBitmapAlpha(float alpha) {
        // Alpha is a percentage: 100 gives 255 and 50 gives 127 after truncation; 0 makes onDraw
        // draw nothing.
        bitmapPaint.setAlpha((int)(2.55f * alpha));
        invalidate();
    }

    public void setContentRequest(BitmapRequest request) {
        this.contentRequest = request;
        // Cleared so the next height computation reads the new bitmap's size.
        bitmapSize = null;
        invalidate();
        requestLayout();
    }

    public void setColorFilter(BitmapColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        updateColorFilter();
        invalidate();
    }

    public void setColorFilterAmount(float colorFilterAmount) {
        this.colorFilterAmount = colorFilterAmount;
        updateColorFilter();
        invalidate();
    }

    public void setColorFilterColor(int colorFilterColor) {
        this.colorFilterColor = colorFilterColor;
        updateColorFilter();
        invalidate();
    }

    public void setDim(float dim) {
        this.dim = dim;
        updateColorFilter();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A fully transparent paint would draw nothing, so the cache is not touched.
        if (bitmapPaint.getAlpha() == 0) {
            return;
        }

        BitmapCacheEntry entry = contentRequest != null ? contentRequest.fetchCached(getContext()) : null;
        Bitmap b = entry != null ? entry.acquire() : null;
        int size = getBitmapWidth();
        int height = getBitmapHeight();

        canvas.save();

        // Moves to the centre of the padded content so the rotation pivots there, then back by
        // half the box so drawing starts at the box's top-left.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.translate((getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2, (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2);

        getRotationHelper().apply(canvas);
        canvas.translate(-size / 2f, -height / 2f);

        if (b != null && !b.isRecycled()) {
            // Refreshes the cached size when the bitmap's dimensions differ from the last seen
            // ones.
            if (bitmapSize == null || bitmapSize.x != b.getWidth() || bitmapSize.y != b.getHeight()) {
                bitmapSize = new Point(b.getWidth(), b.getHeight());
            }
            // FIT_WIDTH scales uniformly to the set width: a 400-pixel-wide bitmap at width 100
            // scales by 0.25, and its height follows the aspect ratio, as getBitmapHeight
            // computes.
            float scaleWidth = (float) bitmapWidth / b.getWidth();
            if (scaleMode == BitmapScaleMode.FIT_WIDTH) {
                canvas.scale(scaleWidth, scaleWidth);
            } else {
                // FIT_HEIGHT fills the height; CENTER_FIT fits inside the box and CENTER_CROP
                // fills it (clipped), both centred.
                float sx = (float) size / b.getWidth();
                float sy = (float) height / b.getHeight();
                // Example with a 100x100 box and a 200x100 bitmap: sx is 0.5 and sy is 1;
                // CENTER_CROP uses 1 and shifts the image 50 left, CENTER_FIT uses 0.5 and shifts
                // it 25 down.
                float scale = scaleMode == BitmapScaleMode.FIT_HEIGHT ? sy
                        : scaleMode == BitmapScaleMode.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
                // Clipping keeps a cropped image inside the box.
                canvas.clipRect(0, 0, size, height);
                canvas.translate((size - b.getWidth() * scale) / 2f, (height - b.getHeight() * scale) / 2f);
                canvas.scale(scale, scale);
            }
            canvas.drawBitmap(b, 0, 0, bitmapPaint);
        } else {
            // Drawn at the box origin with the bounds set in getPlaceHolder.
            Drawable placeHolder = getPlaceHolder();
            placeHolder.draw(canvas);
        }
        canvas.restore();

        // Released only after drawing, so the bitmap stays acquired while in use.
        if (entry != null) {
            entry.release();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getBitmapWidth();
        int height = getBitmapHeight();
        // mapSize writes the size of the bitmap box for the current rotation into measuredSize;
        // padding is added afterwards.
        getRotationHelper().mapSize(width, height, measuredSize);
        width = measuredSize.x + getPaddingLeft() + getPaddingRight();
        height = measuredSize.y + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    private Drawable getPlaceHolder() {
        if (placeholder == null) {
            placeholder = new IconicsDrawable(getContext(), CommunityMaterial.Icon2.cmd_image);
            placeholder.color(Color.parseColor("#99DDDDDD"));
            placeholder.contourColor(Color.parseColor("#77FFFFFF"));
            placeholder.contourWidthPx(5);
        }
        // Bounds are reset on every call because the width may have changed; the placeholder is
        // always a square of bitmapWidth.
        placeholder.setBounds(0, 0, bitmapWidth, bitmapWidth);
        return placeholder;
    }

    private int getBitmapHeight() {
        // Modes with a height use it directly; FIT_WIDTH derives it from the bitmap's aspect
        // ratio, e.g. width 100 and a 400x300 bitmap give 75, or bitmapWidth while no bitmap is
        // available.
        if (scaleMode.hasHeight()) {
            return bitmapHeight;
        }
        if (bitmapSize == null) {
            BitmapCacheEntry entry = contentRequest != null ? contentRequest.fetchCached(getContext()) : null;
            Bitmap b = entry != null ? entry.acquire() : null;
            if (b != null && !b.isRecycled()) {
                bitmapSize = new Point(b.getWidth(), b.getHeight());
            }
            if (entry != null) {
                entry.release();
            }
        }
        return (bitmapSize != null) ? (int) ((float) (bitmapWidth * bitmapSize.y) / (float) bitmapSize.x) : bitmapWidth;
    }

    /**
     * FIT_HEIGHT takes its width from the bitmap's aspect ratio, the other modes from the width set.
     */
    private int getBitmapWidth() {
        if (scaleMode.hasWidth()) {
            return bitmapWidth;
        }
        // Example: height 100 and a 400x300 bitmap give a width of 133; with no usable bitmap, or
        // a zero-height one, the width equals bitmapHeight.
        BitmapCacheEntry entry = contentRequest != null ? contentRequest.fetchCached(getContext()) : null;
        Bitmap b = entry != null ? entry.acquire() : null;
        int width = (b != null && !b.isRecycled() && b.getHeight() > 0)
                ? (int) ((float) bitmapHeight * b.getWidth() / b.getHeight()) : bitmapHeight;
        if (entry != null) {
            entry.release();
        }
        return width;
    }

    private void updateColorFilter() {
        // The matrix is reset, then the filter is applied with its amount as a fraction (50
        // becomes 0.5), then dimming on top; with only dim set, the NONE filter's apply still runs
        // first.
        if ((dim > 0) || this.colorFilter != BitmapColorFilter.NONE) {
            if (colorMatrix == null) {
                colorMatrix = new ColorMatrix();
            } else {
                colorMatrix.reset();
            }
            colorFilter.apply(colorMatrix, colorFilterAmount / 100f, this.colorFilterColor);
            if (dim > 0) {
                AnimationFilter.DARKEN.apply(colorMatrix, dim / 100.f);
            }

        } else {
            colorMatrix = null;
        }
        // A null filter removes any previous color filter from the paint.
        bitmapPaint.setColorFilter(colorMatrix != null ? new ColorMatrixColorFilter(colorMatrix) : null);
    }
}
