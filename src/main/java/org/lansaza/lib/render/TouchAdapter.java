package org.lansaza.lib.render;

import androidx.annotation.NonNull;

/**
 * Touch manager for OnTouch events.
 */
public interface TouchAdapter {

    /**
     * Called when the user starts touching the screen
     */
    boolean onTouchStart(@NonNull TouchEvent event);

    /**
     * Called when the user stops touching the screen
     */
    boolean onTouchEnd(@NonNull TouchEvent event);
}
