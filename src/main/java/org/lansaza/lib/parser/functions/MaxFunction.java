/*
 * Implements the wf template function, which picks one forecast entry for the current location and
 * returns a single value from it. The constructor registers the argument limits and help examples.
 * evaluate reads the arguments in order and uses an hourly entry when an hour offset is given and
 * found, otherwise the daily entry. It answers the temperature, rain and time-window keys itself
 * and hands every other key to the inherited parse. Library exceptions raised along the way become
 * FunctionException messages.
 */
package org.lansaza.lib.parser.functions;


import java.util.EnumSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.api.weather.model.WeatherCode;
import org.lansaza.api.weather.model.WeatherCondition;
import org.lansaza.api.weather.model.WeatherDailyForecast;
import org.lansaza.api.weather.model.WeatherHourlyForecast;
import org.lansaza.api.weather.model.WeatherIcon;
import org.lansaza.api.weather.model.WeatherRainInfo;
import org.lansaza.engine.R;
import org.lansaza.config.LocaleSettings;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.utils.UnitHelper;
import org.lansaza.lib.weather.WeatherData;

/**
 * Extends WeatherConditionInfo so that keys such as cond, icon, wspeed or hum fall through to the
 * shared parse dispatch.
 */
public class MaxFunction extends WeatherConditionInfo {

    public MaxFunction() {
        // Allows two or three arguments; only the third is registered with the flag set to true,
        // matching evaluate's treatment of hours as optional.
        super("wf", R.string.function_forecast, R.string.function_forecast, 2, 3);
        addArgument(ArgType.OPTION, "type", R.string.function_weather_arg_param, false);
        addArgument(ArgType.NUMBER, "day", R.string.function_forecast_arg_index, false);
        addArgument(ArgType.NUMBER, "hours", R.string.function_forecast_arg_hours, true);

        // Help examples only; each format string renders a sample template such as $wf(min,
        // 0)$°$wi(tempu)$ and does not affect evaluation.
        addExample(String.format("$wf(%s, 0)$°$wi(%s)$", "min", PARAM_TEMP_UNIT), R.string.function_forecast_example_temp_min);
        addExample(String.format("$wf(%s, 0)$°$wi(%s)$", "max", PARAM_TEMP_UNIT), R.string.function_forecast_example_temp_max);
        addExample(String.format("$wf(%s, 0)$", PARAM_CONDITION), R.string.function_forecast_example_cond);
        addEnumExample(String.format("$wf(%s, 0)$", PARAM_ICON), R.string.function_forecast_example_icon, EnumSet.allOf(WeatherIcon.class));
        addEnumExample(String.format("$wf(%s, 0)$", "code"), R.string.function_forecast_example_code, EnumSet.allOf(WeatherCode.class));
        addExample(String.format("$wf(%s, 0)$%%", "rainc"), R.string.function_forecast_example_chance);
        addExample(String.format("$wf(%s, 0)$mm", "rain"), R.string.function_forecast_example_rain);
        addExample(String.format("$wf(%s, 0, 0)$°$wi(%s)$", PARAM_TEMP, PARAM_TEMP_UNIT), R.string.function_forecast_hourly_example_temp);
        addExample(String.format("$wf(%s, 0, 3)$", PARAM_CONDITION), R.string.function_forecast_hourly_example_cond);
        addExample(String.format("$df(\"hh:mma\", wf(%s, 0, 4))$ - $df(\"hh:mma\", wf(%s, 0, 4))$", "start", "end"), R.string.function_forecast_hourly_example_valid);
        addExample(String.format("$wf(%s, 0, 12)$%%", "rainc"), R.string.function_forecast_hourly_example_chance);
        addExample(String.format("$wf(%s, 0)$$tc(utf, b0)$$wi(%s)$", PARAM_WCHILL, PARAM_TEMP_UNIT), R.string.function_weather_example_wchill);
        addExample(String.format("$wf(%s, 0)$$li(spdu)$", PARAM_WSPEED), R.string.function_weather_example_wspeed);
        addExample(String.format("$wf(%s, 0)$mps", PARAM_WSPEEDM), R.string.function_weather_example_wspeedm);
        addExample(String.format("$wf(%s, 0)$", PARAM_WDIR), R.string.function_weather_example_wdeg);
        addExample(String.format("$wf(%s, 0)$%%", PARAM_HUMIDITY), R.string.function_weather_example_hum);
        addExample(String.format("$wf(%s, 0)$mbar", PARAM_PRESSURE), R.string.function_weather_example_press);
        addExample(String.format("$wf(%s, 0)$°C", "minc"), R.string.function_forecast_example_temp_min);
        addExample(String.format("$wf(%s, 0)$°C", "maxc"), R.string.function_forecast_example_temp_max);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_wf;
    }

