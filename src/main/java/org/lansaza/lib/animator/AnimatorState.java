/*
 * Holds one frame's worth of animation values and turns them into calls on a Transformation.
 * AnimatorGroup.apply drives it in a fixed order: reset puts every value back to its default, each
 * property group gets this state to fill in for the current frame, and apply then replays only the
 * values that differ from their defaults. Offsets and centers are stored already multiplied by the
 * context's pixel scale, and filter, opacity and shader values are stored already clamped. The
 * chosen shader lives outside that per-frame cycle and survives reset.
 */
package org.lansaza.lib.animator;

import androidx.annotation.NonNull;

import org.lansaza.lib.KContext;
import org.lansaza.lib.options.AnimationFilter;
import org.lansaza.lib.options.AnimatorProperty;
import org.lansaza.lib.options.ShaderDef;
import org.lansaza.lib.render.view.Transformation;
import org.lansaza.lib.utils.MathUtils;

/**
 * A simple holder of property values, that can be used to contain the state of animation
 * calculations for each frame, and apply on the canvas
 *
 * {@link AnimatorGroup}
 *
 */
class AnimatorState {

    /**
     * Kept after construction because the flip step reads the render width and height from it on
     * every apply.
     */
    private final KContext context;
    /**
     * The context's scale factor for one unit. Offsets and centers are multiplied by it as they
     * are set, so apply can use them as pixels directly.
     */
    private final double pixelScale;
    private float offsetX = AnimatorProperty.X_OFFSET.getDefaultValue();
    private float offsetY = AnimatorProperty.Y_OFFSET.getDefaultValue();
    private float scaleX = AnimatorProperty.SCALE_X.getDefaultValue();
    private float scaleY = AnimatorProperty.SCALE_Y.getDefaultValue();
    private float scaleXCenter = AnimatorProperty.SCALE_X_CENTER.getDefaultValue();
    private float scaleYCenter = AnimatorProperty.SCALE_Y_CENTER.getDefaultValue();
    private float skewX = AnimatorProperty.SKEW_X.getDefaultValue();
    private float skewY = AnimatorProperty.SKEW_Y.getDefaultValue();
    // Skew centers start from the scale center defaults
    private float skewXCenter = AnimatorProperty.SCALE_X_CENTER.getDefaultValue();
    private float skewYCenter = AnimatorProperty.SCALE_Y_CENTER.getDefaultValue();
    private float flipX = AnimatorProperty.FLIP_X.getDefaultValue();
    private float flipY = AnimatorProperty.FLIP_Y.getDefaultValue();
    private float flipDistance = AnimatorProperty.FLIP_DISTANCE.getDefaultValue();
    private float rotateXCenter = AnimatorProperty.ROTATE_X_CENTER.getDefaultValue();
    private float rotateYCenter = AnimatorProperty.ROTATE_Y_CENTER.getDefaultValue();
    private float rotate = AnimatorProperty.ROTATE.getDefaultValue();
    private float opacity = AnimatorProperty.OPACITY.getDefaultValue();
    private float desaturate = AnimatorProperty.DESATURATE.getDefaultValue();
    private float brightness = AnimatorProperty.BRIGHTNESS.getDefaultValue();
    private float sepia = AnimatorProperty.SEPIA.getDefaultValue();
    private float invert = AnimatorProperty.INVERT.getDefaultValue();
    private float hue = AnimatorProperty.HUE.getDefaultValue();
    private float shaderIntensity = AnimatorProperty.SHADER_INTENSITY.getDefaultValue();
    private float shaderParam = AnimatorProperty.SHADER_PARAM.getDefaultValue();
    private float shaderParam2 = AnimatorProperty.SHADER_PARAM2.getDefaultValue();
    private float shaderScroll = AnimatorProperty.SHADER_SCROLL.getDefaultValue();
    /**
     * Set only through setShader. reset leaves it alone, so it stays in force across frames until
     * replaced.
     */
    private ShaderDef shader;

    /**
     * Starts with no shader. Every numeric field already holds its default, so apply draws nothing
     * until a property is set.
     */
    AnimatorState(@NonNull KContext context) {
        shader = ShaderDef.NONE;
        this.pixelScale = context.scale(1.0);
        this.context = context;
    }

