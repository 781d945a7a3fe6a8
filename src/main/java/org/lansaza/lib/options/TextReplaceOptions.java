/*
 * Options for text replacement, regular expression matching and case sensitivity, with a localized
 * label.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

public enum TextReplaceOptions implements EnumLocalizer {
    REGEXP, MATCH_CASE;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
