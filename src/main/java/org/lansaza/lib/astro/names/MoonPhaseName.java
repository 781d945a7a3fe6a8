package org.lansaza.lib.astro.names;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

/**
 * Constants follow one lunar cycle in order, new through waning crescent; labels are resolved
 * through EnumUtils with the given context.
 */
public enum MoonPhaseName implements EnumLocalizer {
    /** New Moon, no Moon visible */
    NEW,
    /** Between new and first quarter */
    WAXING_CRESCENT,
    /** Northern Hemisphere: right half illuminated; Southern Hemisphere: left half illuminated */
    FIRST_QUARTER,
    /** Between first quarter and full */
    WAXING_GIBBOUS,
    /**  Full Moon, entire Moon illuminated */
    FULL,
    /** Between full and last quarter*/
    WANING_GIBBOUS,
    /** Northern Hemisphere: left half illuminated; Southern Hemisphere: right half illuminated*/
    THIRD_QUARTER,
    /** Between last quarter and new */
    WANING_CRESCENT;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
