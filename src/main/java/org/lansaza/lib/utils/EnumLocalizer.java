package org.lansaza.lib.utils;

import android.content.Context;

/**
 * EnumHelper.getEntries casts each listed constant to this type, so enums shown through it must
 * implement it.
 */
public interface EnumLocalizer {

    /**
     * @param context a context
     * @return The string to display for the enum.
     */
    default String label(Context context) {
        return ((Enum<?>) this).name(); // LOCALHACK
    }
}
