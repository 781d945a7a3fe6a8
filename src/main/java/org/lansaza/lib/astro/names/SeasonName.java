/*
 * Names the four seasons, each giving a display label through EnumUtils for the given Android
 * Context.
 */
package org.lansaza.lib.astro.names;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

public enum SeasonName implements EnumLocalizer {
    SPRING,
    SUMMER,
    AUTUMN,
    WINTER,
    ;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
