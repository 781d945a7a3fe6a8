/*
 * Chooses which screen along either axis counts as the animation center, using the screen counts
 * in the render info. getScreen sends the call to the lookup for the requested axis. FIRST, LAST
 * and the CENTER variants are computed from the counts, while SCREEN1 to SCREEN9 map to a fixed
 * zero-based index. Labels for numbered constants are formatted from the digit in the constant
 * name.
 */
package org.lansaza.lib.options;

import android.content.Context;

import java.util.IllegalFormatException;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.EnumLocalizer;
import org.lansaza.lib.utils.EnumUtils;
import resources.R;

public enum AnimationCenter implements EnumLocalizer {
    CENTER,
    FIRST,
    LAST,
    SCREEN1,
    SCREEN2,
    SCREEN3,
    SCREEN4,
    SCREEN5,
    SCREEN6,
    SCREEN7,
    SCREEN8,
    SCREEN9,
    CENTER_M1,
    CENTER_M2,
    CENTER_M3,
    CENTER_P1,
    CENTER_P2,
    CENTER_P3;

    private final static String TAG = KLog.tagOf(AnimationCenter.class);
    /**
     * Caches the number parsed from the constant name; -1 means it has not been parsed yet. An
     * enum constant is one shared instance, so the cached value lasts for the whole process.
     */
    private int mAsInteger = -1;

    private int getXScreen(KContext kContext) {
        KContext.RenderInfo s = kContext.getRenderInfo();
        switch (this) {
            case FIRST:
                return 0;
            case LAST:
                return s.getScreenCountX();
            case CENTER:
                return s.getHalfScreenCountX();
            case CENTER_M1:
                // Offsets below center are clamped at 0: with a half count of 2, CENTER_M3 gives
                // max(0, -1) = 0.
                return Math.max(0, s.getHalfScreenCountX() - 1);
            case CENTER_M2:
                return Math.max(0, s.getHalfScreenCountX() - 2);
            case CENTER_M3:
                return Math.max(0, s.getHalfScreenCountX() - 3);
            case CENTER_P1:
                // Offsets above center are clamped at the screen count: with 5 screens and a half
                // count of 2, CENTER_P3 gives min(5, 5) = 5.
                return Math.min(s.getScreenCountX(), s.getHalfScreenCountX() + 1);
            case CENTER_P2:
                return Math.min(s.getScreenCountX(), s.getHalfScreenCountX() + 2);
            case CENTER_P3:
                return Math.min(s.getScreenCountX(), s.getHalfScreenCountX() + 3);
            default:
                // Only SCREEN1 to SCREEN9 reach this branch, so SCREEN3 becomes index 2.
                return toInteger() - 1;
        }
    }

    private int getYScreen(KContext kContext) {
        KContext.RenderInfo s = kContext.getRenderInfo();
        switch (this) {
            case FIRST:
                return 0;
            case LAST:
                return s.getScreenCountY();
            case CENTER:
                return s.getHalfScreenCountY();
            case CENTER_M1:
                return Math.max(0, s.getHalfScreenCountY() - 1);
            case CENTER_M2:
                return Math.max(0, s.getHalfScreenCountY() - 2);
            case CENTER_M3:
                return Math.max(0, s.getHalfScreenCountY() - 3);
            case CENTER_P1:
                return Math.min(s.getScreenCountY(), s.getHalfScreenCountY() + 1);
            case CENTER_P2:
                return Math.min(s.getScreenCountY(), s.getHalfScreenCountY() + 2);
            case CENTER_P3:
                return Math.min(s.getScreenCountY(), s.getHalfScreenCountY() + 3);
            default:
                return toInteger() - 1;
        }
    }

    private int toInteger() {
        if (mAsInteger < 0) {
            String s = toString();
            if (s.startsWith("SCREEN")) {
                // Only the last character is read, so only single-digit suffixes parse; SCREEN7
                // yields 7. Names that do not start with SCREEN get 1.
                mAsInteger = Integer.parseInt(s.substring(s.length() - 1));
            } else {
                mAsInteger = 1;
            }
        }
        return mAsInteger;
    }

    @Override
    public String label(Context context) {
        String enumName = toString();
        try {
            if (enumName.startsWith("SCREEN")) {
                // Numbered screens and the plus and minus offsets pass their digit into a format
                // string. If the format does not match, IllegalFormatException is thrown; it is
                // logged and the constant name is returned below.
                return context.getString(R.string.option_animationcenter_screen, toInteger());
            } else if (enumName.startsWith("CENTER_P")) {
                return context.getString(R.string.option_animationcenter_center_plus,
                        Integer.parseInt(enumName.replace("CENTER_P", "")));
            } else if (enumName.startsWith("CENTER_M")) {
                return context.getString(R.string.option_animationcenter_center_minus,
                        Integer.parseInt(enumName.replace("CENTER_M", "")));
            } else {
                return EnumUtils.getEnumLabel(context, this);
            }
        } catch (IllegalFormatException e) {
            KLog.warn(TAG, "Unable to traslate string: " + e.getMessage());
        }
        return enumName;
    }

    public int getScreen(KContext kContext, boolean vertical) {
        return vertical ? getYScreen(kContext) : getXScreen(kContext);
    }
}
