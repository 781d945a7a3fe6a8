package org.lansaza.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.location.LocationOption;
import org.lansaza.lib.options.NotifyMode;
import org.lansaza.lib.options.TapFeedback;
import org.lansaza.lib.options.WeatherSource;
import org.lansaza.lib.remoteconfig.RemoteConfig;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Typed settings written through the singletons are read back through the config store. */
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
        assertEquals(Locale.getDefault(), locale.getLocale());
        locale.setString(LocaleSettings.localeKey, "ITALIAN");
        locale.onConfigChanged();
        assertEquals("it", locale.getLanguage());
    }

    /** Main and device settings share the stored guid; player packages are read as a trimmed set. */
    @Test
    public void mainAndDeviceSettings() {
        Context context = RuntimeEnvironment.getApplication();
        MainSettings main = MainSettings.Companion.getInstance(context);
        String guid = main.getOrCreateGuid();
        assertEquals(36, guid.length());
        assertEquals(guid, main.getOrCreateGuid());
        // Both singletons read the same stored key
        assertEquals(guid, DeviceConfig.Companion.getInstance(context).getGuid());

        assertEquals(TapFeedback.VIBRATE, main.getTapFeedback());
        main.setString(MainSettings.tapFeedbackPref, "NONE");
        assertEquals(TapFeedback.NONE, main.getTapFeedback());

        main.setString(MainSettings.playerPref, " a, ,b,a");
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), main.getPlayerPackages());
        assertTrue(main.isPackageSelected("a"));
        assertFalse(main.isPackageSelected(""));
        assertEquals(context.getPackageName() + ".provider", main.getAuthority());
    }

    /** Remote config is reachable without injection; without Firebase it lists no packages. */
    @Test
    public void remoteConfigFacade() {
        Context context = RuntimeEnvironment.getApplication();
        RemoteConfig config = RemoteConfig.Companion.getInstance(context);
        assertEquals(config, RemoteConfig.Companion.getInstance(context));
        assertTrue(config.getPackages().isEmpty());
    }

    /** Weather settings: the source round-trips, slot 0 defaults to GPS, alt slots to their defaults. */
    @Test
    public void weatherSettings() {
        Context context = RuntimeEnvironment.getApplication();
        WeatherConfig weather = WeatherConfig.Companion.getInstance(context);
        // Singletons outlive a test, so another test may have set the source already
        weather.setWeatherSource(WeatherSource.OWM);
        assertEquals(WeatherSource.OWM, weather.getWeatherSource());
        weather.setWeatherSource(WeatherSource.YRNO);
        assertEquals(WeatherSource.YRNO, weather.getWeatherSource());
        assertEquals(WeatherSource.YRNO.toString(), weather.getSourceId());
        assertTrue(weather.getLocation(0).isGPS());
        weather.setLocation(1, LocationOption.getDefaultLocation(context, 1));
        assertFalse(weather.getLocation(1).isGPS());
        assertEquals("London", weather.getLocation(1).getName());
        // A slot set again reads back at once, before the store's change callback runs
        weather.setLocation(1, "{\"name\":\"Paris\",\"latitude\":48.8566,\"longitude\":2.3522}");
        assertEquals("Paris", weather.getLocation(1).getName());
    }
}
