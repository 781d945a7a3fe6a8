/*
 * Lists the two curved-text modes and the setting each one takes: AUTO takes a spacing and JUSTIFY
 * a width, so no mode takes both.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum CurvedTextMode implements EnumLocalizer {
    AUTO,
    JUSTIFY;

    public boolean hasSpacing() {
        return this == AUTO;
    }

    public boolean hasWidth() {
        return this == JUSTIFY;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