    /**
     * Applies the current properties onto the supplied render view, with the supplied center
     * coordinate adjustments
     * @param view the current view being animated
     * @param cx the x center of the view
     * @param cy the y center of the view
     */
    void apply(@NonNull Transformation view, float cx, float cy) {
        // Each block below runs only when its value differs from the default, so a property set
        // exactly to its default value acts as if it were never set. The blocks run in this order:
        // translate, rotate, scale, skew, flip, opacity, filters, shader. Changing that order
        // changes the resulting transform.
        if (offsetX != AnimatorProperty.X_OFFSET.getDefaultValue()
                || offsetY != AnimatorProperty.Y_OFFSET.getDefaultValue()
                ) {

            view.translate(offsetX, offsetY);
        }
        // The stored rotation center is relative to the view center, so cx and cy are added. For
        // example, a center of (10, 0) with cx = 50 rotates about x = 60.
        if (rotate != AnimatorProperty.ROTATE.getDefaultValue()) {
            view.rotate(rotate, rotateXCenter + cx, rotateYCenter + cy);
        }
        if (scaleX != AnimatorProperty.SCALE_X.getDefaultValue()
                || scaleY != AnimatorProperty.SCALE_Y.getDefaultValue()) {
            view.scale(scaleX, scaleY, scaleXCenter + cx, scaleYCenter + cy);
        }
        if (skewX != AnimatorProperty.SKEW_X.getDefaultValue()
                || skewY != AnimatorProperty.SKEW_Y.getDefaultValue()
                ) {
            // Skew values are scaled down by 0.02 before they reach the view, so a stored skewX of
            // 50 becomes a skew factor of 1.0.
            view.skew(skewX * 0.02f, skewY * 0.02f, skewXCenter + cx, skewYCenter + cy);
        }
        if (flipX != AnimatorProperty.FLIP_X.getDefaultValue() ||
                flipY != AnimatorProperty.FLIP_Y.getDefaultValue()) {
            // The flip reuses the rotate centers, cast to int. It also passes the full render size
            // from the context. An axis still at its default is passed as 0, so only the axis that
            // was changed rotates.
            view.rotate3D(
                    flipDistance,
                    flipX != AnimatorProperty.FLIP_X.getDefaultValue() ? flipX : 0,
                    flipY != AnimatorProperty.FLIP_Y.getDefaultValue() ? flipY : 0,
                    (int) (cx + rotateXCenter), (int) (cy + rotateYCenter),
                    context.getRenderInfo().getWidth(), context.getRenderInfo().getHeight()
            );
        }
        if (opacity != AnimatorProperty.OPACITY.getDefaultValue()) {
            // The view receives the complement of the stored value, so a stored opacity of 30
            // reaches the view as 70.
            view.opacity(100 - opacity);
        }
        // The filters also pass 100 minus the stored value. Sepia and invert are clamped to 0–100
        // and give 0–100. Hue, desaturate and brightness are clamped to -100–100 and give 0–200;
        // for example, a hue of -40 is sent as 140.
        if ( sepia != AnimatorProperty.SEPIA.getDefaultValue()) {
            view.filter(AnimationFilter.SEPIA, 100 - sepia);
        }
        if ( invert != AnimatorProperty.INVERT.getDefaultValue()) {
            view.filter(AnimationFilter.INVERT, 100 - invert);
        }
        if ( hue != AnimatorProperty.HUE.getDefaultValue()) {
            view.filter(AnimationFilter.HUE_ROTATE, 100 - hue);
        }
        if ( desaturate != AnimatorProperty.DESATURATE.getDefaultValue()) {
            view.filter(AnimationFilter.DESATURATE, 100 - desaturate);
        }
        if ( brightness != AnimatorProperty.BRIGHTNESS.getDefaultValue()) {
            view.filter(AnimationFilter.BRIGHTEN, 100 - brightness);
        }

        // A shader is applied only when the intensity differs from its default. While the
        // intensity stays at its default, the two params and the scroll are not sent, even if they
        // were set.
        if (shaderIntensity != AnimatorProperty.SHADER_INTENSITY.getDefaultValue()) {
            view.setShader(shader, shaderIntensity);
            // Each shader setting is sent only if it was changed this frame. Otherwise the view
            // keeps whatever it already holds for that setting.
            if (shaderParam != AnimatorProperty.SHADER_PARAM.getDefaultValue()) {
                view.setShaderParam(shaderParam);
            }
            if (shaderParam2 != AnimatorProperty.SHADER_PARAM2.getDefaultValue()) {
                view.setShaderParam2(shaderParam2);
            }
            if (shaderScroll != AnimatorProperty.SHADER_SCROLL.getDefaultValue()) {
                view.setShaderScroll(shaderScroll);
            }
        }
    }

