/*
 * Implements the "ai" template function, which answers astronomical questions for the context's
 * location: sun and twilight times, whether it is day, and moon phase, age, illumination, rise and
 * set, zodiac sign and season. The constructor declares the option argument and registers
 * documentation examples. evaluate reads the option name and, if a second argument is given,
 * replaces the context's current time with it. It then fetches one AstronomicalData snapshot for
 * that time from the context's LocationData and returns a single value from it. Update flags are
 * recorded only while the context is collecting them, so dependencies are learned in that mode.
 */
package org.lansaza.lib.parser.functions;


import java.util.EnumSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.joda.time.DateTime;
import org.lansaza.engine.R;
import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.astro.model.ZodiacSign;
import org.lansaza.lib.astro.names.MoonPhaseName;
import org.lansaza.lib.astro.names.SeasonName;
import org.lansaza.lib.location.AstronomicalData;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.parser.ParserContext;

/**
 * Astronomical information function
 */
@SuppressWarnings("unused")
public class AstroFunction extends DocumentedFunction {

    private static final String logTag = KLog.makeLogTag(AstroFunction.class);

    /**
     * Registers the name "ai" with the same string resource in both description slots and the
     * numbers 1 and 2, which match the one option that evaluate requires and the one optional date
     * it accepts.
     */
    public AstroFunction() {
        super("ai", R.string.function_astro, R.string.function_astro, 1,2);
        addArgument(ArgType.OPTION, "type",
                R.string.function_astro_arg_param, false);
        addTimeExample("sunrise", R.string.function_astro_example_sunrise);
        addTimeExample("sunset", R.string.function_astro_example_sunset);

        addFunctionExample("isday", R.string.function_astro_example_isday);

        addTimeExample("nsunrise", R.string.function_astro_example_nsunrise);
        addTimeExample("nsunset", R.string.function_astro_example_nsunset);

        addFunctionExample("mphase", R.string.function_astro_example_moonphase);
        addFunctionExample("zodiac", R.string.function_astro_example_zodiac);
        addFunctionExample("season", R.string.function_astro_example_season);
        addFunctionExample("mage", R.string.function_astro_example_moonage);
        // Built with String.format instead of a helper so that a literal percent sign follows the
        // expression; the %% in the format yields a single %, giving "$ai(mill)$%".
        addExample(String.format("$ai(%s)$%%", "mill"), R.string.function_astro_example_moonill);

        addTimeExample("moonrise", R.string.function_astro_example_msunrise);
        // The second value in these examples is the date argument that evaluate converts with
        // toDate; the option name is formatted in so it appears in one place only.
        addExample(String.format("$ai(%s, a1d)$", "moonrise"), R.string.function_astro_example_msunrise_a1d);

        addTimeExample("moonset", R.string.function_astro_example_msunset);
        addExample(String.format("$ai(%s, r2d)$", "moonset"), R.string.function_astro_example_msunset_r2d);

        addTimeExample("csunrise", R.string.function_astro_example_csunrise);
        addTimeExample("csunset", R.string.function_astro_example_csunset);
        addTimeExample("usunrise", R.string.function_astro_example_nasunrise);
        addTimeExample("usunset", R.string.function_astro_example_nasunset);
        addTimeExample("asunrise", R.string.function_astro_example_asunrise);
        addTimeExample("asunset", R.string.function_astro_example_asunset);

        // Each enum example passes every constant of its enum, so the documentation can list the
        // raw codes that the matching c-suffixed options return through toString.
        addEnumExample(String.format("$ai(%s)$", "mphasec"), R.string.function_astro_example_moonphasec, EnumSet.allOf(MoonPhaseName.class));
        addEnumExample(String.format("$ai(%s)$", "zodiacc"), R.string.function_astro_example_zodiacc, EnumSet.allOf(ZodiacSign.class));
        addEnumExample(String.format("$ai(%s)$", "seasonc"), R.string.function_astro_example_seasonc, EnumSet.allOf(SeasonName.class));
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_ai;
    }

