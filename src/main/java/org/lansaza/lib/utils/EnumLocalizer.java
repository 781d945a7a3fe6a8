package org.lansaza.lib.utils;

import android.content.Context;
import android.content.res.Resources;

import org.lansaza.lib.KLog;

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
        return labelOf(context, (Enum<?>) this);
    }

    /**
     * The label of an option: the string resource named after its enum and constant
     */
    static String labelOf(Context ctx, Enum<?> val) {
        Resources res = ctx.getResources();
        // The key has the form option_<enum simple name>_<constant>, all lowercase: constant BAR
        // of enum Foo gives "option_foo_bar".
        int resId = res.getIdentifier(getLabelKey(val), "string", ctx.getPackageName());
        if (resId != 0) {
            try {
                return res.getString(resId);
            } catch (Resources.NotFoundException nfe) {
                KLog.logException(KLog.makeLogTag(EnumLocalizer.class), "Resource not found", nfe);
            }
        }
        KLog.logWarning(KLog.makeLogTag(EnumLocalizer.class), "Untranslated String: " + getLabelKey(val));
        // Without a translation the raw constant name is shown.
        return val.name();
    }

    static String getLabelKey(Enum<?> val) {
        if (val != null && val.name() != null) {
            return "option_" + val.getClass().getSimpleName().toLowerCase() + ("_" + val.name().toLowerCase());
        } else {
            KLog.logError(KLog.makeLogTag(EnumLocalizer.class), "Got invalid entry at: " + val);
            return "option_unknown";
        }
    }
}
