package org.lansaza.lib.render;

import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.ScrollDirection;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.render.view.RootLayout;

/**
 * Helper class for touch handling on the render view
 * Given a x,y screen gesture, it computes the list of {@link TouchEvent}s by navigating the module tree.
 */
public class TouchListener {

    private static final String TAG = KLog.tagFor(TouchListener.class);

    private final RectF touchRect = new RectF();
    private final Rect tempRect = new Rect();
    @NonNull
    private final KContext kContext;

    private TouchAdapter adapter = null;

    private boolean enabled = true;

    public TouchListener(@NonNull KContext ctx) {
        this.kContext = ctx;
    }

    /**
     * Returns null when the current environment does not support this touch type or no root layer
     * is loaded.
     */
    @Nullable
    private TouchEvent[] getTouchEvents(int x, int y, TouchType type) {
        if (!KustomAppUtils.getEnvType().getSupportedTouchTypes().contains(type)) {
            return null;
        }
        RootLayerModule rootLayer = (RootLayerModule) kContext.getModule(null);
        if (rootLayer == null) {
            return null;
        }
        RootLayout view = rootLayer.getRootView();
        return rootLayer.onTouch(touchRect, tempRect, x, y, view, type);
    }

    /**
     * Handles the onScrollEnd event
     * @param x points where the gesture was detected by the listener
     * @param y points where the gesture was detected by the listener
     * @param diffX how much the user swiped on X axis
     * @param diffY how much the user swiped on Y axis
     * @param flags the flag to be updated in the render pipeline
     * @return true if consumed
     */
    public boolean onScrollEnd(int x, int y, int diffX, int diffY, UpdateFlags flags) {
        TouchEvent[] events = getTouchEvents(x, y, TouchType.SCROLL_END);
        // Only this method checks enabled. onTouch ignores it.
        if (enabled && events != null && events.length > 0) {
            boolean handled = false;
            for (TouchEvent event : events) {
                if (event != null) {
                    // Check direction
                    ScrollDirection scrollDirection = event.getScrollDirection();
                    // The threshold is half the screen width in pixels. With 1080 it is 540, so
                    // RIGHT needs diffX > 540 and TOP needs diffY < -540.
                    int width = kContext.getRenderInfo().getWidth() / 2;
                    if (scrollDirection==ScrollDirection.RIGHT
                            && diffX>width
                            || scrollDirection==ScrollDirection.LEFT
                            && diffX<-width
                            || scrollDirection==ScrollDirection.BOTTOM
                            && diffY>width
                            || scrollDirection==ScrollDirection.TOP
                            && diffY<-width) {
                        // Every matching event runs. Passing handled makes later events skip the
                        // config refresh once one has consumed the touch.
                        handled |= event.handle(flags, adapter, handled);
                    }
                }
            }
            return handled;
        }
        return false;
    }

    /**
     * The main method for gesture handling. This method triggers {@link TouchEvent} actions to the loaded preset.
     * @param screenX screenX coordinate on screen
     * @param screenY screenY coordinate on screen
     * @param touchType the type of the touch
     * @param flags the flag to be updated in the render pipeline
     * @return true if consumed
     */
    public boolean onTouch(float screenX, float screenY, @NonNull TouchType touchType, UpdateFlags flags) {
        TouchEvent[] events = getTouchEvents((int)screenX, (int)screenY, touchType);
        if (events != null && events.length > 0) {
            boolean handled = false;
            for (TouchEvent event : events) {
                if (event != null) {
                    // All hit events are handled, not just the first. handled stops repeated
                    // config refreshes.
                    handled |= event.handle(flags, adapter, handled);
                }
            }
            return handled;
        }
        return false;
    }

    /**
     * Sets a {@link TouchAdapter} which is consulted before {@link TouchEvent} actions are executed
     * @param adapter an instance of {@link TouchAdapter}
     * @return this {@link TouchListener} instance
     */
    public TouchListener setAdapter(@NonNull TouchAdapter adapter) {
        // A null adapter is allowed downstream: TouchEvent then uses its default adapter.
        this.adapter = adapter;
        return this;
    }

    /**
     * Sets whenever the listener is enabled or not
     * @param enabled enabled or not
     * @return this {@link TouchListener} instance
     */
    public TouchListener setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

}
