/*
 * Implements the "bi" template function, which reports battery level, temperature, voltage,
 * current, charging state, power source, and plug or charge timing. The constructor declares an
 * option and an optional date argument and registers documentation examples. evaluate takes the
 * battery broker from the context and uses the sample the broker returns for the given date,
 * falling back to the latest sample when no date is given or none is found. It then reads one
 * value from that sample or directly from the broker. While the context has flags, it records
 * numeric update flags tied to these inputs.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;
import android.os.BatteryManager;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.engine.R;
import org.lansaza.lib.KConfig;
import org.lansaza.lib.brokers.BatteryBroker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.parser.ExpressionContext;
import org.lansaza.lib.provider.BatterySample;
import org.lansaza.lib.utils.UnitHelper;

/**
 * Battery information related function
 */
public class BatteryInfo extends DocumentedFunction {

    public BatteryInfo() {
        // Registers the name "bi" with one description resource and the numbers 1 and 2, matching
        // the required option and the optional date declared below.
        super("bi",  R.string.function_battery, 1,2);
        addArgument(ArgType.OPTION, "type",
                R.string.function_battery_arg_param, false);
        addArgument(ArgType.DATE, "date",
                R.string.function_battery_arg_date, true);
        addFullExample(String.format("$bi(%s)$%%", "level"), R.string.function_battery_example_level);
        addFullExample(String.format("$bi(%s)$°$wi(%s)$", "temp", "tempu"), R.string.function_battery_example_temp);
        addFullExample(String.format("$bi(%s)$", "tempc"), R.string.function_battery_example_temp_c);
        addShortExample("volt", R.string.function_battery_example_volt);
        addShortExample("source", R.string.function_battery_example_source);
        addDateExample("plugged", R.string.function_battery_example_plugged);

        addShortExample("current", R.string.function_battery_example_current);
        addFullExample(String.format("$if(bi(charging) = 0, \"unplugged\", \"plugged\")$ $tf(bi(%s))$", "plugged"), R.string.function_battery_example_pluggedt);

        addDateExample("fullempty", R.string.function_battery_example_fullempty);
        addFullExample(String.format("$if(bi(charging) = 0, discharged, charged)$ $tf(bi(%s))$", "fullempty"), R.string.function_battery_example_fullemptyt);
        addFullExample(String.format("$if(bi(charging) = 0, Discharged, Full)$$if(bi(charging) = 0 | bi(level) < 100, \" in \" + tf(bi(%s) - dp()))$", "fullempty"), R.string.function_battery_example_fullemptyt2);

        // The second value in these examples is the date argument that evaluate parses with
        // parseDateArgument to pick a stored sample.
        addFullExample(String.format("$bi(%s, r30m)$%%", "level"), R.string.function_battery_example_level_30m);
        addFullExample(String.format("$bi(%s, r1h)$", "source"), R.string.function_battery_example_source_1h);
        addFullExample(String.format("$bi(%s, r2h)$°$wi(%s)$", "temp", "tempu"), R.string.function_battery_example_temp_2h);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_battery_charging_60;
    }

    @Override
    public Object evaluate(Iterator<Object> arguments, ExpressionContext context) throws FunctionException {
        // Flags 524288 and 256 are added for every option; flag 16 is added further down only when
        // a date argument is supplied.
        if (context.hasFlags()) {
            context.addUpdateFlag(524288);
            context.addUpdateFlag(256);
        }
        try {
            String param = arguments.next().toString().trim();
            // The broker is looked up by type and cast; it provides the samples, the maximum
            // level, the current, and the plug and charge timings.
            BatteryBroker broker = (BatteryBroker) context.getKContext().getBroker(BrokerType.BATTERY);
            KConfig conf = KConfig.getInstance(context.getAppContext());
            BatterySample sample = null;

            // A date asks the broker for a stored sample; a null result falls through to the
            // latest sample, so a date with no recorded sample yields current values rather than
            // an error.
            if (arguments.hasNext()) {
                DateTime dateTime = parseDateArgument(arguments.next(), context);
                sample = broker.getSample(dateTime);
                if (context.hasFlags()) {
                    context.addUpdateFlag(16);
                }
            }

            if (sample == null) {
                sample = broker.getLastSample();
            }

            if ("level".equalsIgnoreCase(param)) {
                // The percentage is computed by the sample against the broker's reported maximum.
                return sample.getPercentage(broker.getMax());
            } else if ("temp".equalsIgnoreCase(param)) {
                // Returns whole degrees, truncated toward zero by the int cast: in metric, a
                // reading of 36.7 returns 36 and -3.6 returns -3. Otherwise the value is converted
                // with UnitHelper before the same truncation.
                return conf.isMetric() ? (int) sample.getTemp() : (int) UnitHelper.celsiusToFahrenheit(sample.getTemp());
            } else if ("tempc".equalsIgnoreCase(param)) {
                // Returns the raw sample temperature without conversion or truncation.
                return sample.getTemp();
            } else if ("volt".equalsIgnoreCase(param)) {
                return sample.getVoltage();
            } else if ("current".equalsIgnoreCase(param)) {
                // current and fast read the broker directly, so they ignore any date argument.
                return broker.getCurrent();
            } else if ("fast".equalsIgnoreCase(param)) {
                // Strictly greater: a current of exactly 1000 gives "0".
                return broker.getCurrent() > 1000 ? "1" : "0";
            } else if ("charging".equalsIgnoreCase(param)) {
                return sample.isCharging() ? "1" : "0";
            } else if ("source".equalsIgnoreCase(param)) {
                Context ctx = context.getAppContext();
                // A plugged value of 0 means running on battery; AC, USB and wireless match the
                // BatteryManager constants, and any other value is reported as unknown. USB is a
                // fixed string, not a resource.
                switch (sample.getPlugged()) {
                    case 0:
                        return ctx.getString(R.string.battery_source_battery);
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        return ctx.getString(R.string.battery_source_ac);
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        return "USB";
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                        return ctx.getString(R.string.battery_source_wireless);
                    default:
                        return ctx.getString(R.string.battery_status_unknown);
                }
            } else if ("plugged".equalsIgnoreCase(param)) {
                // plugged and fullempty come from the broker in the zone of the context's current
                // DateTime, and they also ignore the date argument.
                DateTimeZone tz = context.getKContext().getDateTime().getZone();
                return broker.getLastPluggedUnpluggedTime(tz);
            } else if ("fullempty".equalsIgnoreCase(param)) {
                DateTimeZone tz = context.getKContext().getDateTime().getZone();
                return broker.getExpectedChargeDischargeTime(tz);
            } else {
                throw new FunctionException("Invalid battery parameter: " + param);
            }
        } catch (NoSuchElementException e) {
            // Raised when the option is absent; the optional date is guarded by hasNext.
            throw new FunctionException("Invalid number of arguments");
        }
    }

}
