package org.lansaza.lib.render.view;

/**
 * Interface for Views able to update their internal states and animate them
 */
public interface MovieView {

    /**
     * Update the internal view state
     */
    void onUpdateFrame();

    /**
     * Returns true if this layer is animated
     */
    boolean isAnimated();
}
