package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum GrowMode implements EnumLocalizer {
    /** Progressively related to each section */
    PROGRESSIVE,
    /** Related to the current value */
    CURRENT;

    /**
     * Labels come from EnumUtils, and neither constant overrides label.
     */
    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
