/*
 * Holds the weather parameter keys shared by the weather template functions and a dispatch that
 * turns one key into a value. The value comes from a WeatherCondition, the stored WeatherData or
 * the weather settings. Subclasses set argument limits through the constructors and call parse
 * with a condition they have already chosen. Temperatures and wind speed follow the locale's
 * metric setting.
 */
package org.lansaza.lib.parser.functions;


import org.lansaza.api.weather.model.WeatherCondition;
import org.lansaza.engine.R;
import org.lansaza.config.LocaleSettings;
import org.lansaza.config.WeatherConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.utils.UnitHelper;
import org.lansaza.lib.weather.WeatherData;

public abstract class WeatherConditionInfo extends DocumentedFunction {
    /**
     * These are the key names as written in templates; parse compares every one with
     * equalsIgnoreCase, so FLIK and flik select the same value.
     */
    protected static final String PARAM_FLIK = "flik";
    protected static final String PARAM_ICON = "icon";
    protected static final String PARAM_CONDITION = "cond";
    protected static final String PARAM_CODE = "code";
    protected static final String PARAM_TEMP = "temp";
    protected static final String PARAM_TEMPC = "tempc";
    protected static final String PARAM_WCHILL = "wchill";
    protected static final String PARAM_WSPEED = "wspeed";
    protected static final String PARAM_WSPEEDM = "wspeedm";
    protected static final String PARAM_WDIR = "wdir";
    protected static final String PARAM_HUMIDITY = "hum";
    protected static final String PARAM_PRESSURE = "press";
    protected static final String PARAM_TEMP_UNIT = "tempu";
    protected static final String PARAM_LID = "lid";

    public WeatherConditionInfo(String name, int titleRes, int descRes, int numArguments) {
        super(name, titleRes, descRes, numArguments);
    }

    public WeatherConditionInfo(String name, int titleRes, int descRes, int minArgs, int maxArgs) {
        super(name, titleRes, descRes, minArgs, maxArgs);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_wc;
    }

    /**
     * Registers help examples for keys that describe the data source; parse answers these from
     * WeatherData or WeatherConfig without reading the condition.
     */
    protected void addProviderExamples() {
        addFunctionExample("provider", R.string.function_weather_example_provider);
        addTimeExample("updated", R.string.function_weather_example_lu);
        addFunctionExample(PARAM_LID, R.string.function_weather_example_lid);
        addFunctionExample("pdays", R.string.function_weather_example_provider_days);
        addFunctionExample("prain", R.string.function_weather_example_provider_rain);
        addFunctionExample("prainc", R.string.function_weather_example_provider_rainc);
        addFunctionExample("phours", R.string.function_weather_example_provider_hours);
        addFunctionExample("phstep", R.string.function_weather_example_provider_hstep);
    }


    /**
     * Checks the key against a fixed chain and returns the first match; cond is read only by the
     * condition-based keys.
     */
    public Object parse(KContext ctx, WeatherData wd, WeatherCondition cond, String argType)
            throws FunctionException {
        Object result = null;
        LocaleSettings config = LocaleSettings.Companion.getInstance(ctx.getAppContext());
        if (PARAM_FLIK.equalsIgnoreCase((argType))) {
            // Heat index and wind chill are converted like temperatures: kept as they are when
            // metric, otherwise passed through celsiusToFahrenheit, then truncated by the int
            // cast.
            float flik = cond.calculateHeatIndex();
            result = config.useMetric() ? (int) flik : (int) UnitHelper.celsiusToFahrenheit(flik);
        } else if (PARAM_WCHILL.equalsIgnoreCase(argType)) {
            float wchill = cond.calculateWindChill();
            result = config.useMetric() ? (int) wchill : (int) UnitHelper.celsiusToFahrenheit(wchill);
        } else if (PARAM_CONDITION.equalsIgnoreCase(argType)) {
            result = cond.getCondition();
        } else if (PARAM_ICON.equalsIgnoreCase(argType)) {
            result = cond.getCode().getIcon().toString();
        } else if (PARAM_CODE.equalsIgnoreCase(argType)) {
            result = cond.getCode().toString();
        } else if (PARAM_WSPEED.equalsIgnoreCase(argType)) {
            // The stored wind speed goes through msToKmh or msToMph according to the metric
            // setting and is then truncated; wspeedm returns the unconverted value.
            result = config.useMetric() ? (int) UnitHelper.msToKmh(cond.getWindSpeed()) : (int) UnitHelper.msToMph(cond.getWindSpeed());
        } else if (PARAM_WSPEEDM.equalsIgnoreCase(argType)) {
            result = cond.getWindSpeed();
        } else if (PARAM_WDIR.equalsIgnoreCase(argType)) {
            result = cond.getWindDeg();
        } else if (PARAM_PRESSURE.equalsIgnoreCase(argType)) {
            result = cond.getPressure();
        } else if (PARAM_HUMIDITY.equalsIgnoreCase(argType)) {
            result = cond.getHumidity();
        } else if (PARAM_TEMP_UNIT.equalsIgnoreCase(argType)) {
            // Uses the same useMetric test as the temperature keys, so the letter matches the
            // temperatures rendered alongside it.
            result = config.useMetric() ? "C" : "F";
        } else if (PARAM_LID.equalsIgnoreCase(argType)) {
            result = wd.getLocationId();
        } else if ("updated".equalsIgnoreCase(argType)) {
            // The last update is given in the zone of the context's current date-time.
            result = wd.getLastUpdate(ctx.getDateTime().getZone());
        } else if ("provider".equalsIgnoreCase(argType)) {
            result = wd.getLastUpdateProvider();
        } else if ("pdays".equalsIgnoreCase(argType)) {
            result = wd.getForecastCount();
        } else if ("phours".equalsIgnoreCase(argType)) {
            result = wd.getHourlyForecastCount();
        } else if ("phstep".equalsIgnoreCase(argType)) {
            result = WeatherConfig.Companion.getInstance(ctx.getAppContext()).getHourlyStep();
        } else if ("prain".equalsIgnoreCase(argType)) {
            // These capability flags are returned as the strings "1" and "0", not as booleans.
            result = WeatherConfig.Companion.getInstance(ctx.getAppContext()).getHasPrecipitation() ? "1" : "0";
        } else if ("prainc".equalsIgnoreCase(argType)) {
            result = WeatherConfig.Companion.getInstance(ctx.getAppContext()).getHasChanceOfRain() ? "1" : "0";
        } else {
            // Unknown keys end here, including any key that MaxFunction did not handle itself.
            throw new FunctionException("Invalid weather parameter: " + argType);
        }
        return result;
    }
}
