/*
 * Clips the children that follow a ShapeView which reports a clip path. A positive value from
 * checkClipPath becomes the depth, and that child itself is not clipped; each later call
 * decrements the depth and clips the canvas while it stays non-negative, then clears the path.
 * reset ends clipping.
 */
package org.lansaza.lib.render.view;

import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

import org.lansaza.lib.KLog;

class ClipHelper {
    private static final String logTag = KLog.makeLogTag(ClipHelper.class);

    private final Path clipPath = new Path();
    private int clipDepth = -1;

    protected ClipHelper() {
    }

    protected void reset() {
        clipDepth = -1;
    }

    protected boolean applyClip(Canvas canvas, View child, Transformation transformation) {
        if (child instanceof ShapeView) {
            int id = ((ShapeView) child).checkClipPath(transformation != null ? transformation.getMatrix() : null, clipPath);
            if (id > 0) {
                clipDepth = id;
                return true;
            }
        }
        if (clipDepth >= 0 && !clipPath.isEmpty()) {
            // With depth 2, the next two children are clipped and the third clears the path.
            clipDepth--;
            if (clipDepth < 0) {
                clipPath.reset();
            } else {
                canvas.clipPath(clipPath);
            }
        }
        return false;
    }
}
