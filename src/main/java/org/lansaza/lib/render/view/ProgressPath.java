/*
 * Builds and caches the outline of a segmented progress indicator, laid out either along a line or
 * around a ring centred on the origin, and paints it with a foreground and a background paint. The
 * chained setters only store configuration. invalidate(bounds) rebuilds the cached list of
 * sub-paths from that configuration and writes the indicator's extent into the caller's rect. draw
 * then paints that list, choosing a paint for each entry from its index and the progress value.
 * Both are synchronized on the instance, so a rebuild and a draw do not interleave. The point,
 * arcRect and matrix fields are scratch objects reused by every geometry helper.
 */
package org.lansaza.lib.render.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.LinkedList;

import org.lansaza.lib.KLog;
import org.lansaza.lib.options.ProgressAlign;
import org.lansaza.lib.options.ProgressColorMode;
import org.lansaza.lib.options.ProgressMode;
import org.lansaza.lib.options.ProgressShape;
import org.lansaza.lib.options.ProgressStyle;

public class ProgressPath {
    private final static String logTag = KLog.makeLogTag(ProgressPath.class);

    // Path size (diameter for circles, length for lines)
    private float size = 100;
    // Item height
    private float itemHeight = 5;
    // Item width
    private float itemWidth = 50;
    // Step-dependent height growth
    private float growAmount = 0;
    // Current progress level
    private float progress = 100;
    // Path rotation
    private float rotation = 0;
    // Item rotation
    private float itemRotation = 0;
    // Number of items
    private int itemCount = 24;
    // Align growth
    private ProgressAlign align = ProgressAlign.CENTER;
    // Shape of the items
    private ProgressShape progressShape = ProgressShape.RECT;
    // Style for the progress
    private ProgressStyle progressStyle = ProgressStyle.CIRCLE;
    // Mode for painting progress
    private ProgressMode progressMode = ProgressMode.FLAT;
    // Color mode for painting progress
    private ProgressColorMode progressColorMode = ProgressColorMode.FLAT;

    // The single items
    private final LinkedList<Path> paths = new LinkedList<>();
    /**
     * Scratch output filled by ShapeHelper.estimatePointOnArc; its value is only meaningful right
     * after the call that filled it.
     */
    private PointF point = new PointF();
    /**
     * Scratch oval passed to Path.addArc, reset before each arc.
     */
    private RectF arcRect = new RectF();
    /**
     * Scratch transform, reset before each use by applyTransform and createLinePath.
     */
    private Matrix matrix = new Matrix();

    /**
     * Setters only store values; nothing is recomputed until invalidate is called again.
     */
    public ProgressPath setSize(float size) {
        this.size = size;
        return this;
    }

