/*
 * Turns each item of a series into a text outline path and lays the items out along a line or
 * around a circle, while computing the bounding box the caller sizes its view from. SeriesView
 * pushes every parameter through the chained setters and then calls invalidate. invalidate asks
 * the series mode for the count, the current index and each value, builds one Path per item, then
 * transforms the stored paths in place. draw only replays those paths, so a parameter change has
 * no effect until invalidate runs again. The shared matrix, itemBounds and transformedBounds are
 * scratch state reused item by item, so the helpers rely on being called in invalidate's order.
 */
package org.lansaza.lib.render.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import java.util.EnumSet;
import java.util.LinkedList;

import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.options.GrowMode;
import org.lansaza.lib.options.ProgressColorMode;
import org.lansaza.lib.options.ProgressStyle;
import org.lansaza.lib.options.SeriesMode;
import org.lansaza.lib.options.SeriesSpacingMode;
import org.lansaza.lib.options.TextAlign;
import org.lansaza.lib.options.TextFilter;
import org.lansaza.lib.parser.ExpressionTemplate;

public class SeriesPath {
    private static final String LOG_TAG = KLog.makeLogTag(SeriesPath.class);

    // Parameters
    private final KContext context;
    private EnumSet<TextFilter> textFilters = EnumSet.noneOf(TextFilter.class);
    private SeriesSpacingMode spacingMode = SeriesSpacingMode.FIXED_SPACING;
    private float spacing = 0;
    private float size = 100f;
    private float growAmount = 0f;
    private float rotation = 0f;
    private float itemRotation = 0f;
    private int count = 24;
    private int customCount = 10;
    private float textSize = 0;
    private float maxItemWidth = 0;
    /**
     * Smallest item centre y of the last invalidate; it starts at 0 and only takes minimums, so it
     * is never positive, and linear placement translates by its negation so all items share one
     * vertical offset.
     */
    private float baseY = 0;
    /**
     * Sum of spacing plus span over every item, so spacing is counted once per item including
     * after the last; fixed spacing uses it as the line length or as the circle circumference.
     */
    private float totalLength = 0;
    private TextAlign align = TextAlign.LEFT;
    private ProgressColorMode colorMode = ProgressColorMode.FLAT;
    private GrowMode growMode = GrowMode.PROGRESSIVE;
    private ExpressionTemplate valueExpression;
    private ExpressionTemplate currentExpression;
    private ProgressStyle progressStyle = ProgressStyle.LINEAR;
    private SeriesMode seriesMode = SeriesMode.DAY_OF_WEEK;

    // Internals
    private int currentIndex = 1;
    /**
     * One path per item in series order, already moved to its final place by invalidate, so draw
     * applies no transform.
     */
    private final LinkedList<Path> paths = new LinkedList<>();
    private PointF tempPoint = new PointF();
    /**
     * Scratch matrix shared by buildPath, rotateToAlign and both placement methods; each resets it
     * before use.
     */
    private Matrix matrix = new Matrix();
    /**
     * Untransformed bounds of the item being processed; getItemSpan, adjustForAlign and the
     * placement methods read it, so it must hold that item's bounds before they run.
     */
    private RectF itemBounds = new RectF();
    /**
     * The item's box widened to maxItemWidth, then mapped through rotation and placement;
     * invalidate unions it into the result.
     */
    private RectF transformedBounds = new RectF();


    public SeriesPath(KContext context) {
        this.context = context;
    }

    public SeriesPath setSpacingMode(SeriesSpacingMode spacingMode) {
        this.spacingMode = spacingMode;
        return this;
    }

    public SeriesPath setSpacing(float spacing) {
        this.spacing = spacing;
        return this;
    }

    public SeriesPath setSize(float size) {
        this.size = size;
        return this;
    }

    public SeriesPath setColorMode(ProgressColorMode colorMode) {
        this.colorMode = colorMode;
        return this;
    }

    public SeriesPath setGrowMode(GrowMode growMode) {
        this.growMode = growMode;
        return this;
    }

    public SeriesPath setTextFilter(EnumSet<TextFilter> textFilters) {
        this.textFilters = textFilters;
        return this;
    }

    public SeriesPath setGrowAmount(float growAmount) {
        this.growAmount = growAmount;
        return this;
    }

    public SeriesPath setCustomCount(int customCount) {
        this.customCount = customCount;
        return this;
    }

    public SeriesPath setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public SeriesPath setAlign(TextAlign align) {
        this.align = align;
        return this;
    }

    public SeriesPath setRotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public SeriesPath setItemRotation(float itemRotation) {
        this.itemRotation = itemRotation;
        return this;
    }