    /**
     * Reset the transform, opacity, filter and shader values to their defaults.
     * This is used before tweening values again with a new percent frame
     */
    void reset() {
        // Every per-frame value goes back to its AnimatorProperty default. Without this step, a
        // property that some group stops setting would keep its old value and be drawn again.
        offsetX = AnimatorProperty.X_OFFSET.getDefaultValue();
        offsetY = AnimatorProperty.Y_OFFSET.getDefaultValue();
        scaleX = AnimatorProperty.SCALE_X.getDefaultValue();
        scaleY = AnimatorProperty.SCALE_Y.getDefaultValue();
        skewX = AnimatorProperty.SKEW_X.getDefaultValue();
        skewY = AnimatorProperty.SKEW_Y.getDefaultValue();
        flipX = AnimatorProperty.FLIP_X.getDefaultValue();
        flipY = AnimatorProperty.FLIP_Y.getDefaultValue();
        flipDistance = AnimatorProperty.FLIP_DISTANCE.getDefaultValue();
        scaleXCenter = AnimatorProperty.SCALE_X_CENTER.getDefaultValue();
        scaleYCenter = AnimatorProperty.SCALE_Y_CENTER.getDefaultValue();
        // The skew centers reset to the scale center defaults, the same values they start with.
        skewXCenter = AnimatorProperty.SCALE_X_CENTER.getDefaultValue();
        skewYCenter = AnimatorProperty.SCALE_Y_CENTER.getDefaultValue();
        rotateXCenter = AnimatorProperty.ROTATE_X_CENTER.getDefaultValue();
        rotateYCenter = AnimatorProperty.ROTATE_Y_CENTER.getDefaultValue();
        rotate = AnimatorProperty.ROTATE.getDefaultValue();
        opacity = AnimatorProperty.OPACITY.getDefaultValue();
        desaturate = AnimatorProperty.DESATURATE.getDefaultValue();
        brightness = AnimatorProperty.BRIGHTNESS.getDefaultValue();
        sepia = AnimatorProperty.SEPIA.getDefaultValue();
        invert = AnimatorProperty.INVERT.getDefaultValue();
        hue = AnimatorProperty.HUE.getDefaultValue();
        shaderIntensity = AnimatorProperty.SHADER_INTENSITY.getDefaultValue();
        shaderParam = AnimatorProperty.SHADER_PARAM.getDefaultValue();
        shaderParam2 = AnimatorProperty.SHADER_PARAM2.getDefaultValue();
        shaderScroll = AnimatorProperty.SHADER_SCROLL.getDefaultValue();
    }

    /**
     * Sets the value of the specific property
     * @param property the property to set
     * @param value a float value to set for the property
     */
    void setProperty(@NonNull AnimatorProperty property, float value) {
        // Any property without a case here is silently ignored. Positions are multiplied by
        // pixelScale, and the visual amounts are clamped.
        switch (property) {
            case X_OFFSET:
                // With a pixelScale of 2.0, an X_OFFSET of 10 is stored as 20.
                offsetX = (float) (value * pixelScale);
                break;
            case Y_OFFSET:
                offsetY = (float) (value * pixelScale);
                break;
            case SCALE_X:
                scaleX = value;
                break;
            case SCALE_Y:
                scaleY = value;
                break;
            case SCALE_X_CENTER:
                scaleXCenter = (float) (value * pixelScale);
                break;
            case SCALE_Y_CENTER:
                scaleYCenter = (float) (value * pixelScale);
                break;
            // The combined properties write both axes at once. A later SCALE_X or SCALE_Y in the
            // same frame overwrites one axis.
            case SCALE_XY:
                scaleX = value;
                scaleY = value;
                break;
            case SKEW_X:
                skewX = value;
                break;
            case SKEW_Y:
                skewY = value;
                break;
            case SKEW_X_CENTER:
                skewXCenter = (float) (value * pixelScale);
                break;
            case SKEW_Y_CENTER:
                skewYCenter = (float) (value * pixelScale);
                break;
            case SKEW_XY:
                skewX = value;
                skewY = value;
                break;
            case FLIP_X:
                flipX = value;
                break;
            case FLIP_Y:
                flipY = value;
                break;
            case FLIP_DISTANCE:
                // Only a lower bound of -100 is applied to the flip distance. There is no upper
                // limit.
                flipDistance = Math.max(-100, value);
                break;
            case ROTATE:
                rotate = value;
                break;
            case ROTATE_X_CENTER:
                rotateXCenter = (float) (value * pixelScale);
                break;
            case ROTATE_Y_CENTER:
                rotateYCenter = (float) (value * pixelScale);
                break;
            case OPACITY:
                // Values outside 0–100 are pinned to the nearest bound, so 120 is stored as 100.
                opacity = MathUtils.clampFloat(0, 100, value);
                break;
            case SEPIA:
                sepia = MathUtils.clampFloat(0, 100, value);
                break;
            case INVERT:
                invert = MathUtils.clampFloat(0, 100, value);
                break;
            case HUE:
                // Hue, desaturate and brightness allow negative values down to -100.
                hue = MathUtils.clampFloat(-100, 100, value);
                break;
            case DESATURATE:
                desaturate = MathUtils.clampFloat(-100, 100, value);
                break;
            case BRIGHTNESS:
                brightness = MathUtils.clampFloat(-100, 100, value);
                break;
            case SHADER_INTENSITY:
                shaderIntensity = MathUtils.clampFloat(0, 100, value);
                break;
            case SHADER_PARAM:
                shaderParam = MathUtils.clampFloat(0, 100, value);
                break;
            case SHADER_PARAM2:
                shaderParam2 = MathUtils.clampFloat(0, 100, value);
                break;
            case SHADER_SCROLL:
                shaderScroll = MathUtils.clampFloat(0, 100, value);
                break;
        }
    }

    /**
     * The shader chosen here is used only when shaderIntensity is non-default during apply.
     */
    void setShader(@NonNull ShaderDef shader) {
        this.shader = shader;
    }
}
