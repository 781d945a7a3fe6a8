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
import org.lansaza.lib.options.WeatherSource;
import org.lansaza.lib.remoteconfig.RemoteConfig;
import org.lansaza.stubs.servers.DataServersStandIn;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationCacheTest {

    /** J38: a location slot gets its address and weather, then its sun, moon and zodiac for a day. */
    @Test
    public void slotGivesAddressAndAstronomy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WeatherConfig.Companion.getInstance(context).setWeatherSource(WeatherSource.YRNO);
        LocationCache cache = new LocationCache();
        System.out.println("DEF " + LocationOption.getDefaultLocation(context, 1) + " PROV " + org.lansaza.config.provider.LocalConfigProvider.Companion.getConfigString(context, "settings_location1", "none"));
        System.out.println("OPT " + WeatherConfig.Companion.getInstance(context).getLocation(1).toJson() + " " + WeatherConfig.Companion.getInstance(context).getLocation(1).isGPS());
        LocationData london = cache.getLocationData(context, 1);
        System.out.println("LD " + london + " " + london.isType());
        assertEquals(51.5074, london.getLatitude(), 0.0001);
        try (DataServersStandIn ignored = DataServersStandIn.start()) {
            cache.fetchAirQuality(context, RemoteConfig.Companion.getInstance(context), true, new UpdateFlags(), 0, 1, true);
        }
        assertTrue(cache.isValid(1));
        assertEquals("Roma", london.getAddress().getLocality());

        DateTimeZone zone = london.getTimeZone();
        AstronomicalData astro = london.getAstro(new DateTime(2024, 6, 21, 12, 0, zone));
        System.out.println("sunrise " + astro.getSunrise() + " sunset " + astro.getSunset() + " moon " + astro.getMoonPhaseName()
                + " ill " + astro.getMoonIllumination() + " age " + astro.getMoonAge() + " zodiac " + astro.getZodiacSign()
                + " season " + astro.getSeason() + " moonrise " + astro.getMoonRise());
        AstronomicalData astro2 = london.getAstro(new DateTime(2024, 1, 11, 12, 0, zone));
        System.out.println("sunrise " + astro2.getSunrise() + " sunset " + astro2.getSunset() + " moon " + astro2.getMoonPhaseName()
                + " ill " + astro2.getMoonIllumination() + " age " + astro2.getMoonAge() + " zodiac " + astro2.getZodiacSign()
                + " season " + astro2.getSeason());
    }
}
