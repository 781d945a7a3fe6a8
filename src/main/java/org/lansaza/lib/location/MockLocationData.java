/*
 * A LocationData whose getters all return constants: coordinates, altitude and accuracy are
 * literals, the address comes from a nested subclass with literal fields, and the weather is built
 * once in the constructor from a clear current reading plus ten identical daily forecasts. The
 * same latitude and longitude appear in the weather data, the getters and the address class, so a
 * change to one has to be repeated in the others.
 */
package org.lansaza.lib.location;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.lansaza.api.weather.model.WeatherCode;
import org.lansaza.api.weather.model.WeatherDailyForecast;
import org.lansaza.api.weather.model.WeatherInstant;
import org.lansaza.lib.weather.WeatherData;

public class MockLocationData extends LocationData {

    private WeatherData weatherData;
    private AddressData addressData;

    public MockLocationData() {
        super(false);

        // The weather data is tagged with the device's language code as read once, at
        // construction.
        String lang = Locale.getDefault().getLanguage();
        WeatherInstant weatherInstant = new WeatherInstant(
                "Clear",
                90,
                180f,
                1000f,
                80,
                WeatherCode.CLEAR,
                18f,
                10,
                5,
                null
        );

        WeatherDailyForecast forecast = new WeatherDailyForecast(
                "Clear",
                90,
                180f,
                1000f,
                80,
                WeatherCode.CLEAR,
                10f,
                10f,
                20,
                10f,
                20,
                5
        );

        // nCopies repeats one reference, so all ten array slots hold the same forecast object.
        WeatherDailyForecast[] forecasts = Collections.nCopies(10, forecast).toArray(new WeatherDailyForecast[0]);

        weatherData = new WeatherData(
                0L, 0L, 37.864836523, -120.504673874, "Sample", "NullProvider",
                lang, "Sample",
                weatherInstant, forecasts, null
        );

        addressData = new MockAddressData();
    }

    /**
     * Address and weather are created once in the constructor, so repeated calls return the same
     * instances.
     */
    @Override
    public @NonNull
    AddressData getAddress() {
        return addressData;
    }

    @Override
    public double getAltitude() {
        return 10d;
    }

    @Override
    public double getLatitude() {
        return 37.864836523;
    }

    @Override
    public double getLongitude() {
        return -120.504673874;
    }

    @Override
    public float getAccuracy() {
        return 39.33952f;
    }

    @Override
    public @NonNull
    WeatherData getWeatherData() {
        return weatherData;
    }

    /**
     * Gives sunrise and sunset on today's date at hours 7 and 19 with the other fields taken from
     * the current time, so a call at 14:23:05 yields 07:23:05 and 19:23:05 in the default time
     * zone.
     */
    private static class MockAstroData extends AstronomicalData {

        public MockAstroData(DateTime dateTime) {
            super(dateTime);
        }

        @Override
        public DateTime getSunrise() {
            MutableDateTime dateTime = new MutableDateTime();
            dateTime.setHourOfDay(7);
            return dateTime.toDateTime();
        }

        @Override
        public DateTime getSunset() {
            MutableDateTime dateTime = new MutableDateTime();
            dateTime.setHourOfDay(19);
            return dateTime.toDateTime();
        }
    }

    /**
     * Every address field is a literal, and its coordinates equal those of the enclosing class.
     */
    private static class MockAddressData extends AddressData {

        @Override
        public String getAddress() {
            return "11249, Business Center Road";
        }

        @Override
        public String getAdminArea() {
            return "CA";
        }

        @Override
        public String getCountry() {
            return "United States";
        }

        @Override
        public String getCountryCode() {
            return "US";
        }

        @Override
        public double getLatitude() {
            return 37.864836523;
        }

        @Override
        public String getLocality() {
            return "Hill Valley";
        }

        @Override
        public double getLongitude() {
            return -120.504673874;
        }

        @Override
        public String getPostalCode() {
            return "95420";
        }

    }
}
