/*
 * Builds a StaticLayout that honours a maxLines limit by calling StaticLayout's 13-argument
 * constructor through reflection, which is looked up once and cached for later calls. When that
 * constructor is not found, or invoking it throws, the public 11-argument constructor is used
 * instead, and that one takes no line limit.
 */
package org.lansaza.lib.render.view;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import java.lang.reflect.Constructor;

import org.lansaza.lib.KLog;

/**
 * Builds a {@link StaticLayout} limited to a number of lines before API 23, where only the
 * framework's hidden constructor takes maxLines; without it the layout is built unlimited.
 */
public final class MaxLinesStaticLayout {

    private static final String TAG = KLog.tagFor(MaxLinesStaticLayout.class);

    /**
     * Cached constructor; it is null until the lookup runs and stays null when the lookup failed.
     */
    private static Constructor<StaticLayout> constructor;
    /**
     * Set before the lookup is tried, so a failed lookup is not repeated on later calls.
     */
    private static boolean constructorLooked = false;

    private MaxLinesStaticLayout() {
    }

    public static StaticLayout create(CharSequence source, int start, int end, TextPaint paint, int outerWidth,
                                      Layout.Alignment align, float spacingMult, float spacingAdd,
                                      boolean includePad, TextUtils.TruncateAt ellipsize, int ellipsizedWidth,
                                      int maxLines) {
        Constructor<StaticLayout> ctor = getConstructor();
        if (ctor != null) {
            try {
                // The direction argument is fixed to first-strong with a left-to-right default.
                // The argument order must match the parameter types passed to
                // getDeclaredConstructor below.
                return ctor.newInstance(source, start, end, paint, outerWidth, align,
                        TextDirectionHeuristics.FIRSTSTRONG_LTR, spacingMult, spacingAdd, includePad,
                        ellipsize, ellipsizedWidth, maxLines);
            } catch (Exception e) {
                // The failure is only logged, and the layout falls back to the unlimited one below
                // instead of throwing.
                KLog.warnWithError(TAG, "Unable to create a max lines layout", e);
            }
        }
        return new StaticLayout(source, start, end, paint, outerWidth, align, spacingMult, spacingAdd,
                includePad, ellipsize, ellipsizedWidth);
    }

    /**
     * Synchronized so that concurrent first calls do a single lookup and all see the cached
     * result.
     */
    private static synchronized Constructor<StaticLayout> getConstructor() {
        if (!constructorLooked) {
            constructorLooked = true;
            try {
                constructor = StaticLayout.class.getDeclaredConstructor(CharSequence.class, int.class, int.class,
                        TextPaint.class, int.class, Layout.Alignment.class, TextDirectionHeuristic.class,
                        float.class, float.class, boolean.class, TextUtils.TruncateAt.class, int.class,
                        int.class);
                // Needed because the constructor is not public. A SecurityException thrown here is
                // a RuntimeException, so the catch below handles it.
                constructor.setAccessible(true);
            } catch (NoSuchMethodException | RuntimeException e) {
                constructor = null;
            }
        }
        return constructor;
    }
}
