/*
 * Turns a JSON animation description into per-frame changes on a Transformation: the constructor
 * reads the settings, applyAnimation picks a path by type, and each path turns scroll offsets,
 * gyro readings, visualizer levels or elapsed time into either a translation or a 0–100 amount
 * that drives a scale, skew, rotation, fade, filter, shader or animator step. Timed types share
 * the direction, startTime, progress and toggleTime fields: updateState or toggleDirection set the
 * direction and start time, and applyLoopAnimation later turns elapsed time into progress, so a
 * state change only shows on the frames drawn after it. Optional internal formulas replace the
 * JSON settings each time loadInternalOverrides runs, and addRequirements registers the update
 * flags that updateState checks before doing any work. toJson writes the current settings back
 * under the constructor's keys, leaving out numbers equal to their defaults.
 */
package org.lansaza.lib.render;

import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.animator.AnimatorController;
import org.lansaza.lib.options.AnimationAction;
import org.lansaza.lib.options.AnimationAnchor;
import org.lansaza.lib.options.AnimationAxis;
import org.lansaza.lib.options.AnimationCenter;
import org.lansaza.lib.options.AnimationEase;
import org.lansaza.lib.options.AnimationFilter;
import org.lansaza.lib.options.AnimationMode;
import org.lansaza.lib.options.AnimationRule;
import org.lansaza.lib.options.AnimationType;
import org.lansaza.lib.options.ShaderDef;
import org.lansaza.lib.options.VisualizerBars;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.render.view.Transformation;
import org.lansaza.lib.utils.JsonUtils;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.UnitHelper;
import org.lansaza.lib.visualizer.VisualizerSource;

/**
 * Support class that provides Render Module animations
 *
 */

public class AnimationModule {

    private static final int TOGGLE_MASK = 15;

    private final KContext context;
    /**
     * Flags this module reacts to; filled by the constructor's addRequirements call and tested
     * with intersects in updateState before any state change.
     */
    private final UpdateFlags requirements = new UpdateFlags();

    private AnimationType type = AnimationType.DISABLED;
    private AnimationAction action = AnimationAction.SCROLL;
    private AnimationRule rule = AnimationRule.CENTER;
    private AnimationCenter center = AnimationCenter.CENTER;
    private AnimationAnchor anchor = AnimationAnchor.MODULE_CENTER;
    private AnimationAxis axis = AnimationAxis.XY;
    private AnimationEase ease = AnimationEase.NORMAL;
    private AnimationMode mode = AnimationMode.NORMAL;
    private AnimationFilter filter = AnimationFilter.DESATURATE;
    private ShaderDef shaderType = ShaderDef.NONE;
    /**
     * Each numeric default here matches the fallback the constructor passes to JsonUtils and the
     * value toJson leaves out, so changing one means changing all three places.
     */
    private float shaderParam = 50.0f;
    private float shaderParam2 = 100.0f;
    private int shaderColor = Color.WHITE;
    private int shaderColor2 = Color.BLACK;
    private float angle = 0.0f;
    private float speed = 100.0f;
    private float amount = 100.0f;
    private float limit = 0.0f;
    private float distance = 0.0f;
    /**
     * duration and delay are multiplied by 100 to get milliseconds, so the default duration of 10
     * is a one-second run.
     */
    private float duration = 10.0f;
    private float delay = 0.0f;
    /**
     * Holds the bar count from VisualizerBars.bars(); overrides and toJson turn it back into the
     * enum with fromInt.
     */
    private int visualizerBars = 0;
    private int visualizerBarIndex = 0;
    /**
     * trigger names the global read by the SWITCH type; formula is evaluated by the FORMULA type.
     */
    private String trigger = "";
    private String formula = "";
    private AnimatorController animator = null;
    private ExpressionTemplate formulaParser;
    /**
     * Wall-clock milliseconds at which the current run began; setDirection and the formula reset
     * may move it into the past so elapsed time lands at a chosen point.
     */
    private long startTime = 0;
    /**
     * Time of the last toggleDirection call; 0 means never, and until one cycle has passed since
     * it, updateState ignores changes.
     */
    private long toggleTime = 0;
    /**
     * 0 when stopped, 1 when running forward, -1 when running backward; isRunning and the loop
     * path read it.
     */
    private int direction = 0;
    /**
     * Last computed progress, clamped to 0–100 by applyLoopAnimation and compared by
     * updateDirection.
     */
    private float progress = 0;


    /**
     * Per-key integer bit masks read by hasToggle; the constructor may replace this with the JSON
     * object, and hasToggle copes with null.
     */
    private JsonObject internalToggles = new JsonObject();
    /**
     * Null unless the JSON has internal_formulas; keys are setting names such as speed or
     * shader_color, matched in loadInternalOverrides.
     */
    private HashMap<String, ExpressionTemplate> internalFormulas = null;


    /**
     * Instantiate a new AnimationModule.
     *
     * @param context the context
     * @param root    the json root
     */

