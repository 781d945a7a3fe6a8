/*
 * Lists progress layouts (one flat bar, split segments or repeated shapes) and the settings each
 * one exposes.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum ProgressMode implements EnumLocalizer {
    FLAT,
    SPLIT,
    SHAPES;

    public boolean hasCount() {
        return this != FLAT;
    }

    public boolean hasHeight() {
        return this == FLAT|| this == SPLIT;
    }

    public boolean hasShapes() {
        return this == SHAPES;
    }

    public boolean hasGrowth(ProgressStyle currStyle) {
        // Growth needs a segmented mode, and SPLIT loses it under the CIRCLE style, e.g. SHAPES
        // with CIRCLE still has growth.
        return this != FLAT && !(currStyle == ProgressStyle.CIRCLE && this == SPLIT);
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
