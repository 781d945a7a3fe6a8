/*
 * Checks weather fetching end to end against servers opened by DataServersStandIn.start(), which
 * record each request they receive. The YRNO test goes through LocationData.updateWeather, with
 * the source set in WeatherConfig. The weather.gov and OWM tests call their provider classes
 * directly. The plug-in tests cover the subscription check, the backend provider and a Parcel
 * round trip of WeatherResponse. Each fetch runs inside try-with-resources, so the servers close
 * when it ends; results read afterwards come from data already stored on the LocationData.
 */
package org.lansaza.lib.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.api.weather.model.WeatherCode;
import org.lansaza.api.weather.model.WeatherDailyForecast;
import org.lansaza.api.weather.model.WeatherHourlyForecast;
import org.lansaza.api.weather.model.WeatherInstant;
import org.lansaza.api.weather.model.WeatherPluginInfo;
import org.lansaza.api.weather.model.WeatherRequest;
import org.lansaza.api.weather.model.WeatherResponse;
import org.lansaza.config.WeatherConfig;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.options.WeatherSource;
import org.lansaza.lib.remoteconfig.RemoteConfig;
import org.lansaza.stubs.servers.DataServersStandIn;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WeatherProvidersTest {

    /** A location slot fetches its weather from the chosen provider (MET Norway) over HTTP; two places, two answers. */
    @Test
    public void locationFetchesForecastFromYrno() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Chosen before either update, so both locations fetch from YRNO.
        WeatherConfig.Companion.getInstance(context).setWeatherSource(WeatherSource.YRNO);
        LocationData oslo = new LocationData(false);
        oslo.setCoordinates(59.91, 10.75, "Europe/Oslo");
        LocationData newYork = new LocationData(false);
        newYork.setCoordinates(40.71, -74.01, "America/New_York");
        // One flags object collects the flags of both updates, so the flag check below passes if
        // either update set it.
        UpdateFlags flags = new UpdateFlags();
        try (DataServersStandIn servers = DataServersStandIn.start()) {
            oslo.updateWeather(context, RemoteConfig.Companion.getInstance(context), true, flags, 60);
            newYork.updateWeather(context, RemoteConfig.Companion.getInstance(context), true, flags, 60);
            // Requests are read while the servers are still open. Index 0 is Oslo's because its
            // update runs first, and its coordinates appear as they were set.
            assertTrue(servers.getRequests().get(0).contains("lat=59.91&lon=10.75"));
        }
        WeatherData weather = oslo.getWeatherData();
        assertTrue(weather.isValid());
        assertTrue(flags.hasFlag(128L));
        assertEquals(WeatherSource.YRNO.toString(), weather.getLastUpdateProvider());
        // More than 40 hourly entries and at least 2 daily ones; the second daily entry makes
        // index 1 in the next line valid.
        assertTrue(weather.getHourlyForecastCount() > 40);
        assertTrue(weather.getForecastCount() >= 2);
        assertTrue(weather.getForecast(1).getTempMin() < weather.getForecast(1).getTempMax());
        // The stand-in's model: Oslo is colder than New York at any time of year
        assertTrue(weather.getCurrent().getTemperature() < newYork.getWeatherData().getCurrent().getTemperature());
    }

    /** weather.gov gives its first period as the current conditions, in Celsius. */
    @Test
    public void weatherGovParsesPeriods() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (DataServersStandIn ignored = DataServersStandIn.start()) {
            // Coordinates 39.7 and -97.1 with language "en"; the three remaining request fields
            // are left null.
            WeatherResponse response = new WeatherProviderWeatherGov().fetchWeather(context, new WeatherRequest(39.7, -97.1, "en", null, null, null));
            assertTrue(response.isSuccess());
            float temperature = response.getCurrent().getTemperature();
            // The temperature is the failure message, so a value outside the open range -15 to 40
            // shows up in the report.
            assertTrue(String.valueOf(temperature), temperature > -15f && temperature < 40f);
            assertTrue(response.getCurrent().getHumidity() >= 35);
        }
    }

    /** OpenWeatherMap keys come from hidden remote config: with none readable, the fetch fails and no call is made. */
    @Test
    public void owmWithoutKeysFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (DataServersStandIn servers = DataServersStandIn.start()) {
            // assertThrows returns the exception so that its message can be checked.
            WeatherException e = assertThrows(WeatherException.class,
                    () -> new WeatherProviderOWM().fetchWeather(context, new WeatherRequest(45.46, 9.19, "en", null, null, null)));
            assertEquals("Unable to download weather data", e.getMessage());
            // An empty request list shows that the failure came before any HTTP call.
            assertTrue(servers.getRequests().isEmpty());
        }
    }

    /** Without the plug-in's native seed no subscription is readable: the check answers no, backend sources fail. */
    @Test
    public void pluginSubscriptionCheckAnswersNo() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(WeatherPluginServiceClient.getInstance(context).hasSubscription());
        assertThrows(WeatherException.class,
                () -> new WeatherProviderBackend("accu").fetchWeather(context, new WeatherRequest(45.46, 9.19, "en", null, null, null)));
    }

    /** A current plug-in's answer crosses the service boundary as a parcel and is read back field for field. */
    @Test
    public void pluginResponseSurvivesTheParcel() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = WeatherProviderPlugin.KUSTOM_WEATHER_PKG;
        plugin.versionCode = 110000000;
        // Installing the package first lets loadPluginVersion below find it with this versionCode.
        Shadows.shadowOf(context.getPackageManager()).installPackage(plugin);
        WeatherPluginInfo.loadPluginVersion(context, plugin.packageName);
        WeatherInstant current = new WeatherInstant("Clear", 90, 3f, 1010f, 40, WeatherCode.CLEAR, 21f, 10, 5, 19f);
        WeatherDailyForecast day = new WeatherDailyForecast("Clear", 90, 3f, 1010f, 40, WeatherCode.CLEAR, 24f, 12f, 20, 1.5f, 80, 6);
        WeatherHourlyForecast hour = new WeatherHourlyForecast("Clear", 90, 3f, 1010f, 40, WeatherCode.CLEAR, 21f, 1000L, 2000L, 20, 1.5f, 80, 6, 19f);
        // Two hourly entries are sent, so reading index 1 checks that the second one survives the
        // parcel, not just the first.
        WeatherResponse sent = new WeatherResponse.Builder(current).setDailyForecast(new WeatherDailyForecast[]{day})
                .setHourlyForecast(new WeatherHourlyForecast[]{hour, hour}).setValidUntil(1234L).build();
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds the parcel so that createFromParcel reads from the start of what writeToParcel
        // wrote rather than from its end.
        parcel.setDataPosition(0);
        WeatherResponse read = WeatherResponse.CREATOR.createFromParcel(parcel);
        assertEquals(current, read.getCurrent());
        assertEquals(day, read.getForecast()[0]);
        assertEquals(hour, read.getHourlyForecast()[1]);
        assertEquals(1234L, read.getValidUntil());
    }
}
