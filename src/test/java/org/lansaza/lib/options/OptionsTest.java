/*
 * Checks the option enums: labels read from string resources, and helpers that give fixed values.
 * The second test uses the TestKContexts proxy, whose clock is fixed at 07:08:09, so rotation and
 * series results are predictable.
 */
package org.lansaza.lib.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.ColorMatrix;

import java.util.EnumSet;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.KContext;
import org.lansaza.lib.parser.TestKContexts;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /** Option labels come from their string resources, and the option helpers give their values. */
    @Test
    public void labelsAndHelpers() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Always", NotifyMode.ALWAYS.label(context));
        assertEquals("Disabled", NotifyMode.DISABLED.label(context));
        assertEquals("Portuguese", Language.PORTOGUESE.label(context));
        assertEquals("Chinese traditional", Language.CHINESE_TRADITIONAL.label(context));

        // 240 minutes × 60 × 1000 gives 14,400,000 ms.
        assertEquals(240 * 60 * 1000, NetworkRefreshRate.M240.getRefreshInMillis());
        // Monday gives offset 0 and Sunday gives offset 1.
        assertEquals(0, DayOfWeek.MONDAY.getDayOfWeekOffset());
        assertEquals(1, DayOfWeek.SUNDAY.getDayOfWeekOffset());
        assertTrue(Theme.DARK_NEW.isDark());
        assertFalse(Theme.SYSTEM.isDark());
    }

    /** Rotation, easing, filters and series helpers give their values (time is 07:08:09). */
    @Test
    public void helpersGiveValues() {
        KContext kContext = TestKContexts.create(RuntimeEnvironment.getApplication());
        assertEquals(90f, Rotate.DEG90.getRotation(kContext, 0f), 0.001f);
        // Minute 8 of the fixed time gives 48, which is 8 × 6 degrees.
        assertEquals(48f, Rotate.CLOCK_MINUTE.getRotation(kContext, 0f), 0.001f);
        assertEquals(215f, Rotate.CLOCK_HOUR.getRotation(kContext, 5f), 0.001f);

        assertEquals(30f, AnimationEase.STRAIGHT.apply(30f, 1), 0.001f);
        assertEquals(50f, AnimationEase.STRAIGHT_2W.apply(75f, 1), 0.001f);
        assertEquals(50f, AnimationEase.NORMAL.apply(50f, 1), 0.01f);

        ColorMatrix matrix = new ColorMatrix();
        BitmapColorFilter.INVERT.apply(matrix, 0f, 0);
        // Inverting sets the red scale to -1 and the red offset to 255, so a channel value v
        // becomes 255 - v.
        assertEquals(-1f, matrix.getArray()[0], 0.001f);
        assertEquals(255f, matrix.getArray()[4], 0.001f);

        // Both filters apply: "abc" becomes "ABC" and is then reversed to "CBA".
        assertEquals("CBA", TextFilter.apply(EnumSet.of(TextFilter.UP, TextFilter.REV), "abc", Locale.US));
        // NS removes the space, so "a b" becomes "ab".
        assertEquals("ab", TextFilter.apply(EnumSet.of(TextFilter.NS), "a b", Locale.US));

        // The fixed time gives hour 7 and minute 8; H24 counts 24 entries.
        assertEquals(7, SeriesMode.H24.getCurrent(kContext, null));
        assertEquals(24, SeriesMode.H24.getCount(kContext, 0));
        assertEquals(8, SeriesMode.MINS.getCurrent(kContext, null));
    }
}
