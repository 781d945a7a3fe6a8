/*
 * Lists the two movie playback modes, LOOP and STOP, each labeled through EnumUtils.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.EnumLocalizer;

public enum MovieMode implements EnumLocalizer {
    LOOP,
    STOP;


    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