    /**
     * Percentage of each item's slot; 100 fills the slot.
     */
    public ProgressPath setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
        return this;
    }
    public ProgressPath setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
        return this;
    }

    public ProgressPath setProgressMode(ProgressMode progressMode) {
        this.progressMode = progressMode;
        return this;
    }

    public ProgressPath setProgressColorMode(ProgressColorMode progressColorMode) {
        this.progressColorMode = progressColorMode;
        return this;
    }

    public ProgressPath setGrowAmount(float growAmount) {
        this.growAmount = growAmount;
        return this;
    }

    public ProgressPath setAlign(ProgressAlign align) {
        this.align = align;
        return this;
    }

    public ProgressPath setRotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public ProgressPath setItemRotation(float itemRotation) {
        this.itemRotation = itemRotation;
        return this;
    }

    /**
     * Measured in items, not percent: with the default 24 items and progress 100, every item
     * counts as filled.
     */
    public ProgressPath setProgress(float progress) {
        this.progress = progress;
        return this;
    }

    public ProgressPath setItemCount(int itemCount) {
        this.itemCount = itemCount;
        return this;
    }

    public ProgressPath setProgressShape(ProgressShape progressShape) {
        this.progressShape = progressShape;
        return this;
    }

    public ProgressPath setProgressStyle(ProgressStyle progressStyle) {
        this.progressStyle = progressStyle;
        return this;
    }

    /**
     * Recreates the path cache
     */
    public synchronized void invalidate(RectF bounds) {
        // finalPath collects every sub-path only so bounds can be computed; paths is cleared so
        // the cache holds only this rebuild.
        Path finalPath;
        finalPath = new Path();
        paths.clear();

        if (progressMode == ProgressMode.FLAT) {
            // Progress is rounded to whole items and capped at itemCount: with 24 items, 7.6 gives
            // 8 and 30 gives 24; progressStart is the item before that, never below 0.
            int progressCels = Math.min(itemCount, Math.round(progress));
            int progressStart = Math.max(0, progressCels - 1);
            switch (progressStyle) {
                case LINEAR:
                    // With current-item colouring the list is [done, current, rest], for example
                    // [0,7), [7,8), [8,24) for 8 of 24; otherwise it is [filled, rest]. draw
                    // relies on these positions.
                    if (progressColorMode.currentMode()) {
                        paths.addLast(createLinePath(0, progressStart));
                        paths.addLast(createLinePath(progressStart, progressCels));
                    } else {
                        paths.addLast(createLinePath(0, progressCels));
                    }
                    // Empty when every item is filled, because the helpers return an empty path
                    // when from is not below to, so the list length stays fixed.
                    paths.addLast(createLinePath(progressCels, (float)itemCount));
                    break;
                case CIRCLE:
                    if (progressColorMode.currentMode()) {
                        paths.addLast(createArcPath(0, progressStart));
                        paths.addLast(createArcPath(progressStart, progressCels));
                    } else {
                        paths.addLast(createArcPath(0, progressCels));
                    }
                    paths.addLast(createArcPath(progressCels, (float)itemCount));
                    break;
            }
            for (Path path : paths) {
                finalPath.addPath(path);
            }
        } else {
            // One path per item, so a list index equals the item number that draw compares with
            // progress.
            for (int i = 0; i < itemCount; i++) {
                Path itemPath = null;
                // If no case matches, itemPath stays null and nothing is added for that item, so
                // the list gets shorter.
                switch (progressMode) {
                    case SPLIT:
                        switch (progressStyle) {
                            case LINEAR:
                                itemPath = createLinePath(i, i+1);
                                break;
                            case CIRCLE:
                                itemPath = createArcPath(i, i+1);
                                break;
                        }
                        break;
                    case SHAPES:
                        itemPath = createShapePath(i);
                        break;
                }
                if (itemPath != null) {
                    paths.addLast(itemPath);
                    finalPath.addPath(itemPath);
                } else {
                    KLog.d(logTag, "Unimplemented path mode/style: %s/%s", progressMode, progressStyle);
                }
            }
        }

        switch (progressStyle) {
            case LINEAR:
                // Measures the actual line geometry with exact bounds.
                finalPath.computeBounds(bounds, true);
                // If items grow, extend the bounds by the growth
                if (progressMode.hasGrowth(progressStyle) && growAmount != 0) {
                    float growOffset;
                    if (progressMode.hasShapes() && !progressShape.hasHeight()) {
                        growOffset = getItemWidthAt(itemCount - 1) - getItemWidthAt(0);
                    } else {
                        growOffset = getItemHeightAt(itemCount - 1) - getItemHeightAt(0);
                    }
                    bounds.right += growOffset;
                    bounds.bottom += growOffset;
                }
                break;
            case CIRCLE:
                // Add radius size
                float radiusSize;
                // Circle bounds ignore the built path: they form a square centred on the origin
                // whose side is size plus twice the largest item extent, e.g. size 100, height 5,
                // no growth gives 110, so -55 to 55; growAmount 2 makes the height 15 and the side
                // 130.
                if (progressMode.hasShapes() && !progressShape.hasHeight()) {
                    radiusSize = getItemWidthAt(itemCount) * 2 + size;
                } else {
                    radiusSize = getItemHeightAt(itemCount) * 2 + size;
                }
                bounds.set(
                        -radiusSize / 2,
                        -radiusSize / 2,
                        radiusSize / 2,
                        radiusSize / 2);
                break;
        }
    }

    /**
     * Draws the paths on canvas
     *
     * @param c           The canvas
     * @param foreground  Foreground color
     * @param background  Background color
     */
    public synchronized void draw(Canvas c, Paint foreground, Paint background) {
        // Walks from the last entry to the first, so lower indexes are painted last and end up on
        // top.
        for (int i = paths.size()-1; i >= 0; i--) {
            if (progressMode == ProgressMode.FLAT) {
                if (progressColorMode.currentMode()) {
                    // Only the current-item entry at index 1 gets the foreground; both others use
                    // the background.
                    drawPath(c, paths.get(i), i == 1 ? foreground : background);
                } else {
                    drawPath(c, paths.get(i), i == 0 ? foreground : background);
                }
            } else {
                if (progressColorMode.currentMode()) {
                    // Only the item whose index lies in [progress-1, progress) is active: progress
                    // 7.6 selects item 7, progress 7 selects item 6.
                    boolean isActivePart = progress != 0 && i < progress && i >= progress - 1f;
                    drawPath(c, paths.get(i), isActivePart ? foreground : background);
                } else {
                    // Every item below progress is filled, so 7.6 fills items 0 to 7; progress 0
                    // fills none.
                    drawPath(c, paths.get(i), i < progress && progress != 0 ? foreground : background);
                }
            }
        }
    }

    private void drawPath(Canvas c, Path path, Paint paint) {
        // A paint whose colour has alpha 0 is not drawn at all.
        if (Color.alpha(paint.getColor()) != 0) {
            c.drawPath(path, paint);
        }
    }

    /**
     * Shapes are built around the origin with w as a half extent: SQUARE is 2w wide, RECT 2w by h,
     * CIRCLE has radius w, TRIANGLE points up with a 2w base. They are then moved into their slot.
     */
    private Path createShapePath(int cel) {
        Path path = new Path();
        float w = getItemWidthAt(cel);
        float h = getItemHeightAt(cel);
        if (progressShape == ProgressShape.SQUARE) {
            path.addRect(-w, -w, w, w, Path.Direction.CW);
        } else if (progressShape == ProgressShape.RECT) {
            path.addRect(-w, -h / 2f, w, h / 2f, Path.Direction.CW);
        } else if (progressShape == ProgressShape.CIRCLE) {
            path.addCircle(0, 0, w, Path.Direction.CW);
        } else if (progressShape == ProgressShape.TRIANGLE) {
            path.moveTo(0, - h / 2f);
            path.lineTo(w, h / 2f);
            path.lineTo(-w, h / 2f);
            path.lineTo(0, - h / 2f);
        }
        path.close();

        // applyTransform places the shape in its slot on the line or ring.
        applyTransform(path, cel);

        return path;
    }

    private void applyTransform(Path path, int cel) {
        matrix.reset();
        // Offsets grown items by half their own size so they share an edge instead of a centre;
        // BOTTOM flips the sign.
        float align = 0;

        // Align content
        if (progressMode.hasGrowth(progressStyle) && growAmount != 0 && this.align != ProgressAlign.CENTER) {
            if (progressShape.hasHeight()) {
                align = getItemHeightAt(cel) / 2f;
            } else {
                align = getItemWidthAt(cel) / 2f;
            }
            if (this.align == ProgressAlign.BOTTOM) {
                align = -align;
            }
        }

        if (progressStyle == ProgressStyle.CIRCLE) {
            // Each item sits at the end of its slot: 24 items put item 0 at 15 degrees plus
            // rotation. The same -90 offset used by createArcPath is applied, then the shape is
            // turned to the angle and moved onto a radius reduced by the align offset.
            float angle = 360f / itemCount * (cel + 1) + rotation;
            matrix.preRotate(angle, 0, 0);
            // Make target = external arc - align offset
            ShapeHelper.estimatePointOnArc(point, 0f, 0f, size / 2f - align, angle - 90f);
            matrix.postTranslate(point.x, point.y);
        } else if (progressStyle == ProgressStyle.LINEAR) {
            // + 0.5 to center item
            float xTranslate = (size / itemCount) * (cel + 0.5f) - (size / 2f);
            matrix.preTranslate(xTranslate, align);
            matrix.postRotate(rotation, 0, 0);
        }
        // Pre-concatenated, so it applies to the points first and spins the item about its own
        // centre before placement.
        matrix.preRotate(itemRotation);

        path.transform(matrix);
    }

    private Path createLinePath(float from, float to) {
        Path path = new Path();
        // from and to are item positions and may be fractional; an empty range returns an empty
        // path.
        if (from < to) {
            float dL = size / itemCount;
            float boundsOffset = 0;
            if (itemWidth != 100 && progressMode == ProgressMode.SPLIT) {
                // SPLIT insets each slot by the unused width: dL 10 and itemWidth 60 give (10-6)/2
                // = 2 on each side.
                boundsOffset = (dL - (dL / 100f * itemWidth)) / 2f;
            }
            float l = -size / 2f + dL * from + boundsOffset;
            // With size 100, 10 items, from 2 to 3 and inset 2: l = -50+20+2 = -28 and r = 10-28-4
            // = -22, a segment 6 long.
            float r = dL * (to - from) + l - boundsOffset * 2f;

            // Different end heights turn the segment into a trapezoid when items grow.
            float lh = getItemHeightAt(from);
            float rh = getItemHeightAt(to);

            switch (align) {
                case CENTER:
                    path.moveTo(l, -lh / 2f);
                    path.lineTo(r, -rh / 2f);
                    path.lineTo(r, rh / 2f);
                    path.lineTo(l, lh / 2f);
                    path.lineTo(l, -lh / 2f);
                    break;
                case TOP: {
                    // The shared flat edge sits at minus half the largest item height and the
                    // segment extends toward positive y; BOTTOM mirrors this at plus half.
                    float align = -getItemHeightAt(itemCount) / 2f;
                    path.moveTo(l, align + lh);
                    path.lineTo(r, align + rh);
                    path.lineTo(r, align);
                    path.lineTo(l, align);
                    path.lineTo(l, align + lh);
                    break;
                }
                case BOTTOM: {
                    float align = getItemHeightAt(itemCount) / 2f;
                    path.moveTo(l, align);
                    path.lineTo(r, align);
                    path.lineTo(r, align - rh);
                    path.lineTo(l, align - lh);
                    path.lineTo(l, align);
                    break;
                }
            }
            path.close();
            // When rotation is positive, the finished segment is turned about the origin.
            if (rotation > 0) {
                matrix.reset();
                matrix.postRotate(rotation, 0, 0);
                path.transform(matrix);
            }
        }
        return path;
    }

    private Path createArcPath(float from, float to) {
        Path path = new Path();
        if (from < to) {
            float radius = size / 2f;
            // The band has constant thickness itemHeight, centred on the circle of diameter size;
            // arc segments do not grow.
            float edgeRadius = radius + itemHeight / 2f;
            float middleRadius = (size / 2f) - itemHeight / 2f;
            float dA = 360f / itemCount;
            float boundsOffset = 0;
            if (itemWidth != 100 && progressMode == ProgressMode.SPLIT) {
                // Same slot inset as createLinePath, measured in degrees.
                boundsOffset = (dA - (dA / 100f * itemWidth)) / 2f;
            }

            // Calculate two angle, one on left, one on right
            float a1 = dA * from - 90f + rotation + boundsOffset;
            float a2 = dA * (to - from) + a1 - boundsOffset * 2f;

            // Move to start point
            ShapeHelper.estimatePointOnArc(point, 0f, 0f, edgeRadius, a1);
            path.moveTo(point.x, point.y);
            // Add outer arc
            arcRect.set(-edgeRadius, -edgeRadius, edgeRadius, edgeRadius);
            path.addArc(arcRect, a1, (a2 - a1));
            // Add end line
            ShapeHelper.estimatePointOnArc(point, 0f, 0f, middleRadius, a2);
            path.lineTo(point.x, point.y);
            // Add inner arc in reverse
            arcRect.set(-middleRadius, -middleRadius, middleRadius, middleRadius);
            // The inner arc is swept backwards from a2 to a1, so the outline runs out along the
            // outer edge and back along the inner one.
            path.addArc(arcRect, a2, -(a2 - a1));
            // Go back to start point
            ShapeHelper.estimatePointOnArc(point, 0f, 0f, edgeRadius, a1);
            path.lineTo(point.x, point.y);
            path.close();
        }
        return path;
    }

    @Override
    public String toString() {
        return String.format("[Rad:%f, W/H:%f/%f, Count:%d]", size, itemWidth, itemHeight, itemCount);
    }

    /**
     * Return the actual item height
     */
    private float getItemHeightAt(float step) {
        // Linear growth across the steps: height 5, growAmount 2 and 24 items give 10 at step 12
        // and 15 at step 24. Growth applies only when the mode reports it for this style.
        if (progressMode.hasGrowth(progressStyle)) {
            return (itemHeight * (1 + ((growAmount / itemCount) * step)));
        }
        return itemHeight;
    }

    /**
     * Return the actual item width
     *
     * @param step the cel position
     */
    private float getItemWidthAt(int step) {
        // Same growth factor as the height, applied to the base width.
        if (progressMode.hasGrowth(progressStyle)) {
            return getBaseItemWidth() * (1 + ((growAmount / (float) itemCount) * (float) step));
        }
        return getBaseItemWidth();
    }

    /**
     * Return the base calculated item width
     */
    private float getBaseItemWidth() {
        // The result is a half width, matching createShapePath's -w to w. For LINEAR, size 100, 10
        // items and itemWidth 50 give 2.5, a shape 5 wide in a slot of 10. For CIRCLE it is half
        // the arc length per item. Any other style uses the full slot length.
        float w;
        switch (progressStyle) {
            case LINEAR:
                w = (size / 2f) / itemCount / 100f * itemWidth;
                break;
            case CIRCLE:
                w = (float)((size / 2f) * Math.PI / itemCount / 100d * itemWidth);
                break;
            default:
                KLog.w(logTag, "Unsupported style in getItemWidth");
                w = (size / itemCount) / 100f * itemWidth;
        }
        return w;
    }
}
