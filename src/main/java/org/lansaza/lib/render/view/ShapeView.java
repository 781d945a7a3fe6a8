/*
 * Draws one filled or stroked shape chosen by Shape type, sized by width, height, corner radius
 * and angle. Every setter changes state only when the value differs, then calls invalidateSize.
 * That rebuilds the path, the bounds and the rotation and translate matrices in markPaintDirty
 * before deferring to the base class. onDraw and the overridden geometry queries read these cached
 * values, so they reflect the latest rebuild. checkClipPath hands the same path to a parent for
 * clipping when the mask filter asks for it.
 */
package org.lansaza.lib.render.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.options.MaskFilter;
import org.lansaza.lib.options.Shape;
import org.lansaza.lib.utils.MathHelper;

/**
 * A Shape view. It may be a square, a circle, a triangle, etc.
 */
public class ShapeView extends PaintView {

    private static final String logTag = KLog.makeLogTag(ShapeView.class);

    private Shape shapeType = Shape.SQUARE;

    /**
     * For ARC, width is the arc length; for SLICE it is the diameter. For both, height is the band
     * thickness and angle is the sweep in degrees.
     */
    private float shapeWidth = 10;
    private float shapeHeight = 10;
    private float shapeCorners = 0;
    private float shapeAngle = 45;

    /**
     * bounds holds the unrotated shape, and arcBounds the arc's circle. strokeBounds holds the
     * rotated path's bounds, or a copy of bounds for static-size types.
     */
    private final RectF bounds = new RectF();
    private final RectF strokeBounds = new RectF();
    private final RectF arcBounds = new RectF();
    private final Path shapePath = new Path();

    private final Matrix rotationMatrix = new Matrix();
    private final Matrix translateMatrix = new Matrix();
    private final Matrix clipMatrix = new Matrix();

    public ShapeView(KContext kContext, boolean onRoot) {
        super(kContext, onRoot);
        // Builds the default square at once, so drawing and measuring have values from the start.
        invalidateSize();
    }

    /**
     * Sets the type of shape.
     *
     * @param type the new shape
     */
    public void setShapeType(Shape type) {
        if (this.shapeType != type) {
            this.shapeType = type;
            invalidateSize();
        }
    }

    /**
     * Sets the shape width.
     *
     * @param width the new shape width
     */
    public void setShapeWidth(float width) {
        if (this.shapeWidth != width) {
            this.shapeWidth = width;
            invalidateSize();
        }
    }


    /**
     * Gets the x-size of the shape
     *
     * @return x-size
     */
    public float getShapeWidth() {
        return shapeWidth;
    }

    /**
     * Sets the shape height.
     *
     * @param height the new shape height
     */
    public void setShapeHeight(float height) {
        if (this.shapeHeight != height) {
            this.shapeHeight = height;
            invalidateSize();
        }
    }

    /**
     * Gets the y-size of the shape
     */
    public float getShapeHeight() {
        return shapeHeight;
    }

    /**
     * Sets the shape corners.
     *
     * @param corners the new corners
     */
    public void setShapeCorners(float corners) {
        if (this.shapeCorners != corners) {
            this.shapeCorners = corners;
            invalidateSize();
        }
    }

    /**
     * Gets the default radius for corners of the shape
     */
    public float getShapeCorners() {
        return shapeCorners;
    }

    public int checkClipPath(Matrix matrix, Path parentPath) {
        // Returns 0 and leaves parentPath alone unless the mask filter clips. Otherwise parentPath
        // becomes this shape in parent coordinates, shifted by the view's left and top and then by
        // matrix if one is given. The result is then 999 for CLIP_ALL or 1 for CLIP_NEXT.
        if (getMaskFilter() == MaskFilter.CLIP_NEXT || getMaskFilter() == MaskFilter.CLIP_ALL) {
            parentPath.set(shapePath);
            clipMatrix.reset();
            clipMatrix.postTranslate(getLeft(), getTop());
            parentPath.transform(clipMatrix);
            if (matrix != null) {
                parentPath.transform(matrix);
            }
            return (getMaskFilter() == MaskFilter.CLIP_ALL) ? 999 : 1;
        }
        return 0;
    }