    @Override
    public Object evaluate(Iterator<Object> it, ParserContext ctx) throws FunctionException {
        Object weatherInfo = null;
        // Flags are collected before the arguments are read, so the weather update flag is
        // registered even when the call later fails on bad arguments.
        if (ctx.isCollectingFlags()) {
            ctx.addUpdateFlag(UpdateFlags.FLAG_WEATHER);
            ctx.addFeatureFlag(16);
        }
        try {
            // Arguments are consumed strictly in the order type, day, hours; a missing type or day
            // surfaces as NoSuchElementException and becomes the argument-count error below.
            String paramType = nextUnquotedString(it);
            int days = nextInt(it);
            // -1 marks that no hour was given; any negative third argument behaves the same and
            // selects the daily entry.
            int hours = -1;
            if (it.hasNext()) {
                hours = nextInt(it);
            }

            LocaleSettings config = LocaleSettings.Companion.getInstance(ctx.getContext());
            LocationData location = ctx.getKContext().getLocation();
            WeatherData wd = location.getWeatherData();
            WeatherCondition cond = null;

            if (hours >= 0) {
                // Hourly entries are addressed by hours counted from the start of day 0, so day 1,
                // hour 3 reads entry 27.
                cond = wd.getHourlyForecast((days * 24) + hours);
            }

            // When no hour was requested or the hourly lookup returned null, the daily forecast
            // for that day is used, so start/end and min/max then describe the whole day.
            if (cond == null) {
                cond = wd.getForecast(days);
            }

            // Daily entries supply their own extremes, while hourly entries have only one
            // temperature, which is returned for both max and min.
            if ("max".equalsIgnoreCase(paramType)) {
                float temp = 0f;
                if (cond instanceof WeatherDailyForecast) {
                    temp = (((WeatherDailyForecast) cond).getTempMax());
                } else {
                    temp = cond.getTemperature();
                }
                // The int cast truncates toward zero after any conversion: 21.7 gives 21 and -3.8
                // gives -3, not -4.
                weatherInfo = (int) (config.useMetric() ? temp : UnitHelper.celsiusToFahrenheit(temp));
            } else if ("min".equalsIgnoreCase(paramType)) {
                float temp = 0f;
                if (cond instanceof WeatherDailyForecast) {
                    temp = (((WeatherDailyForecast) cond).getTempMin());
                } else {
                    temp = cond.getTemperature();
                }
                weatherInfo = (int) (config.useMetric() ? temp : UnitHelper.celsiusToFahrenheit(temp));
            } else if (PARAM_TEMP.equalsIgnoreCase(paramType)) {
                float temp = cond.getTemperature();
                weatherInfo = (int) (config.useMetric() ? temp : UnitHelper.celsiusToFahrenheit(temp));
            } else if ("rainc".equalsIgnoreCase(paramType)) {
                // If the chosen entry is not a WeatherRainInfo, the cast throws
                // ClassCastException, which is reported as an invalid type or index.
                weatherInfo = ((WeatherRainInfo) cond).getRainChance();
            } else if ("rain".equalsIgnoreCase(paramType)) {
                weatherInfo = ((WeatherRainInfo) cond).getRain();
            } else if (PARAM_TEMPC.equalsIgnoreCase(paramType)) {
                // The c-suffixed keys skip the useMetric conversion and return the stored value
                // truncated to int.
                weatherInfo = (int) cond.getTemperature();
            } else if ("maxc".equalsIgnoreCase(paramType)) {
                weatherInfo = (int) (cond instanceof WeatherDailyForecast ? ((WeatherDailyForecast) cond).getTempMax() : cond.getTemperature());
            } else if ("minc".equalsIgnoreCase(paramType)) {
                weatherInfo = (int) (cond instanceof WeatherDailyForecast ? ((WeatherDailyForecast) cond).getTempMin() : cond.getTemperature());
            } else if ("start".equalsIgnoreCase(paramType)) {
                if (cond instanceof WeatherHourlyForecast) {
                    // The hourly entry's start is read as a UTC instant and shifted into the
                    // location's time zone, so df prints local time.
                    weatherInfo = new DateTime(((WeatherHourlyForecast) cond).getValidFrom(), DateTimeZone.UTC).toDateTime(location.getTimeZone());
                } else {
                    // Without an hourly entry the window is the whole local day: with the location
                    // time at 14:37:12.500 and day 1, start is the next day at 00:00:00.000.
                    weatherInfo = location.getDateTime().plusDays(days)
                            .withMillisOfSecond(0).withSecondOfMinute(0).withHourOfDay(0).withMinuteOfHour(0);
                }
            } else if ("end".equalsIgnoreCase(paramType)) {

                if (cond instanceof WeatherHourlyForecast) {
                    weatherInfo = new DateTime(((WeatherHourlyForecast) cond).getValidTo(), DateTimeZone.UTC).toDateTime(location.getTimeZone());
                } else {
                    // The day ends at 23:59:00.000, not at the last millisecond, because seconds
                    // and millis are zeroed first.
                    weatherInfo = location.getDateTime().plusDays(days)
                            .withMillisOfSecond(0).withSecondOfMinute(0).withHourOfDay(23).withMinuteOfHour(59);
                }
            } else {
                // Every other key, including provider keys such as lid or pdays, goes to the
                // inherited parse, which throws for keys it does not know.
                weatherInfo = parse(ctx.getKContext(), wd, cond, paramType);
            }
        } catch (NoSuchElementException nsee) {
            throw new FunctionException("Invalid number of arguments");
        } catch (NumberFormatException nfe) {
            throw new FunctionException("Invalid index");
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            // Any ArrayIndexOutOfBoundsException inside the block is reported as an unavailable
            // forecast.
            throw new FunctionException("Forecast not available");
        } catch (ClassCastException cce) {
            throw new FunctionException("Invalid type or index");
        }
        return weatherInfo;
    }
}
