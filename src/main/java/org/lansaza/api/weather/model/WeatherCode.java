/*
 * Ties each weather condition to the icon drawn for it; getIcon just returns the value fixed by
 * the constructor. Several conditions share one icon, so the icon alone does not tell which
 * condition it came from.
 */
package org.lansaza.api.weather.model;

/**
 * Weather conditions as the providers report them, each drawn with one {@link WeatherIcon}.
 * Constants are stored by name (parcels, JSON), so renaming one breaks stored data.
 */
public enum WeatherCode {
    TORNADO(WeatherIcon.TORNADO),
    TROPICAL_STORM(WeatherIcon.TSTORM),
    /**
     * Shares the tornado icon, while TROPICAL_STORM shares the thunderstorm one; code that must
     * tell these apart has to compare the codes, not the icons.
     */
    HURRICANE(WeatherIcon.TORNADO),
    SEVERE_THUNDERSTORMS(WeatherIcon.TSTORM),
    THUNDERSTORMS(WeatherIcon.TSTORM),
    MIXED_RAIN_SNOW(WeatherIcon.SLEET),
    MIXED_RAIN_SLEET(WeatherIcon.SLEET),
    MIXED_SNOW_SLEET(WeatherIcon.SLEET),
    FREEZING_DRIZZLE(WeatherIcon.SLEET),
    DRIZZLE(WeatherIcon.SHOWER),
    FREEZING_RAIN(WeatherIcon.SLEET),
    SHOWERS(WeatherIcon.RAIN),
    HEAVY_SHOWERS(WeatherIcon.RAIN),
    SNOW_FLURRIES(WeatherIcon.LSNOW),
    SNOW_SHOWERS(WeatherIcon.SNOW),
    SNOW(WeatherIcon.SNOW),
    HEAVY_SNOW(WeatherIcon.SNOW),
    SCATTERED_SNOW_SHOWERS(WeatherIcon.LSNOW),
    HAIL(WeatherIcon.HAIL),
    SLEET(WeatherIcon.SLEET),
    DUST(WeatherIcon.FOG),
    FOGGY(WeatherIcon.FOG),
    HAZE(WeatherIcon.FOG),
    SMOKY(WeatherIcon.FOG),
    WINDY(WeatherIcon.WINDY),
    CLOUDY(WeatherIcon.MCLOUDY),
    MOSTLY_CLOUDY(WeatherIcon.MCLOUDY),
    PARTLY_CLOUDY(WeatherIcon.PCLOUDY),
    CLEAR(WeatherIcon.CLEAR),
    FAIR(WeatherIcon.CLEAR),
    ISOLATED_THUNDERSTORMS(WeatherIcon.TSHOWER),
    SCATTERED_SHOWERS(WeatherIcon.SHOWER),
    THUNDERSHOWERS(WeatherIcon.TSHOWER),
    ISOLATED_THUNDERSHOWERS(WeatherIcon.TSHOWER),
    /**
     * The fallback condition, and the only one drawn with the unknown icon.
     */
    NOT_AVAILABLE(WeatherIcon.UNKNOWN);

    private final WeatherIcon icon;

    WeatherCode(WeatherIcon icon) {
        this.icon = icon;
    }

    public WeatherIcon getIcon() {
        return icon;
    }
}
