package org.lansaza.api.weather.model;

/**
 * Lists available weather icons
 */
public enum WeatherIcon {
    /**
     * Icon is unknown or not set
     */
    UNKNOWN,
    /**
     * Moving or inserting a constant changes the ordinal() of every constant after it.
     */
    TORNADO,
    TSTORM,
    TSHOWER,
    SHOWER,
    RAIN,
    SLEET,
    LSNOW,
    SNOW,
    HAIL,
    FOG,
    WINDY,
    PCLOUDY,
    MCLOUDY,
    /**
     * Icon is clear or sunny
     */
    CLEAR
}
