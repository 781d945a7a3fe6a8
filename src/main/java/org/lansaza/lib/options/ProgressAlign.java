/*
 * Lists the three progress alignments, CENTER, BOTTOM and TOP, each labeled through EnumUtils.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum ProgressAlign implements EnumLocalizer {
    CENTER,
    BOTTOM,
    TOP;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
