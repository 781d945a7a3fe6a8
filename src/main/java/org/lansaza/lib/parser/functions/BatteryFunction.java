/*
 * Implements the "bi" template function, which returns one battery reading chosen by a
 * case-insensitive parameter name. The constructor declares a required option argument, an
 * optional date argument and the usage examples. evaluate records update flags when the context is
 * collecting them, then picks a sample: the broker's sample at the given date if one is found,
 * otherwise its last sample. Most parameters read that sample, but "current", "fast", "plugged"
 * and "fullempty" ask the broker directly, so the date argument has no effect on them. A missing
 * argument or an unknown parameter ends in a FunctionException.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.config.LocaleSettings;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BatteryBroker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.provider.BatterySample;
import org.lansaza.lib.utils.UnitHelper;

import res.R;

/**
 * Battery information
 */

public class BatteryFunction extends DocumentedFunction {
    private static final String LEVEL_PARAM = "level";
    private static final String TEMP_PARAM = "temp";
    private static final String TEMPC_PARAM = "tempc";
    private static final String VOLT_PARAM = "volt";
    private static final String CHARGING_PARAM = "charging";
    private static final String SOURCE_PARAM = "source";
    private static final String PLUGGED_PARAM = "plugged";
    private static final String FULL_EMPTY_PARAM = "fullempty";
    private static final String CURRENT_PARAM = "current";
    private static final String FAST_PARAM = "fast";

    public BatteryFunction() {
        super("bi", R.string.function_battery_title, R.string.function_battery_desc, 1, 2);
        addArgument(ArgType.OPTION, "type", R.string.function_battery_arg_param, false);
        addArgument(ArgType.DATE, "date", R.string.function_battery_arg_date, true);
        addExample(String.format("$bi(%s)$%%", LEVEL_PARAM), R.string.function_battery_example_level);
        addExample(String.format("$bi(%s)$°$wi(%s)$", TEMP_PARAM, "tempu"), R.string.function_battery_example_temp);
        addExample(String.format("$bi(%s)$", TEMPC_PARAM), R.string.function_battery_example_temp_c);
        addFunctionExample(VOLT_PARAM, R.string.function_battery_example_volt);
        addFunctionExample(CHARGING_PARAM, R.string.function_battery_example_charging);
        addFunctionExample(FAST_PARAM, R.string.function_battery_example_fast);
        addFunctionExample(SOURCE_PARAM, R.string.function_battery_example_source);
        addTimeExample(PLUGGED_PARAM, R.string.function_battery_example_plugged);
        addFunctionExample(CURRENT_PARAM, R.string.function_battery_example_current);
        addExample(String.format("$if(bi(charging) = 0, \"unplugged\", \"plugged\")$ $tf(bi(%s))$", PLUGGED_PARAM), R.string.function_battery_example_pluggedt);
        addTimeExample(FULL_EMPTY_PARAM, R.string.function_battery_example_fullempty);
        addExample(String.format("$if(bi(charging) = 0, discharged, charged)$ $tf(bi(%s))$", FULL_EMPTY_PARAM), R.string.function_battery_example_fullemptyt);
        addExample(String.format("$if(bi(charging) = 0, Discharged, Full)$$if(bi(charging) = 0 | bi(level) < 100, \" in \" + tf(bi(%s) - dp()))$", FULL_EMPTY_PARAM), R.string.function_battery_example_fullemptyt2);
        addExample(String.format("$bi(%s, r30m)$%%", LEVEL_PARAM), R.string.function_battery_example_level_30m);
        addExample(String.format("$bi(%s, r1h)$", SOURCE_PARAM), R.string.function_battery_example_source_1h);
        addExample(String.format("$bi(%s, r2h)$°$wi(%s)$", TEMP_PARAM, "tempu"), R.string.function_battery_example_temp_2h);
    }

