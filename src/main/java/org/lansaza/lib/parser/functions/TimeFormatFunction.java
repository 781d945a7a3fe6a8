/*
 * Formats a date, a timestamp or a number of seconds as text for the expression parser's tf
 * function. evaluate reads a date argument and an optional format, adds a tick flag while flags
 * are collected, then turns the input into either a DateTime or a millisecond offset. With a
 * format, formatDuration splits the pattern into runs of equal characters and appendUnit renders
 * each run from the signed distance to now. Without one, a shared PrettyTime renders a phrase
 * relative to now. Numbers count as seconds, the unit BaseOperator.toNumber gives a DateTime, so a
 * difference such as sunset minus sunrise formats directly.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.lansaza.lib.R;
import org.joda.time.DateTime;
import org.lansaza.config.LocaleSettings;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.utils.MathUtils;
import org.ocpsoft.prettytime.PrettyTime;

/**
 * A function that format a date/time
 */
public class TimeFormatFunction extends DocumentedFunction {

    /**
     * Created on first use and then shared by all later calls on this function object.
     */
    private PrettyTime prettyTime;

    public TimeFormatFunction() {
        super("tf", R.string.function_timeformat_title, R.string.function_timeformat_desc, 1, 2);

        addArgument(ArgType.DATE, "date", R.string.function_dateformat_arg_date, false);
        addArgument(ArgType.TEXT, "format", R.string.function_timeformat_arg_format, true);
        addFunctionExample("bi(plugged)", R.string.function_timeformat_example_battery);
        addExample("Midnight $tf(0h0m0sa1d)$", R.string.function_timeformat_example_midnight);
        addExample("Midnight in $tf(0h0m0sa1d, hh:mm:ss)$", R.string.function_timeformat_example_midnightc);
        addFunctionExample("ai(sunset) - ai(sunrise)", R.string.function_timeformat_example_daylength);
        addExample("Tonight $tf(ai(sunrise, a1d) - ai(sunset), \"h' hours' and m' minutes'\")$ of darkness", R.string.function_timeformat_example_darklength);
        addExample("Sunrise in $tf(ai(nsunrise), M)$ minutes", R.string.function_timeformat_example_msunrise);
    }

