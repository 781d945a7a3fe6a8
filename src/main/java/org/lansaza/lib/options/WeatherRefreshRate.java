/*
 * Weather refresh intervals whose constant names encode minutes; the label describes the interval
 * relative to now in the configured locale.
 */
package org.lansaza.lib.options;

import android.content.Context;

import java.util.Date;

import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.annotation.Experimental;
import org.lansaza.lib.utils.EnumLocalizer;
import org.ocpsoft.prettytime.PrettyTime;

public enum WeatherRefreshRate implements EnumLocalizer {
    M120,
    M60,
    M30,
    M240,
    M480,
    @Experimental M15;

    private int getIntValue() {
        // Drops the leading letter and parses the rest as minutes, e.g. M240 gives 240, or
        // 14,400,000 ms from getRefreshInMillis.
        return Integer.parseInt(toString().substring(1));
    }

    public int getRefreshInMillis() {
        return getIntValue() * 60000;
    }

    @Override
    public String label(Context ctx) {
        Date now = new Date();
        Date at = new Date(now.getTime() + getRefreshInMillis());
        // Passes the current time, the configured locale and the time one interval ahead to a
        // PrettyTime chain.
        try {
            return new PrettyTime()
                    .H(now)
                    .G(LocaleConfig.Companion.get(ctx).getLocale())
                    .k(at);
        } catch (Exception e) {
            // On any exception, the constant's own name, such as M30, is used as the label.
            return toString();
        }
    }
}
