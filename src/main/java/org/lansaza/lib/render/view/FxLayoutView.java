package org.lansaza.lib.render.view;

import org.lansaza.lib.options.LayerFx;

/**
 * Interface for custom views that support FX layer options.
 */
public interface FxLayoutView {

    /**
     * Invalidates the cached FX mask, requiring re-render before next draw
     */
    void invalidateFx();

    /**
     * Set Fx mode, {@link LayerFx}
     * @param mode LayerFx FX mode
     */
    void setFxMode(LayerFx mode);

    /**
     * Sets background color value
     * @param fxBgColor Integer color in standard ARGB android way
     */
    void setFxBgColor(int fxBgColor);
    /**
     * Sets foreground color value
     * @param fxFgColor Integer color in standard ARGB android way
     */
    void setFxFgColor(int fxFgColor);

    /**
     * Sets blur radius to be applied to Fx effect
     * @param radius float radius size
     */
    void setFxBlurRadius(float radius);

    /**
     * Sets shadow drawing distance.
     * @param distance distance where the drop shadow should be applied
     */
    void setFxShadowDistance(float distance);

    /**
     * Sets shadow drawing angle.
     * @param angleDegrees 0 to 360 degrees where the shadow should be applied
     */
    void setFxShadowAngle(float angleDegrees);

    /**
     * Sets the intensity (0-100) of the shader effect, for shader effects only.
     */
    void setFxShaderIntensity(float intensity);

    void setFxShaderParam(float param);

    void setFxShaderParam2(float param);
}
