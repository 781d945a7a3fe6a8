package org.lansaza.lib.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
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

@RunWith(RobolectricTestRunner.class)
public class WeatherProvidersTest {

    /** J37: a location slot fetches its weather from the chosen provider (MET Norway) over HTTP. */
    @Test
    public void locationFetchesForecastFromYrno() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WeatherConfig.Companion.getInstance(context).setWeatherSource(WeatherSource.YRNO);
        LocationData location = new LocationData(false);
        location.setCoordinates(59.91, 10.75, "Europe/Oslo");
        UpdateFlags flags = new UpdateFlags();
        try (DataServersStandIn servers = DataServersStandIn.start()) {
            location.updateWeather(context, RemoteConfig.Companion.getInstance(context), true, flags, 60);
            assertTrue(servers.getRequests().get(0).contains("lat=59.91&lon=10.75"));
        }
        WeatherData weather = location.getWeatherData();
        assertTrue(weather.isValid());
        assertTrue(flags.hasFlag(128L));
        assertEquals(WeatherSource.YRNO.toString(), weather.getLastUpdateProvider());
        assertEquals(5f, weather.getCurrent().getTemperature(), 0.01f);
        assertTrue(weather.getHourlyForecastCount() > 40);
        assertTrue(weather.getForecastCount() >= 2);
        assertEquals(4f, weather.getForecast(1).getTempMin(), 0.01f);
        assertEquals(9f, weather.getForecast(1).getTempMax(), 0.01f);
    }

    /** weather.gov gives its first period as the current conditions, in Celsius. */
    @Test
    public void weatherGovParsesPeriods() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (DataServersStandIn ignored = DataServersStandIn.start()) {
            WeatherResponse response = new WeatherProviderWeatherGov().fetchWeather(context, new WeatherRequest(39.7, -97.1, "en", null, null, null));
            assertTrue(response.isSuccess());
            assertEquals(20f, response.getCurrent().getTemperature(), 0.01f);
            assertEquals(55, response.getCurrent().getHumidity());
        }
    }

    /** OpenWeatherMap keys come from hidden remote config: with none readable, the fetch fails and no call is made. */
    @Test
    public void owmWithoutKeysFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (DataServersStandIn servers = DataServersStandIn.start()) {
            WeatherException e = assertThrows(WeatherException.class,
                    () -> new WeatherProviderOWM().fetchWeather(context, new WeatherRequest(45.46, 9.19, "en", null, null, null)));
            assertEquals("Unable to download weather data", e.getMessage());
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
}
