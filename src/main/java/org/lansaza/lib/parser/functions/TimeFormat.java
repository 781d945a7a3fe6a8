/*
 * Implements the "tf" expression function, which renders either a date relative to the context's
 * current time or a plain duration given in seconds. Without a format string, the result is a
 * localized PrettyTime phrase built by a cached instance. With a format string, the date is first
 * turned into a signed millisecond difference, and formatPattern splits the pattern into runs of
 * letters and quoted literals, passing each run to appendField. The update flag chosen depends on
 * whether the format shows seconds.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;
import android.text.format.DateUtils;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.joda.time.DateTime;
import org.lansaza.engine.R;
import org.lansaza.lib.KConfig;
import org.lansaza.lib.parser.ExpressionContext;
import org.lansaza.lib.utils.MathHelper;
import org.ocpsoft.prettytime.PrettyTime;

public class TimeFormat extends DocumentedFunction {

    /**
     * Created lazily by getPrettyTime and reused across evaluations; only its locale is changed
     * when the configured locale differs.
     */
    private PrettyTime prettyTime;

    public TimeFormat() {
        super("tf", R.string.function_timeformat, 1, 2);
        addArgument(ArgType.DATE, "date", R.string.function_dateformat_arg_date, false);
        addArgument(ArgType.TEXT, "format", R.string.function_timeformat_arg_format, true);
        addShortExample("bi(plugged)", R.string.function_timeformat_example_battery);

        addFullExample("Midnight $tf(0h0m0sa1d)$", R.string.function_timeformat_example_midnight);
        addFullExample("Midnight in $tf(0h0m0sa1d, hh:mm:ss)$", R.string.function_timeformat_example_midnightc);

        addShortExample("ai(sunset) - ai(sunrise)", R.string.function_timeformat_example_daylength);
        addFullExample("Tonight $tf(ai(sunrise, a1d) - ai(sunset), \"h' hours' and m' minutes'\")$ of darkness", R.string.function_timeformat_example_darklength);
        addFullExample("Sunrise in $tf(ai(nsunrise), M)$ minutes", R.string.function_timeformat_example_msunrise);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_clock_alert;
    }

    @Override
    public Object evaluate(Iterator<Object> iterator, ExpressionContext context) throws FunctionException {
        DateTime date;
        String format;
        DateTime dateNow = context.getKContext().getDateTime();
        Object arg1 = iterator.next();
        long differenceMillis = 0;
        if (iterator.hasNext()) {
            Object arg2 = iterator.next();
            // A null second argument is treated the same as no format, which selects the
            // PrettyTime output below.
            format = arg2 != null ? arg2.toString() : null;
        } else {
            format = null;
        }

        if(context.hasFlags()) {
            // Lowercasing means both 's' and 'S' count as showing seconds; a format without either
            // adds flag 16, while any other format, including none, adds flag 8.
            if (format != null && !format.toLowerCase().contains("s")) {
                context.addUpdateFlag(16);
            } else {
                context.addUpdateFlag(8);
            }
        }

        if (arg1 instanceof DateTime) {
            // Converts the date into the context's time zone before it is compared with the
            // current time.
            date = ((DateTime) arg1)
                    .toDateTime(context.getKContext().getDateTime().getZone());

        } else if (arg1 instanceof String && !MathHelper.isNumberString((String) arg1)) {
            date = DateParser.parseDateString((String) arg1, context.getKContext());

        } else if (arg1 instanceof String) {
            // A numeric string is read as seconds, e.g. "90.5" becomes 90,500 ms; the value is
            // kept as a duration rather than a date.
            float diffSec = MathHelper.parseFloat((String) arg1, 0);
            date = null;
            differenceMillis = (long) (diffSec * 1000);

        } else if (arg1 != null && Number.class.isAssignableFrom(arg1.getClass())) {
            date = null;
            differenceMillis = (long) (MathHelper.toDouble((Number) arg1) * 1000.0);

        } else {
            // Reached for a null argument or any type other than DateTime, String or Number.
            throw new FunctionException("Invalid date");
        }

        if (format == null) {
            if (date != null) {
                return getPrettyTime(context.getAppContext())
                        .setReference(dateNow.toDate()).format(date.toDate());
            } else {
                // A duration is shown as the span ending now, e.g. 90 seconds gives a date 90,000
                // ms before the current time, and PrettyTime phrases the distance between the two.
                Date timeDate = new Date(dateNow.getMillis() - differenceMillis);
                return getPrettyTime(context.getAppContext())
                        .setReference(dateNow.toDate())
                        .formatDuration(timeDate);
            }
        } else if (date != null) {
            // The difference is date minus now, so future dates give positive values and past
            // dates give negative ones.
            differenceMillis = date.getMillis() - dateNow.getMillis();
        }

        return formatPattern(format, differenceMillis);
    }

    /**
     * Walks the format once; a run of the same letter forms one field whose width is the run
     * length, and text between single quotes is copied verbatim. For example "HH:mm" with
     * 5,430,000 ms gives hours 1 padded to width 2, the colon copied as an unknown letter, and
     * minutes (5,430,000 % 3,600,000) / 60,000 = 30.
     */
    private static String formatPattern(String format, long millis) {
        StringBuilder sb = new StringBuilder();
        boolean inLiteral = false;
        char prevLetter = 0;
        int patternLength = 0;
        for (int i = 0; i < format.length(); i++) {
            char currentLetter = format.charAt(i);
            if (currentLetter == '\'') {
                // An opening quote first flushes any pending field; a closing quote has nothing to
                // flush because literal characters never start a run.
                if (!inLiteral && patternLength > 0) {
                    appendField(millis, sb, prevLetter, patternLength);
                }
                if (!inLiteral) {
                    inLiteral = true;
                } else {
                    inLiteral = false;
                }
                patternLength = 0;
                prevLetter = 0;
            } else if (inLiteral) {
                sb.append(currentLetter);
            } else {
                // A letter that differs from the previous one flushes the previous run and starts
                // a new run of length 1.
                if (patternLength == 0 || prevLetter == currentLetter) {
                    patternLength++;
                } else {
                    appendField(millis, sb, prevLetter, patternLength);
                    patternLength = 1;
                }
                prevLetter = currentLetter;
            }
        }
        // Flushes the run still open at the end of the format; an unclosed quote simply leaves the
        // remaining text literal.
        if (patternLength > 0) {
            appendField(millis, sb, prevLetter, patternLength);
        }
        return sb.toString();
    }

    /**
     * Uppercase letters give totals (D days, H hours, M minutes, S seconds), while lowercase h, m
     * and s give the remainder within the next larger unit. Java division and remainder keep the
     * sign of millis, so a negative difference yields negative fields.
     */
    private static void appendField(long millis, StringBuilder sb, char type, int length) {
        switch (type) {
            case 'D':
                sb.append(MathHelper.pad(millis / DateUtils.DAY_IN_MILLIS, length));
                break;
            case 'H':
                sb.append(MathHelper.pad(millis / DateUtils.HOUR_IN_MILLIS, length));
                break;
            case 'S':
                sb.append(MathHelper.pad(millis / 1000, length));
                break;
            case 's':
                sb.append(MathHelper.pad((millis % DateUtils.MINUTE_IN_MILLIS) / 1000, length));
                break;
            case 'M':
                sb.append(MathHelper.pad(millis / DateUtils.MINUTE_IN_MILLIS, length));
                break;
            case 'm':
                sb.append(MathHelper.pad((millis % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS, length));
                break;
            case 'h':
                sb.append(MathHelper.pad((millis % DateUtils.DAY_IN_MILLIS) / DateUtils.HOUR_IN_MILLIS, length));
                break;
            default:
                // Any other character, such as ':' or a space, is repeated as many times as it
                // appeared in the run.
                for (int i = 0; i < length; i++) {
                    sb.append(type);
                }
        }
    }

    /**
     * Reads the configured locale on each call, so a locale change takes effect on the cached
     * instance at the next evaluation without building a new one.
     */
    private PrettyTime getPrettyTime(Context context) {
        Locale locale = KConfig.getInstance(context).getLocale();
        if (prettyTime == null) {
            prettyTime = new PrettyTime(locale);
        } else if (!prettyTime.getLocale().equals(locale)){
            prettyTime.setLocale(locale);
        }
        return prettyTime;
    }

}
