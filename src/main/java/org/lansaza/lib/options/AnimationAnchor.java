package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import org.lansaza.lib.KContext;
import org.lansaza.lib.render.view.RotatingView;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

/**
 * A set of prebuilt anchors (center of module / screen)
 */
public enum AnimationAnchor implements EnumLocalizer {
    MODULE_CENTER,
    MODULE_LEFT,
    MODULE_RIGHT,
    MODULE_TOP,
    MODULE_TOP_LEFT,
    MODULE_TOP_RIGHT,
    MODULE_BOTTOM,
    MODULE_BOTTOM_LEFT,
    MODULE_BOTTOM_RIGHT,

    SCREEN_CENTER,
    SCREEN_LEFT,
    SCREEN_RIGHT,
    SCREEN_TOP,
    SCREEN_TOP_LEFT,
    SCREEN_TOP_RIGHT,
    SCREEN_BOTTOM,
    SCREEN_BOTTOM_LEFT,
    SCREEN_BOTTOM_RIGHT;

    /**
     * Writes the anchor point into out. Module anchors use the view's box. That is the padded
     * content box, unless the view is a RotatingView and force is false, in which case the rotated
     * bounds are used. Screen anchors ignore the view and use the render size.
     */
    public void getAnchor(KContext.RenderInfo params, @NonNull View view, @NonNull Point out, boolean force) {
        if (force || !(view instanceof RotatingView)) {
            // Content box excludes padding. For example, left 10, padding 4 and 6, and width 100
            // give x 14 and width 90, so MODULE_CENTER gives x 59.
            int x = view.getLeft() + view.getPaddingLeft();
            int y = view.getTop() + view.getPaddingTop();
            int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
            int height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();

            out.set(translateWidth(params.getWidth(),x, width), translateHeight(params.getHeight(),y, height));
        } else {
            RectF rc = ((RotatingView) view).getRotationHelper().getBounds();
            // The float bounds are truncated toward zero by the int casts.
            out.set(translateWidth(params.getWidth(),(int) rc.left, (int) rc.width()), translateHeight(params.getHeight(),(int)rc.top, (int) rc.height()));
        }
    }

    /**
     * Translate the vertical position to the anchor, based on the boundary of the view or the screen
     *
     * @param screenHeight screen height
     * @param y            current y
     * @param height       boundary view height
     * @return the translated y
     */
    public int translateHeight(int screenHeight, int y, int height) {
        switch (this) {
            case MODULE_BOTTOM_LEFT:
            case MODULE_BOTTOM:
            case MODULE_BOTTOM_RIGHT:
                return y + height;

            case MODULE_LEFT:
            case MODULE_CENTER:
            case MODULE_RIGHT:
                // Integer division rounds the half down. For example, y 10 and height 31 give 25.
                return y + height / 2;

            case SCREEN_BOTTOM_LEFT:
            case SCREEN_BOTTOM:
            case SCREEN_BOTTOM_RIGHT:
                return screenHeight;

            case SCREEN_LEFT:
            case SCREEN_CENTER:
            case SCREEN_RIGHT:
                return screenHeight / 2;

            case SCREEN_TOP_LEFT:
            case SCREEN_TOP:
            case SCREEN_TOP_RIGHT:
                return 0;
        }

        // Only MODULE_TOP, MODULE_TOP_LEFT and MODULE_TOP_RIGHT reach this, keeping y unchanged.
        return y;
    }

    public int translateWidth(int screenWidth, int x, int width) {
        switch (this) {
            case MODULE_BOTTOM_RIGHT:
            case MODULE_RIGHT:
            case MODULE_TOP_RIGHT:
                return x + width;

            case MODULE_BOTTOM_LEFT:
            case MODULE_LEFT:
            case MODULE_TOP_LEFT:
                return x;

            case MODULE_BOTTOM:
            case MODULE_CENTER:
            case MODULE_TOP:
                return x + width / 2;

            case SCREEN_RIGHT:
            case SCREEN_TOP_RIGHT:
            case SCREEN_BOTTOM_RIGHT:
                return screenWidth;

            case SCREEN_TOP:
            case SCREEN_CENTER:
            case SCREEN_BOTTOM:
                return screenWidth / 2;

            case SCREEN_LEFT:
            case SCREEN_TOP_LEFT:
            case SCREEN_BOTTOM_LEFT:
                return 0;
        }

        // Every constant is handled above, so this return only matters for a constant added later.
        return x;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
