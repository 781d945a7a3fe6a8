/*
 * Progress display styles, each with a localized label; of the two, only CIRCLE reports a static
 * size through hasStaticSize.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

public enum ProgressStyle implements EnumLocalizer {
    LINEAR, CIRCLE;

    public boolean hasStaticSize() {
        return this == CIRCLE;
    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context,this);
    }
}
