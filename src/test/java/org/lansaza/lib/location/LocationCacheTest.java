/*
 * Sets location slot 1 to its default, reads it through a fresh LocationCache, then calls
 * fetchAirQuality while DataServersStandIn runs. The test expects the slot to become valid and to
 * carry an address whose locality is built from the rounded coordinates. The remaining checks work
 * out sun times, moon phase and zodiac sign for a June day and a January day in the slot's own
 * time zone. They run after the server is closed.
 */
package org.lansaza.lib.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.WeatherConfig;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.astro.model.ZodiacSign;
import org.lansaza.lib.astro.names.MoonPhaseName;
import org.lansaza.lib.options.WeatherSource;
import org.lansaza.lib.remoteconfig.RemoteConfig;
import org.lansaza.stubs.servers.DataServersStandIn;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationCacheTest {

    /** A location slot gets its address and weather, then its sun, moon and zodiac for a day. */
    @Test
    public void slotGivesAddressAndAstronomy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WeatherConfig weather = WeatherConfig.Companion.getInstance(context);
        weather.setWeatherSource(WeatherSource.YRNO);
        weather.setLocation(1, LocationOption.getDefaultLocation(context, 1));
        LocationCache cache = new LocationCache();
        LocationData london = cache.getLocationData(context, 1);
        // The same london object is asserted again after the fetch, so the fetch must fill in this
        // instance rather than leave the address on a copy.
        assertEquals(51.5074, london.getLatitude(), 0.0001);
        try (DataServersStandIn ignored = DataServersStandIn.start()) {
            cache.fetchAirQuality(context, RemoteConfig.Companion.getInstance(context), true, new UpdateFlags(), 0, 1, true);
        }
        assertTrue(cache.isValid(1));
        // 51.5074 rounds to 51.51N. The default longitude lies west of Greenwich and appears as
        // 0.13W.
        assertEquals("51.51N 0.13W", london.getAddress().getLocality());

        DateTimeZone zone = london.getTimeZone();
        AstronomicalData astro = london.getAstro(new DateTime(2024, 6, 21, 12, 0, zone));
        // Times are compared as UTC milliseconds with a tolerance of 120000 ms, two minutes. The
        // June sunrise is expected near 03:44 UTC and sunset near 20:22 UTC.
        assertEquals(new DateTime(2024, 6, 21, 3, 44, DateTimeZone.UTC).getMillis(), astro.getSunrise().getMillis(), 120000d);
        assertEquals(new DateTime(2024, 6, 21, 20, 22, DateTimeZone.UTC).getMillis(), astro.getSunset().getMillis(), 120000d);
        assertEquals(MoonPhaseName.FULL, astro.getMoonPhaseName());
        assertTrue(astro.getMoonIllumination() >= 98);
        assertEquals(ZodiacSign.CANCER, astro.getZodiacSign());

        AstronomicalData winter = london.getAstro(new DateTime(2024, 1, 11, 12, 0, zone));
        assertEquals(MoonPhaseName.NEW, winter.getMoonPhaseName());
        assertEquals(ZodiacSign.CAPRICORN, winter.getZodiacSign());
        // The January sunrise is expected near 08:04 UTC, again within two minutes.
        assertEquals(new DateTime(2024, 1, 11, 8, 4, DateTimeZone.UTC).getMillis(), winter.getSunrise().getMillis(), 120000d);
    }
}
