/*
 * Implements the "wi" parser function, which returns one field of the current weather at the
 * context's location, picked by a single option argument. The constructor registers that argument
 * and the editor's examples. When the parser is collecting flags, evaluate first records the
 * weather update flag. It then reads the current weather instant and answers the two temperature
 * options itself. Every other option goes to the inherited parse, and a missing argument is
 * reported as a FunctionException.
 */
package org.lansaza.lib.parser.functions;


import java.util.EnumSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.api.weather.model.WeatherCode;
import org.lansaza.api.weather.model.WeatherIcon;
import org.lansaza.api.weather.model.WeatherInstant;
import org.lansaza.engine.R;
import org.lansaza.config.LocaleSettings;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.utils.UnitHelper;
import org.lansaza.lib.weather.WeatherData;

public class MinFunction extends WeatherConditionInfo {
    
    public MinFunction() {
        super("wi", R.string.function_weather, R.string.function_weather, 1);
        addArgument(ArgType.OPTION, "type", R.string.function_weather_arg_param, false);

        addExample(String.format("$wi(%s)$°$wi(%s)$", PARAM_TEMP, PARAM_TEMP_UNIT), R.string.function_weather_example_temp);
        addExample(String.format("$wi(%s)$°$wi(%s)$", PARAM_FLIK, PARAM_TEMP_UNIT), R.string.function_weather_example_flik);
        addFunctionExample(PARAM_CONDITION, R.string.function_weather_example_cond);
        // Icon and code examples are built from every value of their enum, so the list grows with
        // the enum.
        addEnumExample(String.format("$wi(%s)$", PARAM_ICON), R.string.function_weather_example_icon, EnumSet.allOf(WeatherIcon.class));
        addEnumExample(String.format("$wi(%s)$", PARAM_CODE), R.string.function_weather_example_code, EnumSet.allOf(WeatherCode.class));
        addExample(String.format("$wi(%s)$$li(spdu)$", PARAM_WSPEED), R.string.function_weather_example_wspeed);
        addExample(String.format("$wi(%s)$mps", PARAM_WSPEEDM), R.string.function_weather_example_wspeedm);
        addExample(String.format("$wi(%s)$$tc(utf, b0)$$wi(%s)$", PARAM_WCHILL, PARAM_TEMP_UNIT), R.string.function_weather_example_wchill);
        addExample(String.format("$wi(%s)$", PARAM_WDIR), R.string.function_weather_example_wdeg);
        addExample(String.format("$wi(%s)$mbar", PARAM_PRESSURE), R.string.function_weather_example_press);
        addExample(String.format("$wi(%s)$%%", PARAM_HUMIDITY), R.string.function_weather_example_hum);
        addExample(String.format("$wi(%s)$°C", PARAM_TEMPC), R.string.function_weather_example_tempc);

        addProviderExamples();
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_wi;
    }

    @Override
    public Object evaluate(Iterator<Object> it, ParserContext ctx) throws FunctionException {
        // Flags are only recorded in the collecting pass; a normal evaluation goes straight to the
        // lookup.
        if (ctx.isCollectingFlags()) {
            ctx.addUpdateFlag(UpdateFlags.FLAG_WEATHER);
            ctx.addFeatureFlag(8);
        }
        Object weatherInfo = null;

        try {
            WeatherInstant instant;
            String paramType = null;

            // A missing argument surfaces as NoSuchElementException from the iterator and is
            // turned into a FunctionException below.
            paramType = nextUnquotedString(it);
            KContext kContext = ctx.getKContext();
            LocationData location = kContext.getLocation();
            WeatherData wd = location.getWeatherData();

            instant = wd.getCurrent();
            LocaleSettings config = LocaleSettings.Companion.getInstance(ctx.getContext());

            if (PARAM_TEMP.equalsIgnoreCase(paramType)) {
                // The instant holds Celsius; the cast truncates toward zero, so 21.7 gives 21 with
                // metric units and 71 (from 71.06) otherwise.
                weatherInfo = (int) (config.useMetric() ? instant.getTemperature() : UnitHelper.celsiusToFahrenheit(instant.getTemperature()));
            } else if (PARAM_TEMPC.equalsIgnoreCase(paramType)) {
                // This option ignores the locale and always gives truncated Celsius.
                weatherInfo = (int) instant.getTemperature();
            } else {
                // Any other option, including an unknown one, is left to the inherited parse with
                // the same weather data and instant.
                weatherInfo = parse(ctx.getKContext(), wd, instant, paramType);
            }
        } catch (NoSuchElementException nsee) {
            throw new FunctionException("Invalid number of arguments");
        }
        return weatherInfo;
    }
}
