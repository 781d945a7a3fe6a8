/*
 * Lists how a bitmap fills its area and maps each choice to the Android Shader.TileMode used to
 * draw it; only the tiled modes report a width.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.graphics.Shader;

import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum BitmapTileMode implements EnumLocalizer {
    FIT_CENTER,
    REPEAT,
    MIRROR;

    public boolean hasWidth() {
        return this != FIT_CENTER;
    }

    public Shader.TileMode getTileMode() {
        switch (this) {
            case REPEAT:
                return Shader.TileMode.REPEAT;
            case MIRROR:
                return Shader.TileMode.MIRROR;
            default:
                // FIT_CENTER ends up here with CLAMP, which extends the edge pixels instead of
                // tiling.
                return Shader.TileMode.CLAMP;
        }
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
