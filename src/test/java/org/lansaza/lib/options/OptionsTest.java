package org.lansaza.lib.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /** J75: option labels come from their string resources, and the option helpers give their values. */
    @Test
    public void labelsAndHelpers() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Always", NotifyMode.ALWAYS.label(context));
        assertEquals("Disabled", NotifyMode.DISABLED.label(context));
        assertEquals("Portuguese", Language.PORTOGUESE.label(context));
        assertEquals("Chinese traditional", Language.CHINESE_TRADITIONAL.label(context));

        assertEquals(240 * 60 * 1000, NetworkRefreshRate.M240.getRefreshInMillis());
        assertEquals(0, DayOfWeek.MONDAY.getDayOfWeekOffset());
        assertEquals(1, DayOfWeek.SUNDAY.getDayOfWeekOffset());
        assertTrue(Theme.DARK_NEW.isDark());
        assertFalse(Theme.SYSTEM.isDark());
    }

    /** An option without a translation shows its constant name. */
    @Test
    public void untranslatedOptionShowsItsName() {
        assertEquals("H24", ClockMode.H24.label(RuntimeEnvironment.getApplication()));
    }
}
