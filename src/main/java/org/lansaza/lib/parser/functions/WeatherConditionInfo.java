package org.lansaza.lib.parser.functions;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.api.weather.model.WeatherCondition;
import org.lansaza.engine.R;
import org.lansaza.lib.KConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.utils.UnitHelper;
import org.lansaza.lib.weather.WeatherData;

/**
 * Abstract base for the weather functions. parse() handles the keys that current and forecast
 * conditions share, so each subclass handles only its own keys before delegating.
 */
public abstract class WeatherConditionInfo extends DocumentedFunction {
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

    public WeatherConditionInfo(String name, int descRes, int numArguments) {
        super(name, descRes, numArguments);
    }

    public WeatherConditionInfo(String name, int descRes, int minArgs, int maxArgs) {
        super(name, descRes, minArgs, maxArgs);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_weather_cloudy;
    }

    /**
     * Documents the provider keys that parse() answers (provider, updated, lid, pdays, prain,
     * prainc, phours, phstep).
     */
    protected void addProviderExamples() {
        addShortExample("provider", R.string.function_weather_example_provider);
        addDateExample("updated", R.string.function_weather_example_lu);
        addShortExample(PARAM_LID, R.string.function_weather_example_lid);
        addShortExample("pdays", R.string.function_weather_example_provider_days);
        addShortExample("prain", R.string.function_weather_example_provider_rain);
        addShortExample("prainc", R.string.function_weather_example_provider_rainc);
        addShortExample("phours", R.string.function_weather_example_provider_hours);
        addShortExample("phstep", R.string.function_weather_example_provider_hstep);
    }


    /**
     * Keys match case-insensitively. temp and tempc have no branch here, so a subclass must handle
     * them before calling this. Any other key not listed throws.
     */
    public Object parse(KContext ctx, WeatherData wd, WeatherCondition cond, String argType)
            throws FunctionException {
        Object result = null;
        KConfig config = KConfig.getInstance(ctx.getAppContext());
        if (PARAM_FLIK.equalsIgnoreCase((argType))) {
            // The heat index is converted to Fahrenheit only when the metric setting is off. The
            // int cast then truncates toward zero in the displayed unit, so 26.8 becomes 26 and
            // -3.7 becomes -3.
            float flik = UnitHelper.getHeatIndex(cond.getTemperature(), cond.getHumidity());
            result = config.isMetric() ? (int) flik : (int) UnitHelper.celsiusToFahrenheit(flik);
        } else if (PARAM_WCHILL.equalsIgnoreCase(argType)) {
            // Wind chill follows the same rule: convert when not metric, then truncate.
            float wchill = UnitHelper.getWindChill(cond.getTemperature(), cond.getWindSpeed());
            result = config.isMetric() ? (int) wchill : (int) UnitHelper.celsiusToFahrenheit(wchill);
        } else if (PARAM_CONDITION.equalsIgnoreCase(argType)) {
            result = cond.getCondition();
        } else if (PARAM_ICON.equalsIgnoreCase(argType)) {
            result = cond.getCode().getIcon().toString();
        } else if (PARAM_CODE.equalsIgnoreCase(argType)) {
            result = cond.getCode().toString();
        } else if (PARAM_WSPEED.equalsIgnoreCase(argType)) {
            // Wind speed is held in m/s. wspeed converts it to km/h or mph and truncates. wspeedm
            // returns the raw m/s value.
            result = config.isMetric() ? (int) UnitHelper.mpsToKmh(cond.getWindSpeed()) : (int) UnitHelper.mpsToMph(cond.getWindSpeed());
        } else if (PARAM_WSPEEDM.equalsIgnoreCase(argType)) {
            result = cond.getWindSpeed();
        } else if (PARAM_WDIR.equalsIgnoreCase(argType)) {
            result = cond.getWindDeg();
        } else if (PARAM_PRESSURE.equalsIgnoreCase(argType)) {
            result = cond.getPressure();
        } else if (PARAM_HUMIDITY.equalsIgnoreCase(argType)) {
            result = cond.getHumidity();
        } else if (PARAM_TEMP_UNIT.equalsIgnoreCase(argType)) {
            // This reports the same metric setting that decides the temperature conversions above,
            // so the unit suffix matches the number.
            result = config.isMetric() ? "C" : "F";
        } else if (PARAM_LID.equalsIgnoreCase(argType)) {
            result = wd.getLocationId();
        } else if ("updated".equalsIgnoreCase(argType)) {
            // The update time is shown in the zone of the context's current date/time.
            result = wd.getLastUpdate(ctx.getDateTime().getZone());
        } else if ("provider".equalsIgnoreCase(argType)) {
            result = wd.getLastUpdateProvider();
        } else if ("pdays".equalsIgnoreCase(argType)) {
            result = wd.getForecastCount();
        } else if ("phours".equalsIgnoreCase(argType)) {
            result = wd.getHourlyForecastCount();
        } else if ("phstep".equalsIgnoreCase(argType)) {
            result = config.weatherSourceHourlyStep();
        } else if ("prain".equalsIgnoreCase(argType)) {
            // These capability flags are returned as the strings "1" or "0", not as booleans.
            result = config.weatherSourceHasPrecipitations() ? "1" : "0";
        } else if ("prainc".equalsIgnoreCase(argType)) {
            result = config.weatherSourceHasChanceOfRain() ? "1" : "0";
        } else {
            throw new FunctionException("Invalid weather parameter: " + argType);
        }
        return result;
    }
}
