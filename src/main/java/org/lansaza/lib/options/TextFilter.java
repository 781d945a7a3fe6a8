/*
 * Text filters applied in one fixed order to a string, each using the given locale where case or
 * numbers matter.
 */
package org.lansaza.lib.options;

import android.content.Context;
import android.text.TextUtils;

import java.util.EnumSet;
import java.util.Locale;

import org.lansaza.lib.text.NumberHelper;
import org.lansaza.lib.text.RomanNumber;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.StringUtils;

public enum TextFilter implements EnumLocalizer {
    LO, UP, N2W, CAP, NS, REV, NF, ROMAN;

    /**
     * The order is fixed whatever the set holds: N2W, UP, LO, CAP, NS, REV, NF, ROMAN. With both
     * UP and LO set, lowercase wins because it runs later.
     */
    public static String apply(EnumSet<TextFilter> filter, final String text, Locale locale) {
        if (filter.isEmpty()) {
            return text;
        }

        // Only reached with at least one filter set; null or empty text then gives "", while an
        // empty set returns text as is, even null.
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        String res = text;
        if (filter.contains(N2W)) {
            res = NumberHelper.numberToText(locale.getLanguage(), res);
        }

        if (filter.contains(UP)) {
            res = res.toUpperCase(locale);
        }
        if (filter.contains(LO)) {
            res = res.toLowerCase(locale);
        }

        if (filter.contains(CAP)) {
            res = StringUtils.toTitleCase(res);
        }

        if (filter.contains(NS)) {
            // Removes only runs of spaces; tabs and other whitespace stay.
            res = res.replaceAll(" +", "").trim();
        }

        if (filter.contains(REV)) {
            // StringBuilder.reverse keeps surrogate pairs together.
            res = new StringBuilder(res).reverse().toString();
        }

        if (filter.contains(NF)) {
            res = NumberHelper.numberToLocaleFormat(locale, res);
        }
        if (filter.contains(ROMAN)) {
            res = RomanNumber.toRoman(res);
        }
        return res;

    }

    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
