package org.lansaza.lib.render.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.GifDrawableEntry;
import org.lansaza.lib.content.request.GifDrawRequest;
import org.lansaza.lib.content.request.GifMetaRequest;
import org.lansaza.lib.options.AnimationFilter;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.MovieMode;

import pl.droidsonroids.gif.GifAnimationMetaData;
import pl.droidsonroids.gif.GifDrawable;

public class GifView extends ModuleView {

    private GifDrawRequest contentRequest;
    private GifMetaRequest metaDataRequest;
    private ColorMatrixColorFilter colorFilter;
    private ColorMatrix colorMatrix;
    private IconicsDrawable placeHolder;
    private BitmapColorFilter bitmapColorFilter = BitmapColorFilter.NONE;
    private float colorFilterAmount = 0;
    private int colorFilterColor = -1;
    private float dim = 0;
    private int bitmapWidth = 100;
    private int gifAlpha = 255;
    private MovieMode movieMode = MovieMode.LOOP;

    public GifView(KContext context, boolean requiresRealContext) {
        super(context, requiresRealContext);
    }

    /**
     * Specifiy alpha value for internal GifDrawable, as a percentage
     *
     * @param alphaPct 0-100 alpha value
     */
    public void setGifAlpha(float alphaPct) {
        // Maps percent to 0-255 by truncation, e.g. 50 gives 127. No clamping is done here.
        this.gifAlpha = (int) (2.55f * alphaPct);
        invalidate();
    }

    public int getGifAlpha() {
        return gifAlpha;
    }

    /**
     * Pass a {@link GifMetaRequest} that will fetch GifDrawable metadata info
     * and a {@link GifDrawRequest} that will fetch {@link GifDrawable} instance which
     * will be used to draw the view contents
     *
     * @param metaDataRequest    Content request that fetches {@link GifAnimationMetaData}
     * @param gifDrawableRequest Content request that fetches {@link GifDrawable}
     */
    public void setContentRequest(GifMetaRequest metaDataRequest, GifDrawRequest gifDrawableRequest) {
        contentRequest = gifDrawableRequest;
        this.metaDataRequest = metaDataRequest;
        invalidate();
        requestLayout();
    }

    /**
     * Specifies view width
     *
     * @param bitmapWidth width in pixels
     */
    public void setBitmapWidth(float bitmapWidth) {
        this.bitmapWidth = (int) bitmapWidth;
        invalidate();
        requestLayout();
    }

    /**
     * Selects the {@link MovieMode} with which this view should be drawn
     * @param movieMode {@link MovieMode} mode
     */
    public void setMovieMode(MovieMode movieMode) {
        this.movieMode = movieMode;
        invalidate();
    }

    /**
     * Specifies the ColorFilter mode to be used by {@link ColorMatrixColorFilter}
     * @param colorFilter {@link BitmapColorFilter} value
     */
    public void setColorFilter(BitmapColorFilter colorFilter) {
        this.bitmapColorFilter = colorFilter;
        updateColorFilter();
        invalidate();
    }

    /**
     * Specifies ColorFilter color matrix application %, as defined by {@link BitmapColorFilter#apply(ColorMatrix, float, int)}
     *
     * @param amount a 0-100 float to be used in color matrix construction
     */
    public void setColorFilterAmount(float amount) {
        this.colorFilterAmount = amount;
        updateColorFilter();
        invalidate();
    }

    /**
     * Specifies ColorFilter base color, as defined by {@link BitmapColorFilter#apply(ColorMatrix, float, int)}
     * @param color Filter base color
     */
    public void setColorFilterColor(int color) {
        this.colorFilterColor = color;
        updateColorFilter();
        invalidate();
    }

    /**
     * Specifiy a GIF darkening %.<br>
     * Note that a 0% dim means no dim, while a 100% dim means completely dark
     * @param dimPct A 0-100% range with which to apply {@link AnimationFilter#DARKEN} to the
     *               internal ColorMatrix
     */
    public void setDim(float dimPct) {
        this.dim = dimPct;
        updateColorFilter();
        invalidate();
    }

    @Override
    public boolean isAnimated() {
        // The view counts as animated if the base view is, or if the GIF is in LOOP mode with more
        // than one frame.
        return super.isAnimated() || hasAnimatedFrames();
    }

