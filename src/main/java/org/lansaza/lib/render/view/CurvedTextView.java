/*
 * Renders a string as one Path of glyph outlines laid along a straight line or a circular arc,
 * after text filters. The constructor and every setter that changes a value rebuild the path at
 * once through invalidateSize: markPaintDirty scales or skews each glyph, places it with
 * positionGlyph, then markShadowDirty rotates the whole path by the paint rotation and records its
 * bounds before and after rotation. Sizes come from those bounds plus the stroke width, and
 * drawing shifts the rotated bounds to the origin before drawing the path.
 */
package org.lansaza.lib.render.view;

import android.annotation.SuppressLint;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.EnumSet;

import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.options.CurvedTextMode;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.utils.MathHelper;

@SuppressLint("ViewConstructor")
public class CurvedTextView extends PaintView {

    private static final String logTag = KLog.makeLogTag(CurvedTextView.class);

    private String text = "";
    private float fontSize = 20;
    private Typeface typeface = Typeface.DEFAULT;
    private CurvedTextMode curvedTextMode = CurvedTextMode.AUTO;
    private float textWidth = 100;
    private float textSpacing = 0;
    /**
     * Percentages: skew is divided by 100 for a horizontal skew, and scale shrinks one axis, as
     * applyScaleSkew does.
     */
    private float pathSkew = 0f;
    private float pathScale = 0f;
    /**
     * Arc angle in degrees spanned by the text; 0 lays it straight, and the sign picks the side of
     * the circle.
     */
    private int angle = 0;

    private EnumSet<TextFilter> textFilters = EnumSet.noneOf(TextFilter.class);

    /**
     * Reused per rebuild and reallocated only when the text length changes.
     */
    private float[] charWidths = new float[0];

    private final Matrix rotationMatrix = new Matrix();
    private final Matrix translateMatrix = new Matrix();
    private final Matrix transformMatrix = new Matrix();
    private final Camera camera = new Camera();
    private final Rect textBounds = new Rect();
    /**
     * Holds each glyph's bounds inside the glyph loop, then the unrotated bounds of the whole path
     * after markShadowDirty.
     */
    private final RectF objectBounds = new RectF();
    /**
     * Bounds of the rotated path, used for drawing and the rotated sizes.
     */
    private final RectF rotatedBounds = new RectF();
    private final Path textPath = new Path();
    private final Path charPath = new Path();
    private final PointF arcPoint = new PointF();

