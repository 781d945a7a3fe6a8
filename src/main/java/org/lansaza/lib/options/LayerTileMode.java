/*
 * Lists how a layer is tiled: not at all, along one axis, or over the whole area, each by
 * repeating or mirroring. getTileModeX and getTileModeY combine the axis predicates with the
 * repeat and mirror predicates to give one Android Shader.TileMode per axis.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.Shader;

import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum LayerTileMode implements EnumLocalizer {
    NORMAL,
    REPEAT_HORIZONTAL,
    REPEAT_VERTICAL,
    REPEAT_LEFT,
    REPEAT_RIGHT,
    REPEAT,
    MIRROR_HORIZONTAL,
    MIRROR_VERTICAL,
    MIRROR_LEFT,
    MIRROR_RIGHT,
    MIRROR;

    public boolean isHorizontal() {
        return this == REPEAT_HORIZONTAL || this == MIRROR_HORIZONTAL;
    }

    public boolean isVertical() {
        return this == REPEAT_VERTICAL || this == MIRROR_VERTICAL;
    }

    public boolean isFull() {
        // The LEFT and RIGHT variants count as full, so they tile on both axes just like REPEAT
        // and MIRROR; here only isLeft and isRight tell them apart from those two.
        return this == REPEAT || this == MIRROR ||
                isLeft() || isRight();
    }

    public boolean isLeft() {
        return this == REPEAT_LEFT || this == MIRROR_LEFT;
    }

    public boolean isRight() {
        return this == REPEAT_RIGHT || this == MIRROR_RIGHT;
    }

    public boolean isRepeat() {
        return this == REPEAT_HORIZONTAL ||
                this == REPEAT_VERTICAL ||
                this == REPEAT ||
                this == REPEAT_LEFT ||
                this == REPEAT_RIGHT;
    }

    public boolean isMirror() {
        return this == MIRROR_HORIZONTAL ||
                this == MIRROR_VERTICAL ||
                this == MIRROR ||
                this == MIRROR_LEFT ||
                this == MIRROR_RIGHT;
    }

    public Shader.TileMode getTileModeX() {
        // An axis tiles when the mode is full or covers that axis. For example, MIRROR_VERTICAL
        // gives CLAMP here for X but MIRROR in getTileModeY. NORMAL fails both tests and clamps on
        // both axes.
        if (isFull() || isHorizontal()) {
            if (isMirror()) {
                return Shader.TileMode.MIRROR;
            } else if (isRepeat()) {
                return Shader.TileMode.REPEAT;
            }
        }
        return Shader.TileMode.CLAMP;
    }

    public Shader.TileMode getTileModeY() {
        if (isFull() || isVertical()) {
            if (isMirror()) {
                return Shader.TileMode.MIRROR;
            } else if (isRepeat()) {
                return Shader.TileMode.REPEAT;
            }
        }
        return Shader.TileMode.CLAMP;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