    @Override
    public Object evaluate(Iterator<Object> it, ParserContext context) throws FunctionException {
        // The flags are added before any argument is read, so they are recorded even when the call
        // then fails for lack of arguments.
        if (context.isCollectingFlags()) {
            context.addUpdateFlag(UpdateFlags.FLAG_VISIBILITY);
            context.addUpdateFlag(UpdateFlags.FLAG_BATTERY);
            context.addUpdateFlag(UpdateFlags.FLAG_TICK_MINUTE);
        }
        try {
            // With no argument this next() throws NoSuchElementException, which the catch at the
            // end turns into a FunctionException.
            String param = it.next().toString().trim();
            BatteryBroker broker = (BatteryBroker) context.getKContext().getBroker(BrokerType.BATTERY);
            AppSettings.getInstance(context.getContext());
            BatterySample status = null;
            if (it.hasNext()) {
                // The second argument is converted with toDate; a null result from getSampleAt
                // falls through to the last-sample fallback below.
                status = broker.getSampleAt(toDate(it.next(), context));
                if (context.isCollectingFlags()) {
                    context.addUpdateFlag(UpdateFlags.FLAG_TICK_MINUTE);
                }
            }
            // Fall back to the current battery status
            if (status == null) {
                status = broker.getLastBatterySample();
            }

            if (LEVEL_PARAM.equalsIgnoreCase(param)) {
                // The level comes from the chosen sample but is computed against the broker's
                // current battery level.
                return status.levelPercent(broker.getBatteryLevel());
            } else if (TEMP_PARAM.equalsIgnoreCase(param)) {
                // "temp" is rounded and follows the locale: metric units give Celsius, anything
                // else converts to Fahrenheit first.
                if (isCelsiusEnabled(context)) {
                    return Math.round(status.getTemperature());
                } else {
                    return Math.round(UnitHelper.celsiusToFahrenheit(status.getTemperature()));
                }
            } else if (TEMPC_PARAM.equalsIgnoreCase(param)) {
                // "tempc" is always the sample's raw Celsius value, unrounded and independent of
                // the locale.
                return status.getTemperature();
            } else if (VOLT_PARAM.equalsIgnoreCase(param)) {
                return status.getVoltage();
            } else if (CURRENT_PARAM.equalsIgnoreCase(param)) {
                // "current" is the broker's getBatteryPercent value as is, not taken from the
                // chosen sample.
                return broker.getBatteryPercent();
            } else if (FAST_PARAM.equalsIgnoreCase(param)) {
                // Uses a strict threshold on the same broker value: 1500 gives "1", while exactly
                // 1000 gives "0".
                return broker.getBatteryPercent() > 1000 ? "1" : "0";
            } else if (CHARGING_PARAM.equalsIgnoreCase(param)) {
                // Returned as the strings "1" and "0", which the "if" function treats as true and
                // false because it counts only "0" as false.
                return status.isCharging() ? "1" : "0";
            } else if (SOURCE_PARAM.equalsIgnoreCase(param)) {
                Context androidContext = context.getContext();
                // 1, 2, 4 and 8 are Android's BatteryManager plug values for AC, USB, wireless and
                // dock. USB and DOCK are fixed text, the other labels come from string resources,
                // and any other value, including a combined one such as 3, is reported as unknown.
                switch (status.getPlugged()) {
                    case 0:
                        return androidContext.getString(R.string.battery_source_battery);
                    case 1:
                        return androidContext.getString(R.string.battery_source_ac);
                    case 2:
                        return "USB";
                    case 8:
                        return "DOCK";
                    case 4:
                        return androidContext.getString(R.string.battery_source_wireless);
                    default:
                        return androidContext.getString(R.string.battery_status_unknown);
                }
            } else if (PLUGGED_PARAM.equalsIgnoreCase(param)) {
                // "plugged" is the broker's sample time, expressed in the time zone of the
                // context's current date and time.
                return broker.getSampleTime(context.getKContext().getDateTime().getZone());
            } else if (FULL_EMPTY_PARAM.equalsIgnoreCase(param)) {
                // "fullempty" is the broker's estimate, in the same time zone; the examples
                // subtract dp() from it to show the time left.
                return broker.estimateTimeRemaining(context.getKContext().getDateTime().getZone());
            } else {
                // The message contains the trimmed parameter so the bad option can be seen in the
                // error.
                throw new FunctionException("Invalid battery parameter: " + param);
            }

        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    /**
     * Temperatures are shown in Celsius when the user's units are metric.
     */
    private static boolean isCelsiusEnabled(ParserContext context) {
        return LocaleSettings.Companion.getInstance(context.getContext()).useMetric();
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_bi;
    }
}
