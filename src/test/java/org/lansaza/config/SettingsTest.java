package org.lansaza.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.options.NotifyMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** J10: typed settings written through the singletons are read back through the config store. */
    @Test
    public void settingsWrittenAndRead() {
        Context context = RuntimeEnvironment.getApplication();
        LockScreenConfig lock = LockScreenConfig.Companion.getInstance(context);
        lock.setLockScreenEnabled(true);
        assertTrue(LockScreenConfig.Companion.getInstance(context).getLockScreenEnabled());

        ServiceConfig service = ServiceConfig.Companion.getInstance(context);
        service.setString(ServiceConfig.NOTIFY_MODE_KEY, NotifyMode.ALWAYS.name());
        service.onConfigChanged();
        assertEquals(NotifyMode.ALWAYS, service.getNotifyMode());
    }

    /** An unknown stored language falls back to the system one instead of failing. */
    @Test
    public void unknownLanguageFallsBack() {
        Context context = RuntimeEnvironment.getApplication();
        LocaleSettings locale = LocaleSettings.Companion.getInstance(context);
        locale.setString(LocaleSettings.localeKey, "KLINGON");
        locale.onConfigChanged();
        assertEquals(Locale.getDefault(), locale.getLocale2());
        locale.setString(LocaleSettings.localeKey, "ITALIAN");
        locale.onConfigChanged();
        assertEquals("it", locale.getLanguage2());
    }
}