    /**
     * Returns the computed ColorMatrix used in drawing this view
     * @return Internal color matrix
     */
    public ColorMatrix getColorMatrix() {
        return colorMatrix;
    }

    @Override
    public void onUpdateFrame() {
        super.onUpdateFrame();
        // Only a multi-frame GIF in LOOP mode redraws on each frame tick.
        if (hasAnimatedFrames()) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        getRotationHelper().apply(canvas);

        if (contentRequest != null) {
            // Fetch the gif drawable content
            GifDrawableEntry entry = contentRequest.fetchCached(getContext());
            // lockValue is paired with releaseValue below. The release runs whenever an entry
            // exists, even if the drawable is null or recycled.
            GifDrawable gifDrawable = entry != null ? entry.acquire() : null;
            if (gifDrawable != null && !gifDrawable.isRecycled()) {
                // Scale content to current view size and apply color filters
                gifDrawable.setBounds(0, 0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                        getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
                gifDrawable.setColorFilter(colorFilter);
                gifDrawable.setAlpha(gifAlpha);
                // Draw it
                gifDrawable.draw(canvas);
                // Start gif if needed
                if (movieMode == MovieMode.LOOP) {
                    gifDrawable.start();
                } else {
                    gifDrawable.stop();
                }
            } else {
                // Draw placeholder
                getPlaceHolder().draw(canvas);
            }
            if (entry != null) {
                entry.release();
            }
        } else {
            // Draw placeholder
            getPlaceHolder().draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming measure specs are ignored. The size is bitmapWidth by the aspect-derived
        // height, plus padding.
        int width = bitmapWidth;
        int height = getGifHeight();
        setMeasuredDimension(width + (getPaddingLeft() + getPaddingRight()),
                height + (getPaddingTop() + getPaddingBottom()));
    }


    private boolean hasAnimatedFrames() {
        boolean hasAnimatedFrames = false;
        if (movieMode == MovieMode.LOOP && metaDataRequest != null) {
            GifAnimationMetaData metaData = metaDataRequest.getOutput(getContext());
            // A single-frame GIF is never treated as animated, so it gets no per-frame
            // invalidation.
            hasAnimatedFrames = metaData != null && metaData.getNumberOfFrames() > 1;
        }
        return hasAnimatedFrames;
    }


    private Drawable getPlaceHolder() {
        // The placeholder is built once. Its bounds are refreshed on each call and kept square at
        // bitmapWidth.
        if (placeHolder == null) {
            placeHolder = new IconicsDrawable(getContext(), CommunityMaterial.Icon.cmd_filmstrip);
            placeHolder.color(Color.parseColor("#99DDDDDD"));
            placeHolder.contourColor(Color.parseColor("#77FFFFFF"));
            placeHolder.contourWidthPx(5);
        }
        placeHolder.setBounds(0, 0, bitmapWidth, bitmapWidth);
        return placeHolder;
    }

    private int getGifHeight() {
        GifAnimationMetaData metaData;
        if (metaDataRequest != null && (metaData = metaDataRequest.getOutput(getContext())) != null) {
            // The height keeps the GIF's aspect ratio, e.g. width 100 for a 400x300 GIF gives 75.
            return (int)((float) (bitmapWidth * metaData.getHeight())/ metaData.getWidth());
        } else {
            // Without metadata the view is square.
            return bitmapWidth;
        }
    }

    private void updateColorFilter() {
        // A matrix exists only when dim or a filter is set. Otherwise it is set to null, so no
        // color filter is applied.
        if (dim > 0 || bitmapColorFilter != BitmapColorFilter.NONE) {
            if (colorMatrix == null) {
                colorMatrix = new ColorMatrix();
            } else {
                colorMatrix.reset();
            }
            // Amounts arrive as 0-100 and are scaled to 0..1. Dim is applied after the filter, so
            // it darkens the already-filtered colors.
            bitmapColorFilter.apply(colorMatrix, colorFilterAmount / 100, colorFilterColor);
            if (dim > 0) {
                AnimationFilter.DARKEN.apply(colorMatrix, dim / 100);
            }
        } else {
            colorMatrix = null;
        }
        colorFilter = colorMatrix != null ? new ColorMatrixColorFilter(colorMatrix) : null;
    }

}
