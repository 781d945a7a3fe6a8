/*
 * Builds Path outlines for a triangle, a hexagon and ring segments, and places points on a circle
 * by angle. Each draw method resets the path first. The arc builders use the given RectF as
 * working bounds and leave it on the arc's circle. All calls share three static scratch points,
 * and each call overwrites them.
 */
package org.lansaza.lib.render.view;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class ShapeHelper {

    private static PointF startPoint = new PointF();
    private static PointF endPoint = new PointF();
    private static PointF centerPoint = new PointF();

    /**
     * With w=10 and h=8 the vertices are (0,0), (10,4) and (0,8), which makes a right-pointing
     * triangle.
     */
    public static void drawTriangle(Path path, float w, float h) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(0, 0);
        path.lineTo(w, h / 2);
        path.lineTo(0, h);
        path.lineTo(0, 0);
        path.close();
    }

    /**
     * After halving, s is the circumradius: s=20 gives a pointy-top hexagon 20 tall and about
     * 17.32 wide.
     */
    public static void drawExagon(Path path, float s) {
        s = s / 2;
        path.reset();
        float h = (float) (Math.sqrt(3) * s / 2);
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(s, s * 2);
        path.lineTo(s - h, s + s / 2);
        path.lineTo(s - h, s - s / 2);
        path.lineTo(s, 0);
        path.lineTo(s + h, s - s / 2);
        path.lineTo(s + h, s + s / 2);
        path.lineTo(s, s * 2);
        path.close();
    }

    public static void drawFreeArc(Path path, float s, float thickness, float arcSize, RectF ret) {
        // Centres the sweep on 270 degrees, the top of a y-down canvas, so arcSize 90 runs from
        // 225 to 315.
        float angle = (270 - arcSize / 2) % 360;
        arcSize = arcSize >= 360 ? 360 : arcSize;
        // Keeps arcSize above zero so the radius below never divides by zero; s=100 with arcSize
        // 90 gives a radius of about 63.66, whose quarter circle is 100 long.
        arcSize = arcSize <= 0 ? 0.0001F : arcSize;

        // Radius of the circle on which an arc of arcSize degrees is s long
        float arcRadius = (float) (360 * s / (2 * Math.PI * arcSize));

        ret.set(375, 375, 375, 375);
        ret.inset(-arcRadius, -arcRadius);
        ret.offsetTo(ret.left, arcRadius - 124.140854F + ret.top);

        float radius = ret.width() / 2;
        float cx = ret.centerX();
        float cy = ret.centerY();
        estimatePointOnArc(centerPoint, cx, cy, radius, angle);

        // Shifts the rect so the centre-line point at the start angle sits on the origin.
        ret.offsetTo(ret.left - centerPoint.x, ret.top - centerPoint.y);

        cx = ret.centerX();
        cy = ret.centerY();

        estimatePointOnArc(startPoint, cx, cy, radius + thickness / 2, 0 + angle);
        estimatePointOnArc(endPoint, cx, cy, radius - thickness / 2, 0 + angle + arcSize);

        // Traces the outer arc, a line inward, the inner arc swept back and a line outward; ret is
        // inset by -thickness/2 and then by +thickness.
        path.reset();
        ret.inset(-thickness / 2, -thickness / 2);
        path.arcTo(ret, 0 + angle, arcSize, false);
        path.lineTo(endPoint.x, endPoint.y);
        ret.inset(thickness, thickness);
        path.arcTo(ret, 0 + angle + arcSize, -arcSize, false);
        path.lineTo(startPoint.x, startPoint.y);
        path.close();

        // Restores ret to the centre-line circle.
        ret.inset(-thickness / 2, -thickness / 2);
    }

    public static void drawSliceArc(Path path, float thickness, float off, float arcSize, RectF ret) {
        float startAngle = (270 + off) % 360;
        float r = ret.width() / 2;

        // With r=50 and thickness 80, thickness becomes 50 and the inner rect collapses to the
        // centre, giving a full pie slice.
        thickness = thickness > r ? r : thickness;
        arcSize = (arcSize == 360) ? 359.9999F : arcSize;

        float cx = ret.centerX();
        float cy = ret.centerY();

        estimatePointOnArc(centerPoint, cx, cy, r, startAngle);

        cx = ret.centerX();
        cy = ret.centerY();

        estimatePointOnArc(startPoint, cx, cy, r, startAngle);
        estimatePointOnArc(endPoint, cx, cy, r - thickness, startAngle + arcSize);

        path.reset();
        path.arcTo(ret, startAngle, arcSize, false);
        path.lineTo(endPoint.x, endPoint.y);
        ret.inset(thickness, thickness);
        path.arcTo(ret, startAngle + arcSize, -arcSize, false);
        path.lineTo(startPoint.x, startPoint.y);
        path.close();

        ret.inset(-thickness, -thickness);
    }

    /**
     * With centre (0,0), r=10 and deg=270 the point is about (0,-10), the top on a y-down canvas.
     */
    public static void estimatePointOnArc(PointF out, float cx, float cy, float r, float deg) {
        // Note: In rotations 0 is on the right.
        // Calculating the point on the arc.
        double rad = deg * (Math.PI / 180);
        float x = (float) (cx + r * Math.cos(rad));
        float y = (float) (cy + r * Math.sin(rad));
        out.set(x, y);
    }
}
