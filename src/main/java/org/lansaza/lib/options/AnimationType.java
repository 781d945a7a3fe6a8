/*
 * Lists the sources that can drive an animation, such as SCROLL, GYRO, loops, SWITCH and FORMULA,
 * and tells which settings each one uses: amount, axis, formula, trigger or visualizer bars. The
 * time-based sources are the loops plus SWITCH, VISIBILITY, UNLOCK and FORMULA. getIcon maps each
 * source to a Community Material icon.
 */
package org.lansaza.lib.options;

import android.content.Context;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

/**
 * The type of animation
 */
public enum AnimationType implements EnumLocalizer {
    DISABLED,
    SCROLL,
    SCROLL_Y,
    GYRO,
    VISUALIZER,
    SWITCH,
    VISIBILITY,
    UNLOCK,
    LOOP_FW,
    LOOP_2W,
    FORMULA;

    public boolean isScroll() {
        return this == SCROLL || this == SCROLL_Y;
    }

    public boolean hasAmount() {
        // Amount applies to the scroll and time-based types, so only DISABLED, GYRO and VISUALIZER
        // go without it.
        return isScroll() || isTimeBased();
    }

    public boolean hasAxis() {
        return this == GYRO;
    }

    public boolean hasFormula() {
        return this == FORMULA;
    }

    public boolean hasTrigger() {
        return this == SWITCH;
    }

    public boolean hasVisualizerBars() {
        return this == VISUALIZER;
    }

    public boolean isTimeBased() {
        // LOOP_FW and LOOP_2W count through isLoop. GYRO, VISUALIZER, the scroll types and
        // DISABLED are not time based.
        return isLoop() || this == SWITCH || this == VISIBILITY || this == UNLOCK || this == FORMULA;
    }

    public boolean isEnabled() {
        return this != DISABLED;
    }

    public boolean isLoop() {
        return this.equals(LOOP_2W) || this.equals(LOOP_FW);
    }

    public IIcon getIcon() {
        switch (this) {
            case DISABLED:
                return CommunityMaterial.Icon2.cmd_movie;
            case SCROLL:
                return CommunityMaterial.Icon.cmd_format_horizontal_align_center;
            case SCROLL_Y:
                return CommunityMaterial.Icon.cmd_format_vertical_align_center;
            case GYRO:
                return CommunityMaterial.Icon2.cmd_screen_rotation;
            case VISUALIZER:
                return CommunityMaterial.Icon.cmd_chart_bar_stacked;
            case SWITCH:
                return CommunityMaterial.Icon2.cmd_toggle_switch_off;
            case VISIBILITY:
                return CommunityMaterial.Icon.cmd_eye;
            case UNLOCK:
                return CommunityMaterial.Icon2.cmd_lock_open;
            case LOOP_FW:
                return CommunityMaterial.Icon2.cmd_rotate_right;
            case LOOP_2W:
                return CommunityMaterial.Icon2.cmd_loop;
            case FORMULA:
                return CommunityMaterial.Icon.cmd_calculator;
        }
        // Every constant has a case above, so this throw is reached only by a constant that lacks
        // one.
        throw new RuntimeException("Icon not defined for Animation Type: " + this.toString());
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }

}
