package org.lansaza.lib.render.view;

import android.graphics.Canvas;

/**
 * This interface denotes a View that can be animated
 */
public interface AnimatedView {

    /**
     * Do the actual animation.
     *
     * @param canvas        used to draw the children
     * @param rootLayout    the {@link RootLayout} the children belong to.
     * @param transformation the transformation to be passed
     */
    void animate(Canvas canvas, RootLayout rootLayout, Transformation transformation);

    /**
     * @return true if the view needs software layer for animations
     */
    boolean needsSoftwareLayer();

    /**
     * @return true if the view needs the whole parent view to be redrawn for the
     * animation to be correctly computed.
     */
    boolean needsParentDraw();
}
