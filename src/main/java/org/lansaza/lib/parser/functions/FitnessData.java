/*
 * Implements the fd expression function, which queries the fitness broker for one measure over a
 * time window. evaluate reads the measure name and optional start and end dates, which default to
 * today around 00:00 and 23:59. It then reads an optional segment name and/or numeric activity and
 * dispatches on the name to the matching broker call. Distance can be returned raw, converted to
 * km or miles with two decimals, or as a unit label, following the metric setting. Argument and
 * number errors are rethrown as FunctionException.
 */
package org.lansaza.lib.parser.functions;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.joda.time.DateTime;
import org.lansaza.engine.R;
import org.lansaza.lib.KConfig;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.FitnessBroker;
import org.lansaza.lib.parser.ExpressionContext;
import org.lansaza.lib.utils.MathHelper;
import org.lansaza.lib.utils.UnitHelper;

/**
 * Returns fitness data.
 */
public class FitnessData extends DocumentedFunction {
    public FitnessData() {
        super("fd", R.string.function_fitness, 1, 5);
        addArgument(ArgType.OPTION, "type", R.string.function_fitness_arg_param, false);
        addArgument(ArgType.DATE, "start", R.string.function_dateformat_arg_date, false);
        addArgument(ArgType.DATE, "end", R.string.function_dateformat_arg_date, false);
        addArgument(ArgType.OPTION, "activity/segment", R.string.function_fitness_arg_activity, false);
        addArgument(ArgType.OPTION, "segment", R.string.function_fitness_arg_segment, false);

        // @formatter:off
        addShortExample("steps", R.string.function_fitness_example_stoday);
        addShortExample("cals", R.string.function_fitness_example_ctoday);
        addShortExample("cals, a0d, a0d, inactive", R.string.function_fitness_example_ctodayi);
        addFullExample("$fd(dista)$$fd(distu)$", R.string.function_fitness_example_dtoday);
        addShortExample("dist", R.string.function_fitness_example_dtodaym);
        addTimeExample("time", R.string.function_fitness_example_atime);
        addShortExample("steps, r1d, r1d", R.string.function_fitness_example_syesterday);
        addShortExample("cals, a0d, a0d, walk", R.string.function_fitness_example_wcals);
        addTimeExample("time, a0d, a0d, walk", R.string.function_fitness_example_wtime);
        addShortExample("count", R.string.function_fitness_example_segcount);
        addFullExample("Last activity: $fd(activity, r1d, r0d, -1)$ for $tf(fd(time, r1d, r0d, -1))$ $df(\"hh:mma\", fd(start, r1d, r0d, -1))$", R.string.function_fitness_example_seglast);
        addFullExample("$fd(steps, 1w) / mu(abs, (tf(1w, D) + 1))$", R.string.function_fitness_example_sweek);
        addTimeExample("time, r1d, r1d, in_vehicle", R.string.function_fitness_example_vtime);
        addFullExample("Active for $tf(fd(time), H)$ hours and $tf(fd(time), m)$ minutes", R.string.function_fitness_example_atime2);
        // @formatter:on
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_heart;
    }

    @Override
    public Object evaluate(Iterator<Object> stack, ExpressionContext context) throws FunctionException {
        // Update and feature flags are only registered while the context is collecting them.
        if (context.hasFlags()) {
            context.addUpdateFlag(4194304);
            context.addUpdateFlag(16);
            context.addFeatureFlag(512);
        }
        try {
            Object res = "";
            String type = stack.next().toString().trim();

            FitnessBroker broker = (FitnessBroker) context.getKContext().getBroker(BrokerType.FITNESS);

            // Only the hour and minute are reset, so the default start and end keep the seconds
            // and milliseconds of the context's current time. Each default is passed to
            // parseDateArgument as the base for a given argument.
            DateTime start = context.getKContext().getDateTime().withHourOfDay(0).withMinuteOfHour(0);
            if (stack.hasNext()) {
                start = parseDateArgument(stack.next(), context, start);
            }
            DateTime end = context.getKContext().getDateTime().withHourOfDay(23).withMinuteOfHour(59);
            if (stack.hasNext()) {
                end = parseDateArgument(stack.next(), context, end);
            }
            int activity = Integer.MIN_VALUE;
            String segment = null;

            // The fourth argument counts as an activity when it parses as an integer, and segment
            // is then cleared. Otherwise it is a segment name, and a fifth argument, if present,
            // is parsed as the activity. So "walk" gives segment walk, while "-1" gives activity
            // -1 with no segment. An activity that does not parse stays Integer.MIN_VALUE.
            if (stack.hasNext()) {
                segment = stack.next().toString().trim();
            }
            activity = MathHelper.parseInt(segment, Integer.MIN_VALUE);
            if (activity == Integer.MIN_VALUE) {
                if (segment != null && stack.hasNext()) {
                    activity = MathHelper.parseInt(stack.next().toString().trim(), Integer.MIN_VALUE);
                }
            } else {
                segment = null;
            }

            // The window must have a positive length, so equal start and end times also fail.
            if (end.isBefore(start) || end.isEqual(start)) {
                throw new FunctionException("End date cannot be before start");
            }

            long startL = start.getMillis();
            long endL = end.getMillis();

            if ("steps".equalsIgnoreCase(type)) {
                res = broker.getSteps(startL, endL, segment, activity);
            } else if ("cals".equalsIgnoreCase(type)) {
                res = broker.getCalories(startL, endL, segment, activity);
            } else if ("dist".equalsIgnoreCase(type)) {
                res = broker.getDistance(startL, endL, segment, activity);
            } else if ("dista".equalsIgnoreCase(type)) {
                // Metric: integer division by 10 and then float division by 100 keep two truncated
                // decimals, so 12345 becomes 1234 and then 12.34. Imperial: the value is divided
                // by 1000 as km, converted to miles, and truncated to two decimals by the int
                // cast.
                long dist = broker.getDistance(startL, endL, segment, activity);
                if (KConfig.getInstance(context.getAppContext()).isMetric()) {
                    res = dist / 10 / 100f;
                }
                else {
                    res = (int) (UnitHelper.kmToMi((float)dist / 1000) * 100.0) / 100.f;
                }
            } else if ("time".equalsIgnoreCase(type)) {
                // The broker duration is divided by 1000 and truncated to an int.
                res = (int) (broker.getDuration(startL, endL, segment, activity) / 1000);
            } else if ("start".equalsIgnoreCase(type)) {
                res = broker.getStart(startL, endL, segment, activity, context.getKContext().getDateTime().getZone());
            } else if ("count".equalsIgnoreCase(type)) {
                res = broker.getCount(startL, endL, segment);
            } else if ("activity".equalsIgnoreCase(type)) {
                // A null activity becomes an empty string, so the expression still gets text.
                res = broker.getActivity(startL, endL, activity);
                if (res == null) {
                    res = "";
                }
            } else if ("distu".equalsIgnoreCase(type)) {
                if (KConfig.getInstance(context.getAppContext()).isMetric()) {
                    res = "km";
                } else {
                    res = "mi";
                }
            } else {
                throw new FunctionException("Invalid fitness parameter: " + type);
            }
            return res;

        } catch (NumberFormatException e) {
            throw new FunctionException(e.getMessage());
        } catch (NoSuchElementException | NullPointerException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }
}
