/*
 * Two background kinds, SOLID and IMAGE, each given a localized label through EnumUtils.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

public enum BackgroundType implements EnumLocalizer {
    SOLID,
    IMAGE;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