    @Override
    public Object evaluate(Iterator<Object> arguments, ParserContext context) throws FunctionException {
        // Every option depends on the hour tick and on location, so both flags are added before
        // the option is read.
        if (context.isCollectingFlags()) {
            context.addUpdateFlag(UpdateFlags.FLAG_TICK_HOUR);
            context.addUpdateFlag(UpdateFlags.FLAG_LOCATION);
        }
        try {
            // A missing first argument throws NoSuchElementException, which the outer catch turns
            // into an argument-count error; trimming lets " sunrise " match.
            String param = arguments.next().toString().trim();
            DateTime dateTime = context.getKContext().getDateTime();

            // A second argument replaces the current time, and every later lookup, including the
            // isday test and the next-day rollovers, uses that time instead.
            if (arguments.hasNext()) {
                dateTime = toDate(arguments.next(), context);
            }

            LocationData location = context.getKContext().getLocation();
            // One snapshot serves every option; only the n-prefixed options may fetch a second
            // snapshot for the following day.
            AstronomicalData data = location.getAstro(dateTime);

            if ("sunrise".equalsIgnoreCase(param)) {
                return data.getSunrise();
            } else if ("sunset".equalsIgnoreCase(param)) {
                return data.getSunset();
            } else if ("csunrise".equalsIgnoreCase(param)) {
                return data.getCivilSunrise();
            } else if ("csunset".equalsIgnoreCase(param)) {
                return data.getCivilSunset();
            } else if ("usunrise".equalsIgnoreCase(param)) {
                return data.getNauticalSunrise();
            } else if ("usunset".equalsIgnoreCase(param)) {
                return data.getNauticalSunset();
            } else if ("asunrise".equalsIgnoreCase(param)) {
                return data.getAstronomicalSunrise();
            } else if ("asunset".equalsIgnoreCase(param)) {
                return data.getAstronomicalSunset();
            } else if ("isday".equalsIgnoreCase(param)) {
                // Only "isday" adds FLAG_TICK_MINUTE on top of the flags set at entry.
                if (context.isCollectingFlags()) {
                    context.addUpdateFlag(UpdateFlags.FLAG_TICK_MINUTE);
                }
                // Both comparisons are strict, so exactly at sunrise or sunset the result is "0".
                // Example: with sunrise 06:10 and sunset 19:45, a time of 12:00 gives "1" and
                // 21:00 gives "0".
                return dateTime.isAfter(data.getSunrise()) && dateTime.isBefore(data.getSunset()) ? "1":"0";
            } else if ("nsunrise".equalsIgnoreCase(param)) {
                // If current second is later than sunrise use next day
                if (dateTime.isAfter(data.getSunrise()))
                {
                    // Example: at 07:00 with today's sunrise at 06:10, tomorrow's snapshot is
                    // fetched and its sunrise returned; at 05:00 today's sunrise is returned
                    // unchanged.
                    data = location.getAstro(dateTime.plusDays(1));
                }
                return data.getSunrise();
            } else if ("nsunset".equalsIgnoreCase(param)) {
                // If current second is later than sunset use next day
                if (dateTime.isAfter(data.getSunset()))
                {
                    data = location.getAstro(dateTime.plusDays(1));
                }
                return data.getSunset();
            } else if ("ncsunrise".equalsIgnoreCase(param)) {
                // If current second is later than sunrise use next day
                if (dateTime.isAfter(data.getCivilSunrise()))
                {
                    // The civil, nautical and astronomical variants repeat the same rollover
                    // against their own twilight time, so each rolls to the next day at a
                    // different moment than plain sunrise or sunset.
                    data = location.getAstro(dateTime.plusDays(1));
                }
                return data.getCivilSunrise();
            } else if ("ncsunset".equalsIgnoreCase(param)) {
                // If current second is later than sunset use next day
                if (dateTime.isAfter(data.getCivilSunset()))
                {
                    data = location.getAstro(dateTime.plusDays(1));
                }
                return data.getCivilSunset();
            } else if ("nusunrise".equalsIgnoreCase(param)) {
                // If current second is later than sunrise use next day
                if (dateTime.isAfter(data.getNauticalSunrise()))
                {
                    data = location.getAstro(dateTime.plusDays(1));
                }
                return data.getNauticalSunrise();
            } else if ("nusunset".equalsIgnoreCase(param)) {
                // If current second is later than sunset use next day
                if (dateTime.isAfter(data.getNauticalSunset()))
                {
                    data = location.getAstro(dateTime.plusDays(1));
                }
                return data.getNauticalSunset();
            } else if ("nasunrise".equalsIgnoreCase(param)) {
                // If current second is later than sunrise use next day
                if (dateTime.isAfter(data.getAstronomicalSunrise()))
                {
                    data = location.getAstro(dateTime.plusDays(1));
                }
                return data.getAstronomicalSunrise();
            } else if ("nasunset".equalsIgnoreCase(param)) {
                // If current second is later than sunset use next day
                if (dateTime.isAfter(data.getAstronomicalSunset()))
                {
                    data = location.getAstro(dateTime.plusDays(1));
                }
                return data.getAstronomicalSunset();
            } else if ("mphase".equalsIgnoreCase(param)) {
                // Localized through the Android context; the c-suffixed options further down
                // return the enum's toString instead, which does not go through the label lookup.
                return data.getMoonPhaseName().label(context.getContext());
            } else if ("mage".equalsIgnoreCase(param)) {
                return data.getMoonAge();
            } else if ("moonrise".equalsIgnoreCase(param)) {
                return data.getMoonRise();
            } else if ("moonset".equalsIgnoreCase(param)) {
                return data.getMoonSet();
            } else if ("mill".equalsIgnoreCase(param)) {
                return data.getMoonIllumination();
            } else if ("zodiac".equalsIgnoreCase(param)) {
                return data.getZodiacSign().label(context.getContext());
            } else if ("season".equalsIgnoreCase(param)) {
                // The season exposes a name enum that is labelled the same way as the moon phase
                // and the zodiac sign.
                return data.getSeason().getName().label(context.getContext());
            } else if ("mphasec".equalsIgnoreCase(param)) {
                return data.getMoonPhaseName().toString();
            } else if ("zodiacc".equalsIgnoreCase(param)) {
                return data.getZodiacSign().toString();
            } else if ("seasonc".equalsIgnoreCase(param)) {
                return data.getSeason().getName().toString();
            } else {
                // Unknown options, including an empty string after trimming, end here rather than
                // returning null.
                throw new FunctionException("Invalid astro parameter: " + param);
            }
        } catch (NoSuchElementException e) {
            // Raised only when the option is absent; a missing date is not an error because
            // hasNext is checked before reading it.
            throw new FunctionException("Invalid number of arguments");
        }
    }

}
