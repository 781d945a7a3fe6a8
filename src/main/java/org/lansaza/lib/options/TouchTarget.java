package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

/**
 * The device a touch action runs on: this phone, or the paired watch.
 */
public enum TouchTarget implements EnumLocalizer {
    PHONE,
    WATCH;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
