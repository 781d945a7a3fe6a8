/*
 * Lists the twelve zodiac signs in order from Aries to Pisces, each with a display label looked up
 * through EnumUtils for the given Context.
 */
package org.lansaza.lib.astro.model;

import android.content.Context;

import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;

public enum ZodiacSign implements EnumLocalizer {
    ARIES,
    TAURUS,
    GEMINI,
    CANCER,
    LEO,
    VIRGO,
    LIBRA,
    SCORPIO,
    SAGITTARIUS,
    CAPRICORN,
    AQUARIUS ,
    PISCES,
    ;

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
