package org.lansaza.lib.render.view;

import androidx.annotation.Nullable;

import org.lansaza.lib.options.Rotate;

/**
 * Views that expose their rotation settings and helper to the rendering code.
 */
public interface RotatingView {

    /**
     * Gets the rotation mode
     * @return the rotation mode
     */
    Rotate getRotationMode();

    /**
     * Gets the rotation offset
     * @return the rotation offset
     */
    float getRotationOffset();

    /**
     * Gets the rotation helper
     * @return the rotation helper
     */
    @Nullable
    RotationHelper getRotationHelper();

    /**
     * Return true if the view keeps its position when rotated, so no translation is applied
     * by {@link RotationHelper} during view based rotation
     * @return true if the view has a static size
     */
    boolean hasStaticSize();

}