    public AnimationModule(@NonNull KContext context, @Nullable JsonObject root) {
        // If we are managing an AnimationModule from a RenderModule, we do want to consider the variables
        // from the parent KContext
        if (context instanceof RenderModule && ((RenderModule) context).getParent() != null) {
            // The parameter itself is reassigned, so the AnimatorController built below also
            // resolves against the parent's context, like the formula templates.
            context = ((RenderModule) context).getParent().getKContext();
        }
        this.context = context;
        if (root == null) {
            // A null root keeps every field at its default and skips addRequirements, so this
            // constructor registers nothing in requirements.
            return;
        }

        type = JsonUtils.getEnum(AnimationType.class, root, "type");
        action = JsonUtils.getEnum(AnimationAction.class, root, "action");
        rule = JsonUtils.getEnum(AnimationRule.class, root, "rule");
        center = JsonUtils.getEnum(AnimationCenter.class, root, "center");
        anchor = JsonUtils.getEnum(AnimationAnchor.class, root, "anchor");
        axis = JsonUtils.getEnum(AnimationAxis.class, root, "axis");
        ease = JsonUtils.getEnum(AnimationEase.class, root, "ease");
        mode = JsonUtils.getEnum(AnimationMode.class, root, "mode");
        filter = JsonUtils.getEnum(AnimationFilter.class, root, "filter");
        shaderType = JsonUtils.getEnum(ShaderDef.class, root, "shader_type");
        shaderParam = (float) JsonUtils.getDouble(root, "shader_param", 50.0);
        shaderParam2 = (float) JsonUtils.getDouble(root, "shader_param2", 100.0);
        shaderColor = JsonUtils.getColor(root, "shader_color", Color.WHITE);
        shaderColor2 = JsonUtils.getColor(root, "shader_color2", Color.BLACK);
        speed = (float) JsonUtils.getDouble(root, "speed", 100.0);
        amount = (float) JsonUtils.getDouble(root, "amount", 100.0);
        angle = (float) JsonUtils.getDouble(root, "angle", 0.0);
        duration = (float) JsonUtils.getDouble(root, "duration", 10.0);
        delay = (float) JsonUtils.getDouble(root, "delay", 0.0);
        limit = (float) JsonUtils.getDouble(root, "limit", 0.0);
        distance = (float) JsonUtils.getDouble(root, "distance", 0.0);

        // vbars is read as the enum but stored as its bar count.
        visualizerBars = JsonUtils.getEnum(VisualizerBars.class, root, "vbars").bars();
        visualizerBarIndex = JsonUtils.getInt(root, "vbaridx", 0);

        trigger = JsonUtils.getString(root, "trigger", "");
        formula = JsonUtils.getString(root, "formula", "");

        // The animator exists only when an animator array is present; ADVANCED actions draw
        // nothing without it, since every path checks for null.
        JsonArray animatorArray = JsonUtils.getJsonArray(root, "animator");
        if (animatorArray != null) {
            this.animator = new AnimatorController(context, animatorArray);
        }
        internalToggles = JsonUtils.getJsonObject(root, "internal_toggles");

        JsonObject formulas = JsonUtils.getJsonObject(root, "internal_formulas");
        if (formulas != null) {
            internalFormulas = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : formulas.entrySet()) {
                // A formula is kept only when its toggle value has both bits of 10 set: 10 or 14
                // pass, 8 or 2 do not.
                if (hasToggle(e.getKey(), 10)) {
                    ExpressionTemplate t = new ExpressionTemplate(this.context);
                    t.setText(e.getValue().getAsString());
                    internalFormulas.put(e.getKey(), t);
                }
            }
            // Applies the overrides at once so addRequirements below and the first frame see the
            // overridden type, action and trigger.
            loadInternalOverrides();
        }
        // The FeatureFlags built here is discarded; only the update flags end up in requirements.
        addRequirements(requirements, new FeatureFlags());
    }

    /**
     * Apply a SCROLL animation to the provided canvas
     *
     * @param canvas The canvas on which to apply the animation.
     * @param view   The view the animation is referring to.
     */
    private void applyScrollAnimation(Transformation canvas, View view) {
        // Used for SCROLL and SCROLL_Y. When the action is not a scroll or the rule is inactive
        // for the computed screen, the rule's amount at the current scroll position drives a
        // non-moving effect and the method returns; otherwise the view is translated by the scroll
        // offset scaled by speed, clamped by limit and turned by angle.
        KContext.RenderInfo info = context.getRenderInfo();
        int screenIndex = center.getScreen(context, type == AnimationType.SCROLL_Y);
        boolean isY = type == AnimationType.SCROLL_Y;

        int screenWidth = info.getWidth();
        int screenHeight = info.getHeight();

        if (!action.isScroll() || !rule.isActive(screenIndex, info, isY)) {
            if (action.hasGravity()) {
                // Writes the pivot into the shared anchorPoint field, which is read right after
                // because every path reuses that one Point.
                anchor.getAnchor(info, view, anchorPoint, false);
                int cx = anchorPoint.x;
                int cy = anchorPoint.y;
                if (action.isScale()) {
                    // Scaling
                    float animationvalue = rule.getAmount(screenIndex, info, speed, true, isY);
                    // amount sets a floor on the value: with amount 40 it never drops below 60,
                    // with amount 100 the floor is 0.
                    float amountVisible = Math.max(100 - amount, animationvalue);

                    applyScale(canvas, amountVisible, cx, cy);

                } else if (action.isSkew()) {
                    float animationvalue = rule.getAmount(screenIndex, info, speed, false, isY);
                    boolean isNegative = rule.getDistance(screenIndex, info, isY) < 0;
                    // At a value of 100 the skew is 0; at value 0 with amount 100 it is 100 * 0.02
                    // = 2. The absolute value drops the sign, so the sign comes from the rule's
                    // distance instead.
                    float ang = (100 - Math.max(100 - amount, Math.abs(animationvalue))) * 0.02f;
                    if (isNegative) {
                        ang = -ang;
                    }
                    canvas.skew(action == AnimationAction.SKEW_X ? ang : 0, action == AnimationAction.SKEW_Y ? ang : 0, cx, cy);

                } else if (action == AnimationAction.ROTATE || action == AnimationAction.ROTATE_INVERTED || action == AnimationAction.FLIP_VERTICAL || action == AnimationAction.FLIP_HORIZONTAL) {
                    float animationvalue = rule.getAmount(screenIndex, info, speed, false, isY);
                    // Clamps away from zero on each side while keeping the sign: with amount 75,
                    // 10 becomes 25 and -10 becomes -25; the 3.6 factor maps 100 to a full 360
                    // degrees.
                    float angle = (animationvalue >= 0) ?
                            Math.max(100 - amount, animationvalue) : Math.min(-100 + amount, animationvalue);
                    angle = angle * 3.6f;
                    if (action == AnimationAction.FLIP_HORIZONTAL) {
                        canvas.rotate3D(distance, angle, 0, cx, cy, screenWidth, screenHeight);
                    } else if (action == AnimationAction.FLIP_VERTICAL) {
                        canvas.rotate3D(distance, 0, angle, cx, cy, screenWidth, screenHeight);
                    } else if (action == AnimationAction.ROTATE_INVERTED) {
                        canvas.rotate(-angle, cx, cy);
                    } else {
                        canvas.rotate(angle, cx, cy);
                    }

                } else if (action == AnimationAction.ADVANCED && animator != null) {
                    float animationvalue = rule.getAmount(screenIndex, info, speed, false, isY);
                    // Zero counts as reverse, so the animator gets -1 at and below zero, and 100
                    // minus the absolute value as its progress.
                    boolean reverse = !(animationvalue > 0);

                    animator.setShader(shaderType);
                    animator.render(
                            canvas,
                            cx,
                            cy,
                            100 - Math.abs(animationvalue),
                            reverse ? -1 : 1);
                    // Shader settings are copied only when the animator's render left a shader on
                    // the canvas.
                    if (canvas.hasShader()) {
                        canvas.setShaderParam(shaderParam);
                        canvas.setShaderParam2(shaderParam2);
                        canvas.setShaderColor(shaderColor);
                        canvas.setShaderColor2(shaderColor2);
                    }
                }
            } else if (action.isFade() || action.hasFilter()) {
                float animationvalue = rule.getAmount(screenIndex, info, speed, true, isY);
                float amountVisible = Math.max(100 - amount, animationvalue);

                if (action == AnimationAction.FADE_INVERTED || action == AnimationAction.COLOR_INVERTED) {
                    // In this path the inverted variants are the ones flipped;
                    // applyProgressAnimation flips the plain variants instead.
                    amountVisible = 100 - amountVisible;
                }
                if (action.isFade()) {
                    canvas.setFade(amountVisible);
                } else {
                    canvas.setFilter(filter, amountVisible);
                }
            } else if (action.hasShader()) {
                float animationvalue = rule.getAmount(screenIndex, info, speed, true, isY);
                float amountVisible = Math.max(100 - amount, animationvalue);

                if (action == AnimationAction.SHADER_INVERTED) {
                    amountVisible = 100 - amountVisible;
                }

                // Scanline shaders and any shader reporting scroll support run at strength 100 and
                // take the value as a scroll offset; other shaders take the value as strength with
                // the scroll set to 0.
                if (shaderType == ShaderDef.SCANLINE || shaderType == ShaderDef.SCANLINE_FADE) {
                    canvas.setShader(shaderType, 100.0f);
                    canvas.setShaderScroll(amountVisible);
                } else {
                    if (shaderType.getHasScroll()) {
                        canvas.setShader(shaderType, 100.0f);
                        canvas.setShaderScroll(amountVisible);
                    } else {
                        canvas.setShader(shaderType, amountVisible);
                        canvas.setShaderScroll(0.0f);
                    }

                }
                canvas.setShaderParam(shaderParam);
                canvas.setShaderParam2(shaderParam2);
                canvas.setShaderColor(shaderColor);
                canvas.setShaderColor2(shaderColor2);

            }
            return;
        }

        // Dimension available
        int dimension;
        int index;
        // SCROLL_Y uses the screen height and vertical screen count, every other type the width
        // and horizontal count.
        if (isY) {
            dimension = info.getHeight();
            index = info.getScreenCountY();
        } else {
            dimension = info.getWidth();
            index = info.getScreenCountX();
        }
        // With no screens the page size below would divide by zero, so nothing is applied.
        if (index == 0) {
            return;
        }

        // Get current scroll value
        float indexWidth = (float) dimension / index;
        // indexWidth is one screen page; the raw offset is scaled by the full dimension. SCROLL
        // moves against the offset, while other scroll actions start one full dimension back and
        // move with it.
        float offsetRaw = isY ? info.getOffsetY() : info.getOffsetX();
        float offset = (action == AnimationAction.SCROLL) ? -(offsetRaw * dimension) : ((offsetRaw * dimension) + (-dimension));
        // SCROLL with a non-negative screen index adds that page's start; otherwise, when the
        // index is within the count, the pages after it are added, e.g. 5 pages of 200 px and
        // index 2 add 600.
        if (screenIndex >= 0 && action == AnimationAction.SCROLL) {
            offset += indexWidth * screenIndex;
        } else if (screenIndex <= index) {
            offset += indexWidth * (index - screenIndex);
        }
        // Dividing by 100/speed equals multiplying by speed/100, so speed 50 halves the movement;
        // speed 0 makes the divisor infinite and the movement 0.
        float dz = offset / (100 / speed);

        if (limit > 0) {
            // limit is converted to pixels by context.scale and clamps movement in both
            // directions.
            float limitPx = (float) context.scale(limit);
            dz = MathUtils.clampFloat(-limitPx, limitPx, dz);
        }

        // A non-zero angle splits dz into two components; for SCROLL_Y sine and cosine swap places
        // so the angle is measured from the vertical.
        if (angle != 0) {
            double angleRad = Math.toRadians(angle);
            float sin = (float) (Math.sin(angleRad) * dz);
            float cos = (float) (Math.cos(angleRad) * dz);
            if (isY) {
                canvas.translate(sin, cos);
            } else {
                canvas.translate(cos, sin);
            }
        } else if (isY) {
            canvas.translate(0, dz);
        } else {
            canvas.translate(dz, 0);
        }
    }
    // Anchor point helper, reused across calls
    Point anchorPoint = new Point();

    /**
     * Apply the current animation progress (0 - 100) on the provided canvas
     *
     * @param canvas   The canvas on which to apply the animation.
     * @param view     The view the animation is referring to.
     * @param progress The animation progress (0 - 100)
     */
    private void applyProgressAnimation(Transformation canvas, View view, float progress) {
        // Shared by the loop and visualizer paths: progress 0–100 scaled by amount drives the
        // action. Unlike the scroll path there is no floor, so the effect grows from nothing at 0
        // to amount at 100.
        KContext.RenderInfo info = context.getRenderInfo();
        if (action == AnimationAction.SCROLL || action == AnimationAction.SCROLL_INVERTED) {
            float minDimension = info.getMinSize() / 100f; // minDimension is the size in px of the 1% of screen
            // minDimension is 1% of the smaller screen side, so a 1080 px side, speed 100 and
            // progress 50 give 10.8 * 1 * 50 = 540 px before limit.
            float dz = (minDimension * speed / 100) * progress;
            if (limit > 0) {
                float limitPx = (float) context.scale(limit);
                dz = MathUtils.clampFloat(-limitPx, limitPx, dz);
            }
            if (action == AnimationAction.SCROLL_INVERTED) {
                dz = -dz;
            }
            if (angle != 0) {
                double angleRad = Math.toRadians(angle);
                float sin = (float) (Math.sin(angleRad) * dz);
                float cos = (float) (Math.cos(angleRad) * dz);
                // No axis swap here: the angle is always measured from the horizontal.
                canvas.translate(cos, sin);
            } else {
                canvas.translate((float) dz, 0);
            }
            return;
        }
        if (action.hasGravity()) {
            anchor.getAnchor(info, view, anchorPoint, false);
            int cx = anchorPoint.x;
            int cy = anchorPoint.y;
            if (action.isScale()) {
                // Progress 0 leaves the scale at 100%; progress 100 lowers it by amount, e.g.
                // amount 40 leaves 60%.
                float gravity = 100 - (progress / 100) * amount;
                applyScale(canvas, gravity, cx, cy);

            } else if (action.isSkew()) {
                // Skew falls from 2 at progress 0 to (100 - amount) * 0.02 at progress 100.
                float angle = (100 - ((progress / 100) * amount)) * 0.02f;
                canvas.skew(action == AnimationAction.SKEW_X ? angle : 0, action == AnimationAction.SKEW_Y ? angle : 0, cx, cy);

            } else if (action == AnimationAction.ROTATE || action == AnimationAction.ROTATE_INVERTED || action == AnimationAction.FLIP_VERTICAL || action == AnimationAction.FLIP_HORIZONTAL) {
                // Progress 100 with amount 100 gives 360 degrees; amount 50 gives 180.
                float angle = ((progress / 100) * amount) * 3.6f;
                if (action == AnimationAction.FLIP_HORIZONTAL) {
                    canvas.rotate3D(distance, angle, 0, cx, cy, info.getWidth(), info.getHeight());
                } else if (action == AnimationAction.FLIP_VERTICAL) {
                    canvas.rotate3D(distance, 0, angle, cx, cy, info.getWidth(), info.getHeight());
                } else if (action == AnimationAction.ROTATE_INVERTED) {
                    canvas.rotate(-angle, cx, cy);
                } else {
                    canvas.rotate(angle, cx, cy);
                }

            } else if (action == AnimationAction.ADVANCED && animator != null) {
                // The animator gets progress scaled by amount and the current run direction, which
                // is 0 when stopped.
                float adjust = (progress / 100) * amount;
                animator.setShader(shaderType);
                animator.render(
                        canvas,
                        cx,
                        cy,
                        adjust,
                        direction);
                if (canvas.hasShader()) {
                    canvas.setShaderParam(shaderParam);
                    canvas.setShaderParam2(shaderParam2);
                    canvas.setShaderColor(shaderColor);
                    canvas.setShaderColor2(shaderColor2);
                }
            }
        } else if (action.isFade() || action.hasFilter()) {
            float amountVisible = (progress / 100) * amount;
            // Here the plain FADE and COLOR are flipped, giving 100 at progress 0 and 100 - amount
            // at progress 100; the inverted variants run the other way.
            if (action == AnimationAction.FADE || action == AnimationAction.COLOR) {
                amountVisible = 100 - amountVisible;
            }

            if (action.isFade()) {
                canvas.setFade(amountVisible);
            } else {
                canvas.setFilter(filter, amountVisible);
            }
        } else if (action.hasShader()) {
            float amountVisible = (progress / 100) * amount;
            // As with fades, only the plain SHADER action is flipped on this path.
            if (action == AnimationAction.SHADER) {
                amountVisible = 100 - amountVisible;
            }

            if (shaderType == ShaderDef.SCANLINE || shaderType == ShaderDef.SCANLINE_FADE) {
                canvas.setShader(shaderType, 100.0f);
                canvas.setShaderScroll(amountVisible);
            } else {
                if (shaderType.getHasScroll()) {
                    canvas.setShader(shaderType, 100.0f);
                    canvas.setShaderScroll(amountVisible);
                } else {
                    canvas.setShader(shaderType, amountVisible);
                    canvas.setShaderScroll(0.0f);
                }

            }
            canvas.setShaderParam(shaderParam);
            canvas.setShaderParam2(shaderParam2);
            canvas.setShaderColor(shaderColor);
            canvas.setShaderColor2(shaderColor2);
        }
    }

    /**
     * Apply a looped animation to canvas
     *
     * @param canvas The canvas on which to apply an animation.
     * @param view   The view the animation is referring to.
     */
    private void applyLoopAnimation(Transformation canvas, View view) {
        // Used for loop types and every type applyAnimation does not route elsewhere. Progress
        // advances only while direction is non-zero; otherwise the stored progress is reused on
        // each frame.
        if (direction != 0) {
            long now = System.currentTimeMillis();
            // The delay is added to the start, so during the delay delta is negative and progress
            // clamps to 0.
            long requiredDelay = (int) (delay * 100f);
            long delta = now - (startTime + requiredDelay);
            // The rate is 100 / (duration * 100) per millisecond: duration 10 and 500 ms past the
            // delay give 50.
            progress = MathUtils.clampFloat(0, 100, (100f / (duration * 100f)) * delta);
            if (direction == -1) {
                progress = 100 - progress;
            }

            // At cycle end, measured from startTime including the delay, LOOP_2W reverses, LOOP_FW
            // restarts forward, other looping types keep their direction, and non-looping types
            // stop with progress held at its last value.
            if ((now - startTime) > getCycleMillis()) {
                if (type.isLoop()) {
                    if (type == AnimationType.LOOP_2W) {
                        direction = -direction;
                    } else if (type == AnimationType.LOOP_FW) {
                        direction = 1;
                    }
                    resetStartTime();
                } else {
                    direction = 0;
                }
            }
        }
        // The ease receives the raw progress and direction, and the action receives the eased
        // value.
        applyProgressAnimation(canvas, view, ease.apply(progress, direction));
    }

    /**
     * Apply Gyro motion-based animation on a canvas
     *
     * @param canvas The canvas on which to apply an animation.
     * @param view   The view the animation is referring to.
     */
    private void applyGyroAnimation(Transformation canvas, View view) {
        // Used for the GYRO type. Non-scroll actions take axis.getAverage scaled by speed; scroll
        // actions translate by the render offsets for the chosen axis.
        KContext.RenderInfo info = context.getRenderInfo();
        int sw = info.getWidth();
        int sh = info.getHeight();
        if (action != AnimationAction.SCROLL && action != AnimationAction.SCROLL_INVERTED) {

            if (!action.hasGravity()) {
                if (action.isFade() || action.hasFilter()) {
                    float max = 180f;
                    // speed scales the reading before the clamp to 0–180: reading 90 at speed 100
                    // gives 90, so visibility 100 - 90 * 0.5555556 = 50; at speed 200 the same
                    // reading hits 180 and visibility 0.
                    float clamp = MathUtils.clampFloat(0, max, Math.abs(axis.getAverage(info)) / (100.0f / speed));
                    // Maps 0-180 onto 0-100
                    float amountVisible = 100 - clamp * 0.5555556f;

                    if (action == AnimationAction.FADE_INVERTED || action == AnimationAction.COLOR_INVERTED)
                        amountVisible = 100 - amountVisible;

                    if (action.isFade()) {
                        canvas.setFade(amountVisible);
                    } else {
                        canvas.setFilter(filter, amountVisible);
                    }
                } else if (action.hasShader()) {
                    float max = 180f;
                    float clamp = MathUtils.clampFloat(0, max, Math.abs(axis.getAverage(info)) / (100.0f / speed));
                    float amountVisible = 100 - clamp * 0.5555556f;

                    if (action == AnimationAction.SHADER_INVERTED) {
                        amountVisible = 100 - amountVisible;
                    }

                    if (shaderType == ShaderDef.SCANLINE || shaderType == ShaderDef.SCANLINE_FADE) {
                        canvas.setShader(shaderType, 100.0f);
                        canvas.setShaderScroll(amountVisible);
                    } else {
                        if (shaderType.getHasScroll()) {
                            canvas.setShader(shaderType, 100.0f);
                            canvas.setShaderScroll(amountVisible);
                        } else {
                            canvas.setShader(shaderType, amountVisible);
                            canvas.setShaderScroll(0.0f);
                        }
                    }
                    canvas.setShaderParam(shaderParam);
                    canvas.setShaderParam2(shaderParam2);
                    canvas.setShaderColor(shaderColor);
                    canvas.setShaderColor2(shaderColor2);
                }
                return;
            }
            anchor.getAnchor(info, view, anchorPoint, false);
            int cx = anchorPoint.x;
            int cy = anchorPoint.y;

            if (action.isScale()) {
                float max = 180f;
                float clamp = MathUtils.clampFloat(0, max, Math.abs(axis.getAverage(info)) / (100.0f / speed));
                float amountVisible = 100 - clamp * 0.5555556f;
                applyScale(canvas, amountVisible, cx, cy);
            } else if (action.isSkew()) {
                float value = axis.getAverage(info);
                boolean isNegative = value < 0;
                float max = 180f;
                float clamp = MathUtils.clampFloat(0, max, Math.abs(value) / (100.0f / speed));
                float amountVisible = 100 - clamp * 0.5555556f;
                // The skew shrinks as the reading grows and takes its sign: visibility 50 gives 1,
                // or -1 for a negative reading.
                float ang = amountVisible * 0.02f;
                if (isNegative) {
                    ang = -ang;
                }
                canvas.skew(action == AnimationAction.SKEW_X ? ang : 0, action == AnimationAction.SKEW_Y ? ang : 0, cx, cy);
            } else if (action == AnimationAction.ROTATE || action == AnimationAction.ROTATE_INVERTED || action == AnimationAction.FLIP_VERTICAL || action == AnimationAction.FLIP_HORIZONTAL) {
                // The rotation follows the scaled reading itself, clamped to ±1.8 * amount
                // degrees, so amount 100 allows ±180.
                float max = amount * 1.8f;
                float value = MathUtils.clampFloat(-max, max, axis.getAverage(info) / (100.0f / speed));

                if (action == AnimationAction.FLIP_HORIZONTAL) {
                    canvas.rotate3D(distance, value, 0, cx, cy, sw, sh);
                } else if (action == AnimationAction.FLIP_VERTICAL) {
                    canvas.rotate3D(distance, 0, value, cx, cy, sw, sh);
                } else if (action == AnimationAction.ROTATE_INVERTED) {
                    canvas.rotate(-value, cx, cy);
                } else {
                    canvas.rotate(value, cx, cy);
                }

            } else if (action == AnimationAction.ADVANCED && animator != null) {
                // The reading is clamped to ±100; its magnitude is the animator progress and its
                // sign the direction, with zero counting as -1.
                float val = axis.getAverage(info) / (100.0f / speed);
                val = MathUtils.clampFloat(-100, 100, val);

                animator.setShader(shaderType);
                animator.render(
                        canvas,
                        cx,
                        cy,
                        Math.abs(val),
                        val > 0 ? 1 : -1);
                if (canvas.hasShader()) {
                    canvas.setShaderParam(shaderParam);
                    canvas.setShaderParam2(shaderParam2);
                    canvas.setShaderColor(shaderColor);
                    canvas.setShaderColor2(shaderColor2);
                }
            }
            return;
        }

        float dx = 0;
        float dy = 0;
        // One unit of offset maps to 1/360 of the smaller screen side, e.g. 1.0 on a 720 px side
        // moves 2 px before speed.
        float minDimension = info.getMinSize() / 360f;
        switch (axis) {
            case XY -> {
                dx = info.getOffsetX() * minDimension;
                dy = info.getOffsetY() * minDimension;
            }
            case X -> dx = info.getOffsetX() * minDimension;
            case Y -> dx = info.getOffsetY() * minDimension;
            // Z reads the gyroscope's Z rotation, as AnimationAxis does (RenderInfo has no Z
            // offset, and this AnimationAxis has no compass axis).
            case Z -> dx = info.getRotationZ() * minDimension;
        }

        // speed scales both components as in the scroll path, and limit then clamps each one
        // separately.
        dx = dx / (100 / speed);
        dy = dy / (100 / speed);

        if (limit > 0) {
            float limitPx = (float) context.scale(limit);
            dx = MathUtils.clampFloat(-limitPx, limitPx, dx);
            dy = MathUtils.clampFloat(-limitPx, limitPx, dy);
        }

        if (action == AnimationAction.SCROLL_INVERTED) {
            dx = -dx;
            dy = -dy;
        }
        // With a non-zero angle both components are mixed by the sine and cosine of angle before
        // translating.
        if (angle != 0) {
            double angleRad = Math.toRadians(angle);
            float x = (float) (Math.cos(angleRad) * dx + Math.sin(angleRad) * dy);
            float y = (float) (Math.sin(angleRad) * dx + Math.cos(angleRad) * dy);
            canvas.translate(x, y);
        } else {
            canvas.translate(dx, dy);
        }
    }

    /**
     * Apply the visualizer-based animation
     *
     * @param canvas The canvas on which to apply an animation.
     * @param view   The view the animation is referring to.
     */
    private void applyVisualizerAnimation(Transformation canvas, View view) {
        // Used for the VISUALIZER type: the level for the configured bar index and bar count,
        // times 100, becomes the progress, so 0.5 becomes 50; with no visualizer nothing is
        // applied on this frame.
        KContext.RenderInfo info = context.getRenderInfo();
        VisualizerSource visualizer = info.getVisualizer();
        if (visualizer != null) {
            double level = visualizer.getLevel(visualizerBarIndex, visualizerBars);
            applyProgressAnimation(canvas, view, (float) (level * 100.0));
        }
    }

    /**
     * Gets internal integer variable.
     *
     * @param key          the function variable
     * @param defaultValue the default value
     * @return the internal integer
     */
    private int getInternalInt(String key, int defaultValue) {
        // Used only for the shader colors: the formula result is parsed as a color, with the
        // passed value as fallback.
        if (internalFormulas != null && internalFormulas.containsKey(key)) {
            ExpressionTemplate parser = internalFormulas.get(key);
            defaultValue = UnitHelper.parseColorOrDefault(parser.evaluate(), defaultValue);
        }
        return defaultValue;
    }

    /**
     * Gets internal enum variable.
     *
     * @param <T>          the type parameter
     * @param enumType     the enum type
     * @param key          the function variable
     * @param defaultValue the default value
     * @return the internal enum
     */
    private <T extends Enum<T>> T getInternalEnum(Class<T> enumType, String key, T defaultValue) {
        if (internalFormulas != null && internalFormulas.containsKey(key)) {
            try {
                // The result is trimmed and upper-cased before lookup, so " scroll" selects
                // SCROLL; an unknown name or a null result keeps the default.
                String name = internalFormulas.get(key).evaluate().trim().toUpperCase();
                defaultValue = Enum.valueOf(enumType, String.valueOf(name));
            } catch (IllegalArgumentException | NullPointerException e) {
                // No problems if the user isnt providing valid input
            }
        }
        return defaultValue;
    }

    /**
     * Gets internal float variable.
     *
     * @param key          the function variable
     * @param defaultValue the default value
     * @return the internal float
     */
    private float getInternalFloat(String key, float defaultValue) {
        if (internalFormulas != null && internalFormulas.containsKey(key)) {
            ExpressionTemplate parser = internalFormulas.get(key);
            // Parsed with MathUtils.parseFloat, falling back to the current value; vbaridx also
            // comes through here and the caller truncates it.
            defaultValue = MathUtils.parseFloat(parser.evaluate(), defaultValue);
        }
        return defaultValue;
    }

    /**
     * Gets internal string variable.
     *
     * @param key          the function variable
     * @param defaultValue the default value
     * @return the internal string
     */
    private String getInternalString(String key, String defaultValue) {
        if (internalFormulas != null && internalFormulas.containsKey(key)) {
            ExpressionTemplate parser = internalFormulas.get(key);
            // The evaluated text replaces the value as is, without trimming.
            defaultValue = parser.evaluate();
        }
        return defaultValue;
    }

    /**
     * Calculates the cycle time of the animation, including its delay
     *
     * @return the cycle time in milliseconds
     */
    private float getCycleMillis() {
        // (delay + duration) * 100 ms, never below 1 so the modulus in resetStartTime is never
        // zero: duration 10 and delay 5 give 1500 ms.
        return Math.max(1, (delay + duration) * 100f);
    }

    /**
     * True only when every bit of the mask is set in the key's toggle value; a missing key reads
     * as 0 and fails.
     */
    private boolean hasToggle(String function, int bits) {
        return internalToggles != null && (JsonUtils.getInt(internalToggles, function, 0) & bits) == bits;
    }

    /**
     * adjust is a percentage: SCALE, SCALE_X and SCALE_Y use it directly, so 50 halves;
     * SCALE_INVERTED maps 100 to 1 and 0 to 15. Other actions leave the canvas untouched.
     */
    private void applyScale(Transformation canvas, float adjust, float cx, float cy) {
        if (action == AnimationAction.SCALE) {
            float scale = adjust / 100.0f;
            canvas.scale(scale, scale, cx, cy);
        } else if (action == AnimationAction.SCALE_X) {
            float scale = adjust / 100.0f;
            canvas.scale(scale, 1, cx, cy);
        } else if (action == AnimationAction.SCALE_Y) {
            float scale = adjust / 100.0f;
            canvas.scale(1, scale, cx, cy);
        } else if (action == AnimationAction.SCALE_INVERTED) {
            float scale = 15 - ((adjust * 14) / 100.0f);
            canvas.scale(scale, scale, cx, cy);
        }
    }

    /**
     * Picks the direction that moves progress toward value: progress 30 toward 100 gives 1, toward
     * 0 gives -1. It returns false and changes nothing when that direction is already set or
     * progress already equals value.
     */
    private boolean updateDirection(int value) {
        int dir = progress > value ? -1 : 1;
        if (direction != dir && progress != value) {
            setDirection(dir);
            return true;
        }
        return false;
    }

    /**
     * Starting from a stop begins a fresh run now. Reversing mid-run moves startTime so elapsed
     * becomes cycle minus elapsed: 300 ms into a 1000 ms run becomes 700, and the reversed
     * progress 100 - 70 = 30 matches where the run was, when there is no delay.
     */
    private void setDirection(int dir) {
        if (direction == 0) {
            this.startTime = System.currentTimeMillis();
        } else if (direction != dir) {
            long curr = System.currentTimeMillis();
            long delta = (curr - startTime);
            this.startTime = System.currentTimeMillis() - (long) (getCycleMillis() - delta);
        }
        direction = dir;
    }

    /**
     * Creates the parser on first use and reloads the text on every call so it follows the current
     * formula.
     */
    private void updateFormula() {
        if (formulaParser == null) {
            formulaParser = new ExpressionTemplate(context);
        }
        formulaParser.setText(formula);
    }

    /**
     * Each key present in internalFormulas replaces its field with the evaluated value; absent
     * keys and unparsable results keep the field, and formula itself is never replaced. Called at
     * construction and before every state update, so overrides follow changing variables.
     */
    private void loadInternalOverrides() {
        if (internalFormulas != null) {
            type = getInternalEnum(AnimationType.class, "type", type);
            action = getInternalEnum(AnimationAction.class, "action", action);
            rule = getInternalEnum(AnimationRule.class, "rule", rule);
            center = getInternalEnum(AnimationCenter.class, "center", center);
            anchor = getInternalEnum(AnimationAnchor.class, "anchor", anchor);
            axis = getInternalEnum(AnimationAxis.class, "axis", axis);
            ease = getInternalEnum(AnimationEase.class, "ease", ease);
            mode = getInternalEnum(AnimationMode.class, "mode", mode);
            filter = getInternalEnum(AnimationFilter.class, "filter", filter);
            shaderType = getInternalEnum(ShaderDef.class, "shader_type", shaderType);
            shaderParam = getInternalFloat("shader_param", shaderParam);
            shaderParam2 = getInternalFloat("shader_param2", shaderParam2);
            shaderColor = getInternalInt("shader_color", shaderColor);
            shaderColor2 = getInternalInt("shader_color2", shaderColor2);
            visualizerBars = getInternalEnum(VisualizerBars.class, "vbars", VisualizerBars.fromInt(visualizerBars)).bars();
            visualizerBarIndex = (int) getInternalFloat("vbaridx", (float) visualizerBarIndex);
            speed = getInternalFloat("speed", speed);
            amount = getInternalFloat("amount", amount);
            angle = getInternalFloat("angle", angle);
            duration = getInternalFloat("duration", duration);
            delay = getInternalFloat("delay", delay);
            limit = getInternalFloat("limit", limit);
            distance = getInternalFloat("distance", distance);
            trigger = getInternalString("trigger", trigger);
        }
    }

    /**
     * Aligns startTime to a multiple of the cycle length, so elapsed time is now modulo the cycle:
     * with a 1000 ms cycle at a time ending in 2345 ms, startTime ends in 2000 and the run begins
     * 345 ms in. Modules with the same cycle length therefore stay in step.
     */
    void resetStartTime() {
        long currentTime = System.currentTimeMillis();
        this.startTime = currentTime - (currentTime % (long)getCycleMillis());
    }

    /**
     * Apply animation to the shape referred by contextcanvas and view.
     *
     * @param canvas The canvas on where to draw the shape.
     * @param view   The view provding the bounds for the shape.
     */
    protected void applyAnimation(Transformation canvas, View view) {
        // SCROLL and SCROLL_Y, GYRO and VISUALIZER have their own paths; every other type,
        // including the triggered ones, goes through the timed loop path.
        switch (type) {
            case SCROLL:
            case SCROLL_Y:
                applyScrollAnimation(canvas, view);
                break;
            case GYRO:
                applyGyroAnimation(canvas, view);
                break;
            case VISUALIZER:
                applyVisualizerAnimation(canvas, view);
                break;
            default:
                applyLoopAnimation(canvas, view);
                break;
        }
    }

    /**
     * Gets the selected animation action
     *
     * @return the action
     */
    public AnimationAction getAction() {
        // Reflects any override applied by loadInternalOverrides, not only the JSON value.
        return action;
    }

    /**
     * Gets the selected animation type
     *
     * @return the type
     */
    public AnimationType getType() {
        return type;
    }

    /**
     * Add update flag requirements to a variableStore.
     *
     * @param store    the flag store
     * @param features the feature store
     */
    public void addRequirements(UpdateFlags store, FeatureFlags features) {
        // Every module depends on the global and visibility flags; the type then adds its
        // trigger's spec, per-second ticks or formula variables.
        store.addFlags(UpdateFlags.FLAG_GLOBAL);
        store.addFlags(UpdateFlags.FLAG_VISIBILITY);
        // SWITCH merges both the update spec and the measures of its trigger global, and only when
        // a globals context exists.
        if (type == AnimationType.SWITCH && !TextUtils.isEmpty(trigger)) {
            GlobalsContext globals = context.getGlobalsContext();
            if (globals != null) {
                store.merge(globals.getGlobalSpec(trigger));
                features.mergeWith(globals.getGlobalMeasure(trigger));
            }
        } else if (type.isLoop()) {
            store.addFlags(UpdateFlags.FLAG_TICK_SECOND);
        } else if (type == AnimationType.VISIBILITY || type == AnimationType.UNLOCK) {
            store.addFlags(UpdateFlags.FLAG_TICK_SECOND);
        } else if (type == AnimationType.FORMULA) {
            // Parses the formula here so its variables are registered before the first
            // updateState.
            updateFormula();
            store.merge(formulaParser.getVariables());
            features.mergeWith(formulaParser.getFunctions());
        }
        if (action.hasShader()) {
            features.add(2097152);
        }

        // Variables of each kept internal formula count too, since loadInternalOverrides evaluates
        // them on every state update.
        if (internalFormulas != null) {
            for (ExpressionTemplate template : internalFormulas.values()) {
                store.merge(template.getVariables());
                features.mergeWith(template.getFunctions());
            }
        }
    }

    /**
     * Signals if the animation uses a shader effect.
     *
     * @return true if there is a shader active.
     */
    public boolean hasShader() {
        // Based on the configured shader type rather than the action, so a shader type set
        // alongside a non-shader action still returns true.
        return shaderType != ShaderDef.NONE;
    }

    /**
     * Signals if an animation is in progress.
     *
     * @return true if an animation is actually running.
     */
    public boolean isRunning() {
        // True from the moment a direction is set until a non-looping run reaches its cycle end or
        // a formula reset.
        return direction != 0;
    }

    /**
     * Gets a KJSON representation of the animation module
     *
     * @return the JSON object config
     */
    public JsonObject toJson() {
        JsonObject rootNode = new JsonObject();
        // type is always written through toString, while the other enums go through putEnum.
        rootNode.addProperty("type", type.toString());
        JsonUtils.putEnum("action", action, rootNode);
        JsonUtils.putEnum("rule", rule, rootNode);
        JsonUtils.putEnum("center", center, rootNode);
        JsonUtils.putEnum("anchor", anchor, rootNode);
        JsonUtils.putEnum("axis", axis, rootNode);
        JsonUtils.putEnum("ease", ease, rootNode);
        JsonUtils.putEnum("mode", mode, rootNode);
        JsonUtils.putEnum("filter", filter, rootNode);
        JsonUtils.putEnum("shader_type", shaderType, rootNode);
        // Numbers are written only when they differ from the constructor's fallbacks, so reading
        // this JSON back restores the same values.
        if (shaderParam != 50.0f) {
            rootNode.addProperty("shader_param", shaderParam);
        }
        if (shaderParam2 != 100.0f) {
            rootNode.addProperty("shader_param2", shaderParam2);
        }
        if (shaderColor != Color.WHITE) {
            rootNode.addProperty("shader_color", UnitHelper.colorToHexArgb(shaderColor));
        }
        if (shaderColor2 != Color.BLACK) {
            rootNode.addProperty("shader_color2", UnitHelper.colorToHexArgb(shaderColor2));
        }
        JsonUtils.putEnum("vbars", VisualizerBars.fromInt(visualizerBars), rootNode);
        if (visualizerBarIndex != 0) {
            rootNode.addProperty("vbaridx", visualizerBarIndex);
        }
        if (animator != null) {
            rootNode.add("animator", animator.getJson());
        }
        if (speed != 100.0f) {
            rootNode.addProperty("speed", speed);
        }
        if (amount != 100.0f) {
            rootNode.addProperty("amount", amount);
        }
        if (angle != 0.0f) {
            rootNode.addProperty("angle", angle);
        }
        if (duration != 10.0f) {
            rootNode.addProperty("duration", duration);
        }
        if (delay != 0.0f) {
            rootNode.addProperty("delay", delay);
        }
        if (limit != 0.0f) {
            rootNode.addProperty("limit", limit);
        }
        if (distance != 0.0f) {
            rootNode.addProperty("distance", distance);
        }

        if (!TextUtils.isEmpty(trigger)) {
            rootNode.addProperty("trigger", trigger);
        }
        if (!TextUtils.isEmpty(formula)) {
            rootNode.addProperty("formula", formula);
        }
        if (internalToggles != null && !internalToggles.isEmpty()) {
            rootNode.add("internal_toggles", internalToggles);
        }
        // Only formulas kept by the toggle check at construction are in the map, so the others
        // from the input are not written back; fields replaced by internal formulas are written
        // with their current evaluated values.
        if (internalFormulas != null && !internalFormulas.isEmpty()) {
            JsonObject internalObject = new JsonObject();
            for (String key : internalFormulas.keySet()) {
                ExpressionTemplate template = internalFormulas.get(key);
                if (template != null) {
                    internalObject.addProperty(key, template.getSource().toString());
                }
            }
            rootNode.add("internal_formulas", internalObject);
        }
        return rootNode;
    }

    /**
     * Toggle direction of a running animation.
     */
    public void toggleDirection() {
        // Recording the time makes updateState ignore changes for one cycle, so the manual toggle
        // is not undone at once. Any direction other than 1, including stopped, becomes forward.
        toggleTime = System.currentTimeMillis();
        if (direction == 1) {
            setDirection(-1);
        } else {
            setDirection(1);
        }
    }

    /**
     * Updates the internal animation state, based on changed variables
     *
     * @param store The changed variables store.
     * @return true if the animation state changed.
     */
    public boolean updateState(UpdateFlags store) {
        // Work happens only after the toggle hold-off has passed and when a changed flag is one
        // this module registered.
        if (toggleTime == 0 || System.currentTimeMillis() - toggleTime >= getCycleMillis()) {
            if (requirements.intersects(store)) {
                loadInternalOverrides();
                // SWITCH runs toward 100 while its trigger global is enabled and toward 0
                // otherwise.
                if (type == AnimationType.SWITCH && !TextUtils.isEmpty(trigger)) {
                    GlobalsContext globals = context.getGlobalsContext();
                    if (globals != null) {
                        GlobalVar var = globals.getGlobal(trigger);
                        if (var != null) {
                            return updateDirection(var.isEnabled(context) ? 100 : 0);
                        }
                    }
                } else if (type == AnimationType.VISIBILITY) {
                    KContext.RenderInfo info = context.getRenderInfo();
                    // Targets 100 when not visible, or when not interactive unless the build
                    // ignores that flag; 0 otherwise.
                    return updateDirection(!info.hasFlag(KContext.RenderFlag.VISIBLE)
                            || (!BuildEnv.ignoresInteractiveFlag() && !info.hasFlag(KContext.RenderFlag.INTERACTIVE))
                            ? 100 : 0);
                } else if (type == AnimationType.UNLOCK) {
                    KContext.RenderInfo info = context.getRenderInfo();
                    // UNLOCK runs toward 0 while interactive and toward 100 otherwise.
                    return updateDirection(info.hasFlag(KContext.RenderFlag.INTERACTIVE) ? 0 : 100);
                } else if (type.isLoop()) {
                    // A loop is started only once here; after that applyLoopAnimation handles
                    // cycling and this branch returns false.
                    if (direction == 0) {
                        direction = 1;
                        resetStartTime();
                        return true;
                    }
                } else if (type == AnimationType.FORMULA) {
                    updateFormula();
                    String evaluated = StringUtils.trim(formulaParser.evaluate());
                    evaluated = StringUtils.lowerCase(evaluated);
                    // Case and surrounding spaces are ignored: empty, "0" and "b" run backward to
                    // 0, "r" resets, and anything else runs forward to 100.
                    if (TextUtils.isEmpty(evaluated) || evaluated.equals("0") || evaluated.equals("b")) {
                        return updateDirection(0);
                    }
                    if (evaluated.equals("r")) {
                        // The reset stops the run at progress 0 and puts startTime one cycle back,
                        // and the method still returns false.
                        startTime = System.currentTimeMillis() - (long) getCycleMillis();
                        progress = 0;
                        direction = 0;
                    } else {
                        return updateDirection(100);
                    }
                }
            }
        }
        return false;
    }
}