    public SeriesPath setValueExpression(ExpressionTemplate valueExpression) {
        this.valueExpression = valueExpression;
        return this;
    }

    public SeriesPath setCurrentExpression(ExpressionTemplate currentExpression) {
        this.currentExpression = currentExpression;
        return this;
    }

    public SeriesPath setMode(SeriesMode mode) {
        this.seriesMode = mode;
        return this;
    }

    public SeriesPath setProgressStyle(ProgressStyle progressStyle) {
        this.progressStyle = progressStyle;
        return this;
    }

    /**
     * Will update internals based on configured parameters
     */
    public void invalidate(RectF bounds, TextPaint fgPaint, TextPaint bgPaint) {
        // The caller's rectangle is filled in place and emptied first, so union collects only this
        // pass's items.
        bounds.setEmpty();

        LocaleConfig config = LocaleConfig.Companion.getInstance(context.getAppContext());
        currentIndex = seriesMode.getCurrent(context, currentExpression);
        // A negative count is clamped to 0, which leaves no paths and empty bounds, so draw then
        // draws nothing.
        count = Math.max(0, seriesMode.getCount(context, customCount));
        paths.clear();
        if (count == 0) {
            bounds.setEmpty();
            return;
        }

        maxItemWidth = 0;
        baseY = 0;
        totalLength = 0;
        float maxScale = Float.MAX_VALUE;
        for (int index = 0; index < count; index++) {
            String rawValue = seriesMode.getValue(index, context, valueExpression);
            String selectedValue = TextFilter.apply(textFilters, rawValue, config.getLocale());

            Path path = buildPath(fgPaint, bgPaint, index, selectedValue);
            // Worked: growAmount 0.5, progressive, count 5, index 4 gives grow scale 1.4 and scale
            // 1 + (1.5 - 1.4) = 1.1; with growAmount 0 it is 1, so maxItemWidth is just the widest
            // path.
            float scale = 1f + ( growAmount + 1f - getGrowScale( index ) );

            // These grow-scaled bounds stay in itemBounds for getItemSpan below, so the span uses
            // this item's width.
            path.computeBounds(itemBounds, true);
            maxScale = Math.min(maxScale, itemBounds.width() / scale);
            baseY = Math.min(baseY, itemBounds.centerY());
            totalLength += spacing + getItemSpan(index);
            maxItemWidth = Math.max(maxItemWidth, itemBounds.width() * scale);
            paths.addLast(path);
        }

        float offset = 0;
        for (int index = 0; index < count; index++) {
            Path path = paths.get(index);
            // Recomputed because itemBounds still holds the last item's bounds from the first
            // loop.
            path.computeBounds(itemBounds, true);
            transformedBounds.set(itemBounds);
            // Moving the right edge makes the box maxItemWidth wide, so every item reserves the
            // same width before rotation.
            transformedBounds.right += maxItemWidth - transformedBounds.width();

            // Rotate item and place
            rotateToAlign(path);

            // Worked: spans 40 and 60 with spacing 10 give centres at offsets 20 and 80 and end at
            // 120, which equals totalLength (10+40)+(10+60).
            if (spacingMode == SeriesSpacingMode.FIXED_SPACING) {
                offset += getItemSpan(index)/2f;
                placeByOffset(path, offset);
                offset += spacing + getItemSpan(index)/2f;
            } else {
                // Other spacing modes ignore spans and spread items by index over size.
                placeByIndex(path, index);
            }

            // Extend bounds
            bounds.union(transformedBounds);
        }

        // Apply special bounds rules
        switch (progressStyle) {
            case LINEAR:
                if (spacingMode == SeriesSpacingMode.FIXED_SPACING) {
                    // Linear fixed spacing pads each side by twice the spacing; other combinations
                    // keep the union as it is.
                    bounds.top = bounds.top - spacing*2;
                    bounds.left = bounds.left - spacing*2;
                    bounds.bottom = bounds.bottom + spacing*2;
                    bounds.right = bounds.right + spacing*2;
                }
                break;
            case CIRCLE:
                // A circle gets a square centred on the origin whose half-side is the largest
                // absolute edge rounded up, e.g. (-30.2, -10, 45, 12) becomes (-45, -45, 45, 45),
                // so SeriesView's half-size shift puts the circle centre in the middle of the
                // view.
                float maxBounds = (float)Math.ceil(Math.max(Math.max(Math.abs(bounds.left), Math.abs(bounds.right)), Math.max(Math.abs(bounds.top), Math.abs(bounds.bottom))));
                bounds.set( -maxBounds, -maxBounds, maxBounds, maxBounds );
                break;
        }
    }

