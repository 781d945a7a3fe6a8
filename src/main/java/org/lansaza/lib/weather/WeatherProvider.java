package org.lansaza.lib.weather;

import android.content.Context;

import org.lansaza.api.weather.model.WeatherRequest;
import org.lansaza.api.weather.model.WeatherResponse;

/**
 * Common interface for weather sources. WeatherProviderPlugin implements it by binding to a plugin
 * service and forwarding the request.
 */
public interface WeatherProvider {

    /**
     * Returns {@link WeatherResponse} object containing weather information for the given request
     * @param context Android context
     * @return  {@link WeatherResponse} object containing weather information
     * @throws WeatherException If something went wrong
     */
    public WeatherResponse fetchWeather(Context context, WeatherRequest request) throws WeatherException;

}