    /**
     * Sets the angle of the shape.
     *
     * @param angle the new angle
     */
    public void setShapeAngle(float angle) {
        if (this.shapeAngle != angle) {
            this.shapeAngle = angle;
            invalidateSize();
        }
    }

    @Override
    protected void invalidateSize() {
        // Rebuilds the path and bounds before deferring to the base class.
        markPaintDirty();
        super.invalidateSize();
    }

    /**
     * Gets the angle of the shape
     *
     * @return angle
     */
    public float getShapeAngle() {
        return shapeAngle;
    }

    /**
     * Gets the type of this shape
     *
     * @return the type
     */
    public Shape getShapeType() {
        return shapeType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save/restore pair keeps any canvas changes made by beforeDraw and onDrawMask from
        // reaching later drawing.
        canvas.save();
        beforeDraw(canvas);
        onDrawMask(canvas);
        canvas.restore();
    }

    @Override
    protected void onDrawMask(Canvas canvas) {
        // Places the path's top-left half a stroke width in, so the outer half of the stroke stays
        // on the canvas: strokeBounds.left=-5 with stroke 4 shifts x by 7, drawing that edge at 2.
        canvas.translate(-strokeBounds.left + getStrokeWidth() / 2, -strokeBounds.top + getStrokeWidth() / 2);
        canvas.drawPath(shapePath, getPaint());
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
    protected boolean needsSoftwareLayer(Paint paint) {
        return (
                (paint.getStyle() == Paint.Style.STROKE && paint.getXfermode() == null)
                        || super.needsSoftwareLayer(paint));
    }

    @Override
    public float getObjectHeight() {
        return bounds.height();
    }

    @Override
    public float getObjectWidth() {
        return bounds.width();
    }

    @Override
    protected int getObjectMeasuredHeight() {
        // Adds the full stroke width, half per side, and truncates: height 10.7 with stroke 2
        // gives 12.
        return (int) (getObjectHeight() + getStrokeWidth());
    }

    @Override
    protected int getObjectMeasuredWidth() {
        return (int) (getObjectWidth() + getStrokeWidth());
    }

    @Override
    protected float getCenterX() {
        // ARC centres on its circle rather than on the drawn band.
        return shapeType != Shape.ARC ? bounds.centerX() : arcBounds.centerX();
    }

    @Override
    protected float getSweep() {
        // Slightly increase sweep for arc
        if (shapeType == Shape.ARC) {
            return Math.min(360, shapeAngle + 4);
        }
        if (shapeType == Shape.SLICE) {
            return Math.min(360, shapeAngle);
        }
        return super.getSweep();
    }

    @Override
    protected float getSweepStart() {
        if (shapeType == Shape.ARC) {
            float s = getSweep();
            // Starts half the uncovered fraction of a turn in, so the sweep is centred: a sweep of
            // 90 gives (1 - 0.25) / 2 = 0.375.
            return (1 - (1f / 360) * s) / 2;
        }
        return super.getSweepStart();
    }

    @Override
    protected boolean isPreRotated() {
        return true;
    }

    @Override
    protected float getCenterY() {
        return shapeType != Shape.ARC ? bounds.centerY() : arcBounds.centerY();
    }

    @Override
    protected float getOuterRadius(float cx, float cy) {
        if (shapeType == Shape.ARC) {
            // Distance from (cx, cy) to the arc circle's centre plus the arc size term. CIRCLE
            // instead adds shapeWidth/1.98, just over its radius, to the distance from its centre.
            return (float) (MathHelper.distance(cx, cy, arcBounds.centerX(), arcBounds.centerY()) + (arcBounds.width() + shapeHeight / 2) / 1.98f);
        } else if (shapeType == Shape.CIRCLE) {
            return (float) MathHelper.distance(cx, cy, bounds.centerX(), bounds.centerY()) + shapeWidth / 1.98f;
        }
        return super.getOuterRadius(cx, cy);
    }

    @Override
    protected int getRotatedHeight() {
        // Circles skip rotation in markPaintDirty, so their unrotated bounds are used; other
        // shapes use the rotated path's bounds.
        if (shapeType == Shape.CIRCLE) {
            return (int) (bounds.height() + getStrokeWidth());
        }
        return (int) (strokeBounds.height() + getStrokeWidth());
    }

    @Override
    protected int getRotatedWidth() {
        if (shapeType == Shape.CIRCLE) {
            return (int) (bounds.width() + getStrokeWidth());
        }
        return (int) (strokeBounds.width() + getStrokeWidth());
    }

    @Override
    protected float getInnerRadius(float outerRadius) {
        if (shapeType == Shape.ARC) {
            // The inner edge lies one band thickness inside the outer edge.
            return outerRadius - shapeHeight;
        }
        return super.getInnerRadius(outerRadius);
    }

    @Override
    public boolean hasStaticSize() {
        return shapeType.hasStaticSize() || super.hasStaticSize();
    }

    private void markPaintDirty() {
        // Rebuilds shapePath and bounds for the current type, then derives the rotation, stroke
        // bounds and translate matrix from them.
        switch (shapeType) {
            case SQUARE:
            case RECT:
            case CIRCLE:
            case OVAL:
                shapePath.reset();
                // When the type reports symmetry, the box is square and uses the width for both
                // sides.
                bounds.set(0, 0, shapeWidth, shapeType.isSymmetric() ? shapeWidth : shapeHeight);
                if (shapeType == Shape.OVAL || shapeType == Shape.CIRCLE) {
                    shapePath.addOval(bounds, Path.Direction.CW);
                } else if (shapeCorners == 0) {
                    shapePath.addRect(bounds, Path.Direction.CW);
                } else {
                    shapePath.addRoundRect(bounds, shapeCorners, shapeCorners, Path.Direction.CW);
                }
                shapePath.close();
                break;
            case EXAGON:
                // The hexagon and triangle shrink by the stroke width so the stroke fits their
                // box; bounds then come from the resulting path.
                ShapeHelper.drawExagon(shapePath, shapeWidth - getStrokeWidth());
                shapePath.computeBounds(bounds, false);
                break;
            case TRIANGLE:
                ShapeHelper.drawTriangle(shapePath, shapeWidth - getStrokeWidth(), shapeHeight - getStrokeWidth());
                shapePath.computeBounds(bounds, false);
                break;
            case SLICE:
                // A SLICE fills a shapeWidth square, with shapeHeight as its thickness and
                // shapeAngle as a sweep starting at the top.
                bounds.set(0, 0, shapeWidth, shapeWidth);
                arcBounds.set(0, 0, shapeWidth, shapeWidth);
                ShapeHelper.drawSliceArc(shapePath, shapeHeight, 0, shapeAngle, arcBounds);
                break;
            case ARC:
                // Arc length and thickness exclude the stroke width; drawFreeArc leaves arcBounds
                // on the centre-line circle.
                ShapeHelper.drawFreeArc(shapePath, shapeWidth - getStrokeWidth(), shapeHeight - getStrokeWidth(), shapeAngle, arcBounds);
                shapePath.computeBounds(bounds, false);
                // Centres that circle horizontally on the path and puts its top shapeHeight/2
                // below the path's top.
                arcBounds.offsetTo(
                        bounds.centerX() - arcBounds.width() / 2,
                        bounds.top + shapeHeight / 2);
                break;
        }

        rotationMatrix.reset();
        // Pivots on the unrotated bounds centre, since bounds is not recomputed after the path is
        // rotated.
        rotationMatrix.postRotate(getPaintRotation(), bounds.centerX(), bounds.centerY());

        // Circles are not transformed
        if (shapeType != Shape.CIRCLE) {
            shapePath.transform(rotationMatrix);
        }

        // This turn is added after the path transform, so only callers of getRotationMatrix see
        // the extra half turn.
        if (shapeType == Shape.SLICE) {
            // Rotate by 180 degrees
            rotationMatrix.postRotate(180, bounds.centerX(), bounds.centerY());
        }

        // Rotated shapes measure from the transformed path; static-size types keep the unrotated
        // bounds.
        if (!shapeType.hasStaticSize()) {
            shapePath.computeBounds(strokeBounds, false);
        } else {
            strokeBounds.set(bounds);
        }

        translateMatrix.reset();
        // With bounds at (0,0) and stroke 4, the offset is (-2,-2).
        translateMatrix.preTranslate(bounds.left - getStrokeWidth() / 2, bounds.top - getStrokeWidth() / 2);
    }
}