    /**
     * Draw all series path on a canvas
     */
    public void draw(Canvas canvas, TextPaint fgPaint, TextPaint bgPaint) {
        // Drawn last to first, so lower indexes end up on top where items overlap.
        for(int index = paths.size()-1; index >= 0; index--) {
            drawPath(canvas, paths.get(index), selectPaint(fgPaint, bgPaint, index));
        }
    }

    private void drawPath(Canvas canvas, Path path, Paint paint) {
        // Only the colour's alpha is checked, not any shader set on the paint.
        if (Color.alpha(paint.getColor()) == 0) {
            return;
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Builds the given path
     */
    private Path buildPath(TextPaint fgPaint, TextPaint bgPaint, int index, String text) {
        Paint paint = selectPaint(fgPaint, bgPaint, index);
        Path path = new Path();
        // The outline has its baseline origin at (0, 0), so glyphs extend mostly into negative y.
        paint.getTextPath(text, 0, text.length(), 0, 0, path);
        path.close();
        if (growAmount != 0) {
            matrix.reset();
            float scale = getGrowScale(index);
            // Scaling is about that origin, so grown items also move away from it; placement later
            // recentres them from their bounds.
            matrix.postScale(scale, scale);
            path.transform(matrix);
        }
        return path;
    }

    private float getGrowScale(int index) {
        float scale = 1f;
        if (growAmount != 0) {
            if (growMode == GrowMode.PROGRESSIVE) {
                // Worked: growAmount 0.5 and count 5 give index 0 a scale of 1.0 and index 4 a
                // scale of 1.4, so the last item stays below 1 + growAmount; CURRENT grows only
                // currentIndex, by the full amount.
                scale = 1f + growAmount / count * index;
            } else if (growMode == GrowMode.CURRENT && currentIndex == index) {
                scale = 1f + growAmount;
            }
        }
        return scale;
    }

    /**
     * Rotate and translates needed to align path in place
     */
    private void rotateToAlign(Path path) {
        matrix.reset();
        // Rotates about the untransformed item centre and maps the box with the same matrix, so
        // mapRect yields the axis-aligned box of the rotated item.
        matrix.preRotate(itemRotation, itemBounds.centerX(), itemBounds.centerY());
        matrix.mapRect(transformedBounds);
        path.transform(matrix);
    }

    /**
     * Places path at index based on number of items
     */
    private void placeByIndex(Path path, int index) {
        float tx, ty;
        matrix.reset();
        if (progressStyle == ProgressStyle.CIRCLE) {
            // Worked: count 4 and rotation 0 give 0, 90, 180 and 270 degrees.
            float angle = (360f / count) * index + rotation;
            float drawRadius = adjustForAlign(size / 2);

            matrix.preRotate(angle, 0, 0);
            // The angle is pulled back by the arc that half of width + left (half the right edge)
            // takes at drawRadius; right 31.4 on radius 50 is 15.7 / 314.16 of the circle, about
            // 18 degrees.
            float fixAngle = angle - (float) (360 * ((itemBounds.width() + itemBounds.left) / 2f / (2 * drawRadius * Math.PI)));
            // The path, rotated about the origin, is then moved to the point ShapeHelper gives on
            // that circle at fixAngle - 90.
            ShapeHelper.estimatePointOnArc(tempPoint, 0, 0, drawRadius, fixAngle - 90);
            matrix.postTranslate(tempPoint.x, tempPoint.y);
            matrix.mapRect(transformedBounds);
        } else if (progressStyle == ProgressStyle.LINEAR) {
            // Worked: size 100 and count 4 give slot centres 12.5, 37.5, 62.5 and 87.5, which
            // become -37.5, -12.5, 12.5 and 37.5 after subtracting size/2; subtracting centerX
            // centres the item in its slot.
            float xPos = (size/count)*(index+0.5f);
            tx = xPos - size/2 - itemBounds.centerX();
            ty = -baseY;
            matrix.preTranslate(tx, ty);
            matrix.postRotate(rotation, 0, 0);
            // The union box is mapped before the alignment shift below, so it reflects only the
            // slot position.
            matrix.mapRect(transformedBounds);
            matrix.reset();
            // LEFT and RIGHT move the item by half its shortfall from maxItemWidth along the
            // itemRotation direction, e.g. widths 60 and 40 at 0 degrees shift it by 10; other
            // alignments keep it centred.
            if (align == TextAlign.LEFT) {
                float diff = (maxItemWidth - itemBounds.width())/2f;
                tx -= diff * Math.cos(Math.toRadians(itemRotation));
                ty -= diff * Math.sin(Math.toRadians(itemRotation));
            } else if (align == TextAlign.RIGHT) {
                float diff = (maxItemWidth - itemBounds.width())/2f;
                tx += diff * Math.cos(Math.toRadians(itemRotation));
                ty += diff * Math.sin(Math.toRadians(itemRotation));
            }
            matrix.preTranslate(tx, ty);
            matrix.postRotate(rotation, 0, 0);
        }
        path.transform(matrix);
    }

    /**
     * Places path based on a given offset
     */
    private void placeByOffset(Path path, float offset) {
        float tx, ty;
        matrix.reset();
        if (progressStyle == ProgressStyle.CIRCLE) {
            // Offsets map to arc length on a circle whose circumference is totalLength:
            // totalLength 120 gives a radius of about 19.1, and offset 20 lands at 60 degrees plus
            // rotation.
            float angle = (360f / totalLength) * offset + rotation;
            float drawRadius = adjustForAlign( (float)(totalLength / (Math.PI * 2)) );

            matrix.preRotate(angle, 0, 0);
            float fixAngle = angle - (float) (360 * ((itemBounds.width() + itemBounds.left) / 2f / (2 * drawRadius * Math.PI)));
            ShapeHelper.estimatePointOnArc(tempPoint, 0, 0, drawRadius, fixAngle - 90);
            matrix.postTranslate(tempPoint.x, tempPoint.y);
            matrix.mapRect(transformedBounds);
        } else if (progressStyle == ProgressStyle.LINEAR) {
            // Blends baseY and this item's centre y by itemRotation: at 0 degrees it is baseY, as
            // in placeByIndex, and at 90 degrees it is the item's own centre.
            float itemHeight = (float) (baseY * Math.abs(Math.cos(Math.toRadians(itemRotation))) + itemBounds.centerY() * Math.abs(Math.sin(Math.toRadians(itemRotation))));
            // Centres the item on its offset, with the row's middle (totalLength / 2) at x = 0.
            tx = offset - totalLength / 2 - itemBounds.centerX();
            ty = -itemHeight;
            matrix.preTranslate(tx, ty);
            matrix.postRotate(rotation, 0, 0);
            matrix.mapRect(transformedBounds);
            matrix.reset();
            if (align == TextAlign.LEFT) {
                float diff = (maxItemWidth - itemBounds.width())/2f;
                tx -= diff * Math.cos(Math.toRadians(itemRotation));
                ty -= diff * Math.sin(Math.toRadians(itemRotation));
            } else if (align == TextAlign.RIGHT) {
                float diff = (maxItemWidth - itemBounds.width())/2f;
                tx += diff * Math.cos(Math.toRadians(itemRotation));
                ty += diff * Math.sin(Math.toRadians(itemRotation));
            }
            matrix.preTranslate(tx, ty);
            matrix.postRotate(rotation, 0, 0);
        }
        path.transform(matrix);
    }


    @Override
    public String toString() {
        return String.format("[Rad:%f, Count:%d]", size, count);
    }

    private TextPaint selectPaint(TextPaint fgPaint, TextPaint bgPaint, int index) {
        TextPaint paint;
        // CURRENT uses the foreground paint for currentIndex alone; other modes use it up to and
        // including currentIndex, e.g. current 2 paints items 0 to 2 with the foreground paint and
        // the rest with the background paint.
        if (colorMode == ProgressColorMode.CURRENT) {
            paint = (index == currentIndex) ? fgPaint : bgPaint;
        } else {
            paint = index > currentIndex ? bgPaint : fgPaint;
        }
        return paint;
    }

    private float adjustForAlign(float radius) {
        if (align == TextAlign.LEFT) {
            // Worked, itemRotation 0 and centre y -20: LEFT turns radius 50 into 70 and RIGHT into
            // 30, while other alignments leave it; itemBounds must already hold this item.
            radius -= (float) (itemBounds.centerX() * Math.sin(Math.toRadians(itemRotation)));
            radius -= (float) (itemBounds.centerY() * Math.cos(Math.toRadians(itemRotation)));
        } else if (align == TextAlign.RIGHT) {
            radius += (float) (itemBounds.centerX() * Math.sin(Math.toRadians(itemRotation)));
            radius += (float) (itemBounds.centerY() * Math.cos(Math.toRadians(itemRotation)));
        }
        return radius;
    }

    private float getItemSpan(int index) {
        // Span along the row: the width at 0 degrees and the grow-scaled text size at 90 degrees,
        // so text size 80 at 90 degrees spans 80 whatever the text width.
        return (float) (itemBounds.width() * Math.abs(Math.cos(Math.toRadians(itemRotation)))
                + getTextGap(index) * Math.abs( Math.sin(Math.toRadians(itemRotation)) ));
    }

    private float getTextGap(int index) {
        return textSize*getGrowScale(index);
    }

}