    /**
     * The locale is re-applied only when LocaleSettings reports a different one, so a language
     * change takes effect without building a new instance.
     */
    private PrettyTime getPrettyTime(Context ctx) {
        Locale locale = LocaleSettings.Companion.getInstance(ctx).getLocale();
        if (prettyTime == null) {
            prettyTime = new PrettyTime(locale);
        } else if (!prettyTime.getLocale().equals(locale)) {
            prettyTime.setLocale(locale);
        }
        return prettyTime;
    }
    /**
     * D, H, S and M give whole days, hours, seconds and minutes in total, while h, m and s give
     * only the remainder within the next larger unit; the run length goes to MathUtils.zeroPad as
     * the width. For 90061000 ms, D and h yield 1, H yields 25 and M yields 1501. Any other
     * character is copied width times, so ':' passes through. Java division and remainder keep the
     * sign, so a negative duration gives negative parts.
     */
    private static void appendUnit(long timeMills, StringBuilder out, char unit, int width) {
        switch (unit) {
            case 'D':
                out.append(MathUtils.zeroPad(timeMills / DateUtils.DAY_IN_MILLIS, width));
                break;
            case 'H':
                out.append(MathUtils.zeroPad(timeMills / DateUtils.HOUR_IN_MILLIS, width));
                break;
            case 'h':
                out.append(MathUtils.zeroPad((timeMills % DateUtils.DAY_IN_MILLIS) / DateUtils.HOUR_IN_MILLIS, width));
                break;
            case 'S':
                out.append(MathUtils.zeroPad(timeMills / DateUtils.SECOND_IN_MILLIS, width));
                break;
            case 'M':
                out.append(MathUtils.zeroPad(timeMills / DateUtils.MINUTE_IN_MILLIS, width));
                break;
            case 'm':
                out.append(MathUtils.zeroPad((timeMills % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS, width));
                break;
            case 's':
                out.append(MathUtils.zeroPad((timeMills % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS, width));
                break;
            default:
                for (int i = 0; i < width; i++) {
                    out.append(unit);
                }
                break;
        }
    }

    /**
     * Counts how often the same character repeats and flushes the run to appendUnit when a
     * different one starts. Quoted text is copied as is and never counted, and an opening quote
     * flushes the pending run first. For "hh:mm" the runs are h twice, ':' once and m twice; for
     * "h' hours'" they are h once, then the literal " hours". Two adjacent quotes only toggle the
     * mode, so they produce no apostrophe.
     */
    private static String formatDuration(String format, long timeMills) {
        StringBuilder out = new StringBuilder();
        int width = 0;
        char lastUnit = 0;
        boolean quotes = false;
        for (int i = 0; i < format.length(); i++) {
            final char ch = format.charAt(i);
            if (ch == '\'') {
                if (!quotes && width > 0) {
                    appendUnit(timeMills, out, lastUnit, width);
                }
                quotes = !quotes;
                width = 0;
                lastUnit = 0;
                continue;
            }
            if (quotes) {
                out.append(ch);
            } else {
                if (width == 0 || lastUnit == ch) {
                    width++;
                    lastUnit = ch;
                } else {
                    appendUnit(timeMills, out, lastUnit, width);
                    lastUnit = ch;
                    width = 1;
                }
            }
        }
        // The last run has no following character to trigger its flush; an unclosed quote leaves
        // width at zero, so nothing more is written.
        if (width > 0) {
            appendUnit(timeMills, out, lastUnit, width);
        }
        return out.toString();
    }

    @Override
    public Object evaluate(Iterator<Object> it, ParserContext ctx) throws FunctionException {
        DateTime now = ctx.getDateContext().getNow();
        Object dateObj = it.next();
        DateTime time = null;
        String format = null;
        long timeOffsetMills = 0;
        // Read format
        if (it.hasNext()) {
            Object formatObj = it.next();
            if (formatObj != null) {
                format = formatObj.toString();
            }
        }

        // Flag depends on whether the format contains a seconds field
        if (ctx.isCollectingFlags()) {
            // The check ignores case and also scans quoted text. "h' hours'" therefore selects
            // FLAG_TICK_SECOND because of the 's' in "hours".
            if (format == null || format.toLowerCase().contains("s")) {
                ctx.addFlags(UpdateFlags.FLAG_TICK_SECOND);
            } else {
                ctx.addFlags(UpdateFlags.FLAG_TICK_MINUTE);
            }
        }

        // Parse the input
        if (dateObj instanceof DateTime) {
            // withZone keeps the instant and changes only the zone, to match now.
            time = ((DateTime) dateObj).withZone(ctx.getDateContext().getNow().getZone());
        } else if (dateObj instanceof String && !MathUtils.isNumeric((String) dateObj)) {
            // Non-numeric text is parsed as a date expression relative to now, as in the 0h0m0sa1d
            // examples.
            time = ParseFunction.parseDateString((String) dateObj, ctx.getKContext(), ctx.getDateContext().getNow());
        } else if (dateObj instanceof String) {
            // Numeric text is read as seconds, so "1.5" becomes an offset of 1500 ms.
            timeOffsetMills = (long) (MathUtils.parseFloat((String) dateObj, 0) * DateUtils.SECOND_IN_MILLIS);
        } else if (dateObj != null && Number.class.isAssignableFrom(dateObj.getClass())) {
            timeOffsetMills = (long) (MathUtils.toDouble((Number) dateObj) * DateUtils.SECOND_IN_MILLIS);
        } else {
            // Null and every other type end evaluation here, after any flags above have already
            // been added.
            throw new FunctionException("Invalid date");
        }

        if (format != null) {
            // A parsed time gives a signed distance that is positive in the future and negative in
            // the past, while a number is used as is, so 3600 with format H gives 1.
            long timeMills = time != null ? time.getMillis() - now.getMillis() : timeOffsetMills;
            return formatDuration(format, timeMills);
        } else if (time != null) {
            // setReference runs before every format because the PrettyTime instance is shared
            // between calls.
            return getPrettyTime(ctx.getContext()).setReference(now.toDate()).format(time.toDate());
        } else {
            // Without a format a number means that many seconds before now, so 3600 is rendered as
            // a time one hour in the past.
            Date timeAgo = new Date(now.getMillis() - timeOffsetMills);
            return getPrettyTime(ctx.getContext()).setReference(now.toDate()).format(timeAgo);
        }

    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_tf;
    }
}
