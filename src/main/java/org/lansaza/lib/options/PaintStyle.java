package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum PaintStyle implements EnumLocalizer {
    FILL,
    STROKE;

    /**
     * FILL and STROKE are both labelled through EnumUtils with no override.
     */
    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