    public CurvedTextView(KContext kContext, boolean onRoot) {
        super(kContext, onRoot);
        invalidateSize();
    }

    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        if (this.text == null || !text.equals(this.text)) {
            this.text = text;
            invalidateSize();
        }
    }

    public void setTypeface(Typeface typeface) {
        if (this.typeface != typeface) {
            this.typeface = typeface;
            invalidateSize();
        }
    }

    public void setCurvedTextMode(CurvedTextMode curvedTextMode) {
        if (this.curvedTextMode != curvedTextMode) {
            this.curvedTextMode = curvedTextMode;
            invalidateSize();
        }
    }

    public void setFontSize(float fontSize) {
        if (this.fontSize != fontSize) {
            this.fontSize = fontSize;
            invalidateSize();
        }
    }

    public void setTextWidth(float textWidth) {
        if (this.textWidth != textWidth) {
            this.textWidth = textWidth;
            invalidateSize();
        }
    }

    public void setTextFilter(EnumSet<TextFilter> textFilters) {
        if (!this.textFilters.equals(textFilters)) {
            this.textFilters = textFilters;
            invalidateSize();
        }
    }

    public void setTextSpacing(float textSpacing) {
        if (this.textSpacing != textSpacing) {
            this.textSpacing = textSpacing;
            invalidateSize();
        }
    }

    public void setAngle(int angle) {
        if (this.angle != angle) {
            this.angle = angle;
            invalidateSize();
        }
    }

    public void setPathSkew(float pathSkew) {
        if (this.pathSkew != pathSkew) {
            this.pathSkew = pathSkew;
            invalidateSize();
        }
    }

    public void setPathScale(float pathScale) {
        if (this.pathScale != pathScale) {
            this.pathScale = pathScale;
            invalidateSize();
        }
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
        // Puts the rotated path's top-left at half the stroke width, so the outline stays inside
        // the measured size.
        canvas.translate(-rotatedBounds.left + getStrokeWidth() / 2, -rotatedBounds.top + getStrokeWidth() / 2);
        canvas.drawPath(textPath, getPaint());
    }

    @Override
    protected Matrix getRotationMatrix() {
        return rotationMatrix;
    }

    @Override
    protected Matrix getTranslateMatrix() {
        return translateMatrix;
    }

    @Override
    public float getObjectHeight() {
        return objectBounds.height();
    }

    @Override
    public float getObjectWidth() {
        return objectBounds.width();
    }

    @Override
    protected int getObjectMeasuredHeight() {
        return (int) Math.ceil(getObjectHeight() + getStrokeWidth());
    }

    @Override
    protected int getObjectMeasuredWidth() {
        return (int) Math.ceil(getObjectWidth() + getStrokeWidth());
    }

    @Override
    protected float getCenterX() {
        return objectBounds.centerX();
    }

    @Override
    protected boolean isPreRotated() {
        // The path is already rotated in markShadowDirty.
        return true;
    }

    @Override
    protected float getCenterY() {
        return objectBounds.centerY();
    }

    @Override
    protected int getRotatedHeight() {
        return (int) Math.ceil(rotatedBounds.height() + getStrokeWidth());
    }

    @Override
    protected int getRotatedWidth() {
        return (int) Math.ceil(rotatedBounds.width() + getStrokeWidth());
    }

    @Override
    protected boolean needsSoftwareLayer(Paint paint) {
        // Stroke style without a xfermode is drawn with a software layer
        return (paint.getStyle() == Paint.Style.STROKE && paint.getXfermode() == null) ||
                super.needsSoftwareLayer(paint);
    }

    @Override
    protected void invalidateSize() {
        // The path is rebuilt before the base class is told, so the sizes it reads are current.
        markPaintDirty();
        super.invalidateSize();
    }

    @Override
    protected boolean supportsHardwareShadows() {
        return true;
    }

    private void markPaintDirty() {
        textPath.reset();
        String text = getText();
        getPaint().setTextSize(fontSize);
        getPaint().setTypeface(typeface);
        // Sized to the filtered text, since getTextWidths fills one entry per character.
        if (charWidths.length != text.length()) {
            charWidths = new float[text.length()];
        }

        getPaint().getTextWidths(text, charWidths);
        getPaint().getTextBounds(text, 0, text.length(), textBounds);
        textPath.moveTo(0, 0);
        for(int i = 0; i < text.length(); i++) {
            charPath.reset();
            // Each glyph outline is built at the origin and then moved into place.
            getPaint().getTextPath(text, i, i+1, 0, 0, charPath);

            charPath.computeBounds(objectBounds, false);
            applyScaleSkew(charPath, objectBounds);
            positionGlyph(charPath, objectBounds, i);

            textPath.addPath(charPath);
        }
        markShadowDirty();
    }

    private void positionGlyph(Path path, RectF bounds, int i) {
        transformMatrix.reset();
        // JUSTIFY spreads the unused width evenly: textWidth 200, text bounds 150 and 5 characters
        // give 10 per glyph; other modes use textSpacing.
        float extraSpacing = curvedTextMode == CurvedTextMode.JUSTIFY ?
                (textWidth - textBounds.width()) / charWidths.length :
                textSpacing;
        // Offset of glyph i along the text: the widths summed by MathHelper.sum up to i, plus i
        // spacings.
        float l = MathHelper.sum(charWidths, 0, i) + i * extraSpacing;

        if (angle == 0) {
            transformMatrix.postTranslate(l, 0);
        } else {
            int absAngle = Math.abs(angle);
            // d is the arc length and r the radius of a circle on which absAngle degrees span d; p
            // is the glyph's angle from the middle of the arc. Example: d 314 and angle 180 give r
            // near 100, and a glyph at l 157 gets p = 0, the middle of the arc.
            float d = curvedTextMode == CurvedTextMode.JUSTIFY ? textWidth : (textBounds.width() + extraSpacing * text.length());
            float p = (l * (absAngle / d)) - absAngle / 2;
            float r = (float) (d * (360. / absAngle) / (2 * Math.PI));
            if (angle < 0) {
                // A negative angle flips the radius and moves it out by half the text height, so
                // glyphs sit on the other side of the circle.
                r = -r - textBounds.height() / 2f;
            }
            ShapeHelper.estimatePointOnArc(arcPoint, 0,
                    r,
                    Math.abs(r),
                    angle > 0 ? p-90 : -p+90);
            // The glyph is rotated about its own origin first, then moved to the arc point.
            transformMatrix.preRotate(angle > 0 ? p : -p);
            transformMatrix.postTranslate(arcPoint.x, arcPoint.y);
        }
        path.transform(transformMatrix);
    }

    private void applyScaleSkew(Path path, RectF bounds) {
        // A negative scale narrows horizontally (-25 gives 0.75 in x), a positive one narrows
        // vertically (25 gives 0.75 in y); skew 50 gives a horizontal skew of -0.5.
        if (pathSkew != 0 || pathScale != 0) {
            transformMatrix.reset();
            if (pathScale < 0) {
                transformMatrix.postScale((pathScale+100f) / 100f, 1 );
            } else if (pathScale > 0) {
                transformMatrix.postScale(1, (100 - pathScale) / 100f );
            }
            if (pathSkew != 0) {
                transformMatrix.postSkew(-pathSkew / 100f, 0);
            }
            path.transform(transformMatrix);
        }
    }

    private void markShadowDirty() {
        // Rotation
        textPath.computeBounds(objectBounds, false);

        rotationMatrix.reset();
        // Rotation pivots on the centre of the unrotated bounds, and the rotated path's bounds are
        // then kept for drawing and sizing.
        rotationMatrix.postRotate(getPaintRotation(), objectBounds.centerX(), objectBounds.centerY());
        textPath.transform(rotationMatrix);
        textPath.computeBounds(rotatedBounds, false);

        // Translate
        translateMatrix.reset();
        // Offset of the unrotated top-left, less half the stroke width, returned by
        // getTranslateMatrix.
        translateMatrix.preTranslate(objectBounds.left - getStrokeWidth()/2, objectBounds.top - getStrokeWidth()/2);
    }

    private String getText() {
        LocaleConfig cfg = LocaleConfig.Companion.getInstance(getContext());
        // Filters are applied on every call, using the current locale.
        return this.text == null ? "" :
                TextFilter.apply(textFilters, this.text, cfg.getLocale());
    }
}
